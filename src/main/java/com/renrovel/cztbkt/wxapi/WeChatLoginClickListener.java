/*
 * Login button handler: it disables the button and, when AppUtils.isWeChatReady accepts the shared
 * static API, sends a SendAuth request with scope snsapi_userinfo. The request's state is
 * MainApp.settings.wxState, which WXEntryActivity.onResp later compares.
 */
package com.renrovel.cztbkt.wxapi;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WeChatLoginClickListener implements View.OnClickListener{
    public final WXEntryActivity activity;

    public WeChatLoginClickListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Disabled before the check, so it stays disabled when WeChat is not ready.
        activity.loginButton.setEnabled(false);
        if(AppUtils.isWeChatReady(WXEntryActivity.wxApi)){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = MainApp.settings.wxState;
            WXEntryActivity.wxApi.sendReq(req);
        }
    }
}
