/*
 * Toggles the translate input between the text box and the speak button. The current mode is kept
 * as an Integer in the clicked view's tag, and the icon is swapped to match.
 */
package app.translate.speech;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;

public final class ToggleInputClickListener
    implements android.view.View.OnClickListener
{

    public ToggleInputClickListener(TranslateFragment translatefragment)
    {
        fragment = translatefragment;
    }

    public void onClick(View view)
    {
        final TranslateFragment fragmentVal = fragment;
        // The tag must be an Integer, or a ClassCastException is thrown. Tag 0 switches to speak
        // mode, and any other value switches back to the text box.
        if (((Integer)view.getTag()).intValue() == 0)
        {
            view.setTag(Integer.valueOf(1));
            view.setBackgroundResource(R.drawable.ic_send_keyboard);
            fragmentVal.inputEditText.setVisibility(View.GONE);
            fragmentVal.speakButton.setVisibility(View.VISIBLE);
        } else
        {
            view.setTag(Integer.valueOf(0));
            view.setBackgroundResource(R.drawable.ic_send_sound);
            fragmentVal.speakButton.setVisibility(View.GONE);
            fragmentVal.inputEditText.setVisibility(View.VISIBLE);
        }
    }

    public final TranslateFragment fragment;
}
