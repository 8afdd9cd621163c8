/*
 * Click listener that dismisses the dialog of the ImageScaleDialog it was built with, so that
 * owner's dialog must be non-null.
 */
package com.renrovel.speech.utilitis;

import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener {
    public final ImageScaleDialog owner;
    public DismissClickListener2(ImageScaleDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
