/*
 * Shares a link to the app into a WeChat chat when clicked, using the WeChat open SDK with the app
 * id held in MainApp.extraInfo.
 */
package elnorix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.login.ContactUs;
import com.renrovel.speech.utilitis.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class ShareAppListener implements View.OnClickListener {

    public final ContactUs us;

    public ShareAppListener(ContactUs host) {
        this.us = host;
    }

    @Override
    public void onClick(View v) {
        ContactUs host = us;
        String appId = MainApp.extraInfo;
        // The API object is created and registered on every click, before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(host.mainActivity, appId, true);
        api.registerApp(appId);

        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://mp.weixin.qq.com/s/EXAMPLE_ARTICLE_ID";
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "App推荐";
        msg.description = "推荐使用" + host.getString(R.string.app_name);
        Bitmap thumb = BitmapFactory.decodeResource(host.getResources(), R.drawable.ic_launcher_playstore);
        // The launcher icon is scaled to 96 by 96 pixels and turned into PNG bytes for the message
        // thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 96, 96, true);
        msg.thumbData = AppUtils.bitmapToPngBytes(thumbBmp);

        // Each share stores a new state in settings, made of Share followed by eight random
        // characters.
        MainApp.settings.wxState = "Share" + AppUtils.generateRandomString(8);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes the transaction string differ from click to
        // click; WXSceneSession sends to a chat rather than the timeline.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        api.sendReq(req);
    }
}
