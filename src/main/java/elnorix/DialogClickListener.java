/*
 * Closes the login dialog's host Dialog when a view is clicked, then ends the whole app unless
 * exitOnDismiss is true.
 */
package elnorix;

import android.app.Dialog;
import android.view.View;

import com.renrovel.cztbkt.application.MainApp;

public final class DialogClickListener implements View.OnClickListener {

    public final LoginDialog dialog;

    public final boolean exitOnDismiss;

    public DialogClickListener(LoginDialog dialog, boolean param) {
        this.dialog = dialog;
        this.exitOnDismiss = param;
    }

    @Override
    public void onClick(View v) {
        // The isShowing check skips dismissing a dialog that is already closed.
        if (((Dialog) dialog.host).isShowing()) {
            ((Dialog) dialog.host).dismiss();
        }
        if(!exitOnDismiss)MainApp.exitApp();
    }
}
