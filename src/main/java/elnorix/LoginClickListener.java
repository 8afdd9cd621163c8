/*
 * Login button handler that requires the agreement box to be ticked unless agreed was passed as
 * true. It stores a fresh state string in MainApp.settings.wxState, then starts login by the radio
 * choice: a WeChat QR request or an Alipay QR dialog. After either start the host dialog is
 * dismissed; with no choice a toast appears and the dialog stays open.
 */
package elnorix;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.LetterCallback;

import java.util.HashMap;

/**
 * 点击监听器，处理登录按钮的点击事件。
 * <p>根据协议勾选状态和选择的登录方式，发起登录流程（微信或支付宝）。</p>
 */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginDialog dialogHolder;
    /**
     * True skips the checkbox check and marks the state string as a re-login.
     */
    public final boolean agreed;
    public final CheckBox agreeBox;
    public final Context context;

    public LoginClickListener(LoginDialog dialogHolder, boolean agreed, CheckBox agreeBox, Context context) {
        this.dialogHolder = dialogHolder;
        this.agreed = agreed;
        this.agreeBox = agreeBox;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        LoginDialog holder = this.dialogHolder;
        boolean isAgreed = this.agreed;
        if (!isAgreed) { // 确保用户已同意协议
            // With agreed false an unticked box only shows a toast and returns, so no state is
            // written and no request is made.
            boolean checked = this.agreeBox.isChecked();
            if (!checked) {
                String msg = "请先阅读《隐私政策》和《许可协议》，并勾选“同意”。";
                Toast.makeText((Context) holder.context, msg, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (isAgreed) {
            // The prefix separates the two paths, ReLogin when agreed was passed in and FakeLogin
            // when only the box was ticked. Eight random characters follow, e.g. "ReLogin" plus 8
            // gives 15 characters.
            String randStr = AppUtils.generateRandomString(8);
            String openId = "ReLogin" + randStr;
            MainApp.settings.wxState = openId;
        } else {
            String randStr = AppUtils.generateRandomString(8);
            String openId = "FakeLogin" + randStr;
            MainApp.settings.wxState = openId;
        }
        // holder.extra must be the RadioGroup of login methods and holder.host the Dialog to
        // close.
        RadioGroup rg = (RadioGroup) holder.extra;
        int checkedId = rg.getCheckedRadioButtonId();
        if (checkedId == R.id.rbWX) { // 微信登录
            // context is passed as the task's callback, so it must implement LetterCallback.
            LetterCallback cb = (LetterCallback) this.context;
            ApiRequestTask task = new ApiRequestTask(cb);
            // Function id 95 with the common parameters asks the server for a WeChat QR code; the
            // context receives the result as the task's callback.
            String funcId = String.valueOf(95);
            HashMap<String, String> params = new HashMap<>();
            params.put("funcid", funcId);
            task.addCommonParams(params);
            task.requestMode = 1;
            task.url = "https://api.service.example/v3/WXpay/qrcode";
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
        } else if (((RadioGroup) holder.extra).getCheckedRadioButtonId() == R.id.rbALI) { // 支付宝登录
            // The Alipay choice opens the QR login dialog directly, with no server request from
            // this listener.
            new QrLoginDialog(this.context, null, null, null, null).show();
        } else {
            Context context = this.context;
            String msg = "请选择登录方式。";
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after a login path started; the isShowing check skips dismissing a dialog
        // that is no longer shown.
        Dialog dialog = (Dialog) holder.host;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
