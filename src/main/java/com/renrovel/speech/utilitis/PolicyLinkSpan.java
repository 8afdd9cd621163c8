/*
 * Clickable span used by PrivacyDialog that requests the user agreement or privacy policy HTML
 * when tapped, and draws itself as an underlined link.
 */
package com.renrovel.speech.utilitis;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;

public final class PolicyLinkSpan extends ClickableSpan {

    public final PrivacyDialog owner;
    public final int linkType;   //1~2

    public PolicyLinkSpan(PrivacyDialog owner, int linkType) {
        super();
        this.owner = owner;
        this.linkType = linkType;
    }

    @Override
    public void onClick(View widget) {
        PrivacyDialog dialog = this.owner;
        int type = this.linkType;
        // Type 1 requests key 102 with the license file name and handler slot 0, type 2 requests
        // key 101 with the policy file and slot 1, and other types do nothing.
        if (type == 1) {
            (new ApiRequestTask(new ServerResponseHandler(this, 0))).fetchHtml(String.valueOf(102), ((SplashActivity)dialog.activity).getString(R.string.license_file));
        } else if (type == 2) {
            (new ApiRequestTask(new ServerResponseHandler(this, 1))).fetchHtml(String.valueOf(101), ((SplashActivity)dialog.activity).getString(R.string.policy_file));
        }

    }

    @Override
    public final void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        // owner.activity must be a SplashActivity, as PrivacyDialog's first constructor stores it.
        tp.setColor(((SplashActivity)this.owner.activity).getResources().getColor(R.color.colorLink));
        tp.setUnderlineText(true);
    }
}
