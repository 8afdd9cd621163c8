/*
 * Handles the login button of a LoginDialog. It checks the agreement box on a first login, then
 * stamps MainApp.settings.wxState with a prefix plus a random suffix. It then starts the
 * WXEntryActivity or Alifind activity chosen in the owner's RadioGroup and closes the owner's host
 * dialog. The result comes back to the context activity's onActivityResult under request code 12
 * or 13.
 */
package elnorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.aliapi.Alifind;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.cztbkt.wxapi.WXEntryActivity;

/**
 * 登录按钮回调
 */
public final class LoginChoiceClickListener implements View.OnClickListener {

    public final LoginDialog owner;
    public final boolean relogin;
    public final Context context;
    public final CheckBox agreeBox;

    public LoginChoiceClickListener(LoginDialog dialog, boolean logined, CheckBox agreed, Context context) {
        this.owner=dialog;
        this.relogin=logined;
        this.agreeBox =agreed;
        this.context =context;
    }

    @Override
    public void onClick(View v) {
        // 如果同意按钮
        if (!this.relogin && !this.agreeBox.isChecked()){
            // Only a first login with the box unticked ends here; a relogin skips the check.
            // Nothing is stamped or started before this return.
            Toast.makeText((Context) this.owner.context, "请先阅读《隐私政策》和《许可协议》，并勾选“同意”。", Toast.LENGTH_SHORT).show();
            return;
        }

        // 重新登录
        if (this.relogin){
            MainApp.settings.wxState = "ReLogin"+ AppUtils.generateRandomString(8);
        }
        // 非重复登录
        else {
            MainApp.settings.wxState = "FakeLogin"+AppUtils.generateRandomString(8);
        }

        // 使用微信登录
        if (((RadioGroup)this.owner.extra).getCheckedRadioButtonId() == R.id.rbWX){
            // context must be an Activity, because both branches cast it to call
            // startActivityForResult.
            Intent intent = new Intent(this.context, WXEntryActivity.class);
            ((Activity) this.context).startActivityForResult(intent, 12);
        }
        // 使用支付宝登录
        else if (((RadioGroup)this.owner.extra).getCheckedRadioButtonId() == R.id.rbALI){
            Intent intent = new Intent(this.context, Alifind.class);
            ((Activity) this.context).startActivityForResult(intent, 13);
        }
        else {
            // With no radio button chosen the method returns before the dismiss below, so the
            // dialog stays open for another try.
            Toast.makeText(this.context, "请选择登录方式。", Toast.LENGTH_SHORT).show();
            return;
        }

        Dialog host = (Dialog) this.owner.host;
        if (host.isShowing()) {
            host.dismiss();
        }
    }
}
