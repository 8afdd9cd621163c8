/*
 * Handles one button click in two steps, dismissing first so the confirm action runs with the
 * dialog already gone.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.view.View;

import app.snackbar.MultiTaskHolder;

/**
 * OK button of the countdown notice: closes the dialog kept in holder.payload, then confirms
 * through the DialogActions kept in holder.source.
 */
public final class DismissAndRunListener implements View.OnClickListener {
    public final MultiTaskHolder holder;

    public DismissAndRunListener(MultiTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // payload must be a Dialog. Dismissal is skipped when it is already hidden, and a null
        // source leaves only the dismissal.
        Dialog dialog = (Dialog) holder.payload;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (holder.source != null) {
            ((DialogActions) holder.source).onConfirm();
        }
    }
}
