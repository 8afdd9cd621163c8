/*
 * Receives the WeChat QR login callbacks for a QrLoginDialog. It draws the received QR code with a
 * logo in its centre and prompts the user once the code is scanned. On completion it saves the
 * error code and auth code on the dialog before dismissing it.
 */
package elnorix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.AppUtils;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

/**
 * 微信授权监听事件
 */
public final class QrAuthListener implements OAuthListener {
    public final QrLoginDialog owner;

    public QrAuthListener(QrLoginDialog loginDialog) {

        this.owner=loginDialog;
    }

    // 授权完成
    @Override
    public final void onAuthFinish(OAuthErrCode errCode, String authCode) {

        // Both fields are set before dismiss, because dismissing fires the dismiss listener
        // installed in QrLoginDialog, and that listener then already sees them.
        owner.authErrCode=errCode;
        owner.authCode=authCode;
        owner.dialog.dismiss();
    }

    // 获取到二维码的时候被调用
    @Override
    public final void onAuthGotQrcode(String path,byte[] imgBuf) {

        if (imgBuf != null) {

            Bitmap bitmap=BitmapFactory.decodeByteArray(imgBuf,0,imgBuf.length);
            Bitmap logoBmp=AppUtils.drawableToBitmap(owner.context, R.drawable.ic_wechatg, 400, 400, true);
            Bitmap qrcode = AppUtils.overlayBitmapCentered(bitmap, logoBmp);
            // Both source bitmaps are recycled after the overlay call; only the returned qrcode
            // bitmap is put on screen.
            bitmap.recycle();
            logoBmp.recycle();

            owner.qrCodeView.setImageBitmap(qrcode);
            owner.progressBar.setVisibility(View.GONE);
            owner.tipText.setText("扫码完成前请勿退出此页面");
        }
    }

    // 二维码被扫描的时候被调用
    @Override
    public final void onQrcodeScanned() {
        Toast.makeText(owner.context, "请同意微信授权。", Toast.LENGTH_SHORT).show();
    }

}
