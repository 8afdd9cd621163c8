/*
 * Dismisses the holder's payload Dialog if it is showing, then calls onConfirm on the
 * DialogActions stored as source. The confirm runs even when the dialog was already closed.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.view.View;

import app.snackbar.MultiTaskHolder;

public final class ContinueClickListener implements View.OnClickListener {
    public final MultiTaskHolder holder;

    public ContinueClickListener(MultiTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (((Dialog)holder.payload).isShowing()) {
            ((Dialog)holder.payload).dismiss();
        }
        ((DialogActions)holder.source).onConfirm();
    }
}
