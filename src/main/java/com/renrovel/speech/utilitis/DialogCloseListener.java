/*
 * Click handler that closes the holder's dialog if shown, then calls onConfirm on the holder's
 * source, which must be a DialogActions; the confirm runs even if the dialog was already closed.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.view.View;

import app.snackbar.MultiTaskHolder;

public final class DialogCloseListener implements View.OnClickListener {

    public final MultiTaskHolder holder;

    public DialogCloseListener(final MultiTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        if (((Dialog) holder.payload).isShowing())
            ((Dialog) holder.payload).dismiss();
        ((DialogActions) holder.source).onConfirm();
    }
}
