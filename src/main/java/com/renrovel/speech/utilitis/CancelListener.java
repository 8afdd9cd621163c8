/*
 * Turns a dialog cancel into status 0 for the holder's owner.
 */
package com.renrovel.speech.utilitis;

import android.content.DialogInterface;

import click.MultiHolder;

/**
 * Cancel listener of the common dialog of MultiHolder: a cancelled dialog reports the cancel
 * button (0) to the result listener kept in the holder's owner.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final MultiHolder holder;

    public CancelListener(MultiHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any other owner, null included, fails the instanceof test, so a cancel then has no
        // effect.
        if (holder.owner instanceof LanguageCheckListener) {
            ((LanguageCheckListener) holder.owner).onStatusChanged(0);
        }
    }
}
