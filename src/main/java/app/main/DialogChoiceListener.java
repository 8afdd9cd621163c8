/*
 * Handles a dialog button press, with the behaviour fixed by the which value given at
 * construction; owner is cast to the type that branch expects. Case 0 opens the
 * unknown-app-sources settings page for this package. Case 1 refuses and exits the app. Any other
 * value rejects a pending SSL error through the owner's handler.
 */
package app.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.SslErrorHandler;
import android.widget.Toast;

import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.TaskRunnable;
import app.pay.PayHelper;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int which;
    public final Object owner;

    public DialogChoiceListener(int i,Object owner) {
        this.which = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (which) {
            case 0: {
                SplashActivity splash = (SplashActivity) owner;
                Uri u = Uri.parse("package:" + splash.getPackageName());

                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,u);
                // The settings result comes back to the splash activity under request code 3.
                splash.startActivityForResult(intent,3);

                splash.permissionDialog.dismiss();
                break;
            }
            case 1: {
                SplashActivity splash = (SplashActivity) owner;
                Toast.makeText(splash,"您拒绝了权限申请，无法使用应用。",Toast.LENGTH_SHORT).show();

                splash.permissionDialog.dismiss();
                MainApp.exitApp();
                break;
            }
            default: {
                TaskRunnable taskRunnable = (TaskRunnable)owner;
                SslErrorHandler handler = (SslErrorHandler) taskRunnable.callback;
                // Cancelling the SslErrorHandler rejects the certificate, so the page load stops.
                // The event is then logged, PayHelper.appKey is replaced with a fresh pay result,
                // and the payload activity is closed.
                handler.cancel();

                androidx.transition.PayEventLog.logEvent(taskRunnable.target,"net","SSLDenied","2");

                PayHelper.appKey = PayHelper.buildPayResult();
                ((Activity)taskRunnable.payload).finish();
            }
        }
    }
}
