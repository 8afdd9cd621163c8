/*
 * Click handler that closes a ResultDialog without reporting any result, unlike the cancel and
 * confirm listeners.
 */
package app.ui.helpers;

import android.app.Dialog;
import android.view.View;

import dialogs.ResultDialog;

public final class DialogDismissListener implements View.OnClickListener {

    public final ResultDialog resultDialog;

    public DialogDismissListener(ResultDialog resultDialog) {
        this.resultDialog = resultDialog;
    }

    @Override
    public void onClick(View v) {
        ResultDialog dialog = this.resultDialog;
        // Dismisses only while showing, so repeated taps do nothing.
        if (((Dialog) dialog.dialog).isShowing()) {
            ((Dialog) dialog.dialog).dismiss();
        }
    }
}
