/*
 * Click handler: if the Dialog held in holder.payload is showing, it dismisses it and then calls
 * checkUpdateAndProceed(false) on the AppUiHandler held in holder.extra.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.view.View;

import app.snackbar.MultiTaskHolder;
import app.ui.callbacks.AppUiHandler;

public final class DialogDismissListener3 implements View.OnClickListener {

    public final MultiTaskHolder holder;

    public DialogDismissListener3(MultiTaskHolder holder) {
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {
        MultiTaskHolder holder = this.holder;
        // The isShowing check makes taps after dismissal do nothing, so checkUpdateAndProceed runs
        // at most once per showing.
        if(((Dialog) holder.payload).isShowing()){
            ((Dialog) holder.payload).dismiss();
            ((AppUiHandler) holder.extra).checkUpdateAndProceed(false);
        }
    }
}
