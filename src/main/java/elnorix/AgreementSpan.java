/*
 * Makes a phrase in the login dialog's policy text into a link. The link is drawn underlined in
 * the link colour. A tap starts an HTML fetch through ApiRequestTask for the document that matches
 * the span's type.
 */
package elnorix;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class AgreementSpan extends ClickableSpan {
    public final LoginDialog dialog;
    // 1 = user agreement, 2 = privacy policy
    public final int type;

    public AgreementSpan(LoginDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The colour is looked up through the owning dialog's context on every redraw, so the
        // dialog's context field must hold a Context.
        Resources resources = ((Context) dialog.context).getResources();
        ds.setColor(resources.getColor(R.color.colorLink));
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
        // A type other than 1 or 2 makes the tap do nothing.
        if (type == 1) {
            new ApiRequestTask(new LoginResponseHandler(this, 0)).fetchHtml(String.valueOf(102),
                    ((Context) dialog.context).getString(R.string.license_file));
        } else if (type == 2) {
            new ApiRequestTask(new LoginResponseHandler(this, 1)).fetchHtml(String.valueOf(101),
                    ((Context) dialog.context).getString(R.string.policy_file));
        }
    }
}
