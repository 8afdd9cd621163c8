/*
 * Builds a non-cancelable WeChat QR login dialog and starts the OAuth request inside the
 * constructor, before show is called. QrAuthListener receives the results: it fills qrCodeView,
 * hides progressBar and updates tipText. On finish it stores authCode and authErrCode here and
 * dismisses, which triggers DismissHandler with 0. The close button goes through
 * DismissClickListener.
 */
package elnorix;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

public final class QrLoginDialog {

    public final Context context;
    public final Dialog dialog;
    public final View dialogView;

    public final ProgressBar progressBar;
    public final TextView tipText;
    public final ImageView qrCodeView;

    public final IDiffDevOAuth oauth;
    /**
     * Starts as an empty string and is replaced only by onAuthFinish.
     */
    public String authCode;
    public OAuthErrCode authErrCode;

    public final WxAuthCallback listener;//微信登录回调

    public QrLoginDialog(Context context, String packageName, String timentamp, String nonceStr, WxAuthCallback weixinCallbackListener) {

        //窗口
        this.context = context;
        this.listener= weixinCallbackListener;
        this.dialog = new Dialog(context, R.style.DialogTools);

        //布局视图
        this.dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_code, null);

        this.progressBar=dialogView.findViewById(R.id.pbCode);
        this.tipText=dialogView.findViewById(R.id.tvTitle);
        this.qrCodeView=dialogView.findViewById(R.id.ivQRCode);

        this.authCode ="";

        //微信OAUTH
        this.oauth= DiffDevOAuthFactory.getDiffDevOAuth();
        // Requests scope snsapi_userinfo with MainApp.extraInfo as the first argument, followed by
        // this constructor's packageName, timentamp and nonceStr in that order.
        this.oauth.auth(MainApp.extraInfo,"snsapi_userinfo",packageName,timentamp,nonceStr,new QrAuthListener(this));

        Button close = this.dialogView.findViewById(R.id.btClose);
        close.setOnClickListener(new DismissClickListener(this));

        // The spinner and this tip stay up until onAuthGotQrcode receives image bytes and replaces
        // them.
        progressBar.setVisibility(View.VISIBLE);
        tipText.setText("正在生成二维码...");

        dialog.setOnDismissListener(new DismissHandler(0,this));
    }

    //显示窗口
    public void show(){
        if (dialog != null && dialog.getWindow() != null){
            dialog.getWindow().setContentView(dialogView);
            double percentWidth = 0.9;
            // Width is 90% of MainApp.adInterval, truncated: 1080 gives 972. The height wraps the
            // content.
            int width = (int) (MainApp.adInterval*percentWidth);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            // Back presses and outside taps do not close it, so closing is left to the close
            // button and onAuthFinish.
            dialog.setCancelable(false);
            dialog.getWindow().setDimAmount(0.7f);
            dialog.show();
        }
    }
}
