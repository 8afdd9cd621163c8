/*
 * Toggles contactUs.wxLayout between VISIBLE and GONE on each click and swaps contactArrow's
 * image, so it points down when the layout is hidden and up when it is shown.
 */
package elnorix;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.login.ContactUs;

/**
 * Shows or hides contactUs.wxLayout and keeps the arrow icon in step with it.
 */
public final class BackClickListener6 implements View.OnClickListener {

    public final ContactUs contactUs;

    public BackClickListener6(ContactUs contactUs) {

        this.contactUs=contactUs;
    }

    @Override
    public void onClick(View v) {
        // Only VISIBLE counts as open; INVISIBLE and GONE both fall through to the else branch and
        // get shown.
        if (this.contactUs.wxLayout.getVisibility() == View.VISIBLE){
            this.contactUs.wxLayout.setVisibility(View.GONE);
            this.contactUs.contactArrow.setImageResource(R.drawable.ic_arrow_down);
        }else {
            this.contactUs.wxLayout.setVisibility(View.VISIBLE);
            this.contactUs.contactArrow.setImageResource(R.drawable.ic_arrow_up);
        }
    }
}
