/*
 * Passes the index stored in the clicked view's tag to the holder's owner as a
 * LanguageCheckListener, then dismisses the holder's primary Dialog.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.view.View;

import click.MultiHolder;

public final class ItemClickListener implements View.OnClickListener {
    public final MultiHolder holder;
    public ItemClickListener(MultiHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer; a null tag fails on unboxing.
        int index = (int) v.getTag();
        ((LanguageCheckListener)(holder.owner)).onStatusChanged(index);
        ((Dialog)(holder.primary)).dismiss();
    }
}
