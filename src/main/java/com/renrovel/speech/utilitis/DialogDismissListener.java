/*
 * If the holder's payload Dialog is showing, dismisses it and then calls
 * checkUpdateAndProceed(true) on the AppUiHandler stored as extra. When the dialog is not showing,
 * the click does nothing.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.view.View;

import app.ui.callbacks.AppUiHandler;
import app.snackbar.MultiTaskHolder;

public final class DialogDismissListener implements View.OnClickListener {
    public final MultiTaskHolder holder;

    public DialogDismissListener(MultiTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (((Dialog)holder.payload).isShowing()) {
            ((Dialog)holder.payload).dismiss();
            ((AppUiHandler)holder.extra).checkUpdateAndProceed(true);
        }
    }
}
