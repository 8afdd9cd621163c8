/*
 * Click handler for a ResultDialog that, while the dialog is showing, dismisses it and reports
 * true to the dialog's listener through onGameResult.
 */
package app.ui.helpers;

import android.app.Dialog;
import android.view.View;

import app.dispatch.ActionDispatcher;
import dialogs.ResultDialog;

public final class ConfirmDismissListener implements View.OnClickListener {

    public final ResultDialog resultDialog;

    public ConfirmDismissListener(ResultDialog resultDialog) {
        this.resultDialog = resultDialog;
    }

    @Override
    public void onClick(View v) {
        ResultDialog dialog = this.resultDialog;
        // The isShowing check means a second tap after dismissal reports no further result.
        if (((Dialog) dialog.dialog).isShowing()) {
            ((Dialog) dialog.dialog).dismiss();
            ((ActionDispatcher) dialog.listener).onGameResult(true);
        }
    }
}
