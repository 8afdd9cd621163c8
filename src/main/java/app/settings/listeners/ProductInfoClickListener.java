/*
 * Dispatches clicks on the product-information rows by view id, after playing the click sound for
 * every click. Depending on the row, it toggles the policy text in place, fetches license or
 * policy HTML through ApiRequestTask with ids 102 and 101, navigates to book selection, or shares
 * an app download page to a WeChat chat with the WeChat open SDK. Ids that match no branch do
 * nothing beyond the sound.
 */
package app.settings.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.settings.productInfo;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class ProductInfoClickListener implements View.OnClickListener {
    public final productInfo info;

    public ProductInfoClickListener(productInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        productInfo f = info;
        int id = view.getId();
        f.mainActivity.playClickSound();
        if (id == R.id.llPolicy) {
            // policy
            if (f.policyText1.getVisibility() == View.VISIBLE &&
                    f.policyText1.getVisibility() == View.VISIBLE) {
                // Collapsing hides both texts and points the arrow down; the else branch shows the
                // first text with the arrow pointing up.
                f.policyText1.setVisibility(View.GONE);
                f.policyText2.setVisibility(View.GONE);
                f.policyArrow.setImageResource(R.drawable.ic_arrow_down);
            } else {
                f.policyArrow.setImageResource(R.drawable.ic_arrow_up);
                f.policyText1.setVisibility(View.VISIBLE);
                f.policyText2.setVisibility(View.GONE);
            }
        } else if (id == R.id.llLicense) {
            // lisense
            new ApiRequestTask(f.mainActivity).fetchHtml(String.valueOf(102), f.getString(R.string.license_file));
        } else if (id == R.id.llProduct) {
            // 产品
            if (MainApp.adConfig.bookId != -1) {
                // Navigation only happens when a book id is configured; a bookId of -1 leaves the
                // click with no effect.
                f.mainActivity.navController.navigate(R.id.id_selectBook);
            }
        } else if (id == R.id.llRecommend) {
            // 分享
            IWXAPI api = WXAPIFactory.createWXAPI(f.mainActivity, MainApp.extraInfo, true);
            api.registerApp(MainApp.extraInfo);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "https://mp.weixin.qq.com/s/exampleArticle";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = f.getString(R.string.app_name) + "App下载链接";
            msg.description = msg.title;
            Bitmap bmp = BitmapFactory.decodeResource(f.getResources(), R.drawable.ic_launcher_playstore);
            // The launcher icon is scaled to 96x96 and PNG-encoded because the message carries its
            // thumbnail as raw bytes.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 96, 96, true);
            msg.thumbData = AppUtils.bitmapToPngBytes(thumbBmp);
            // 分享nonce
            MainApp.settings.wxState = "Share" + AppUtils.generateRandomString(8);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The millisecond timestamp gives each share request a different transaction string.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            // WXSceneSession sends to a single chat rather than to the timeline or favourites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else if (id == R.id.tvPolicy_1) {
            // policy
            new ApiRequestTask(f.mainActivity).fetchHtml(String.valueOf(101), f.getString(R.string.policy_file));
        }
    }
}
