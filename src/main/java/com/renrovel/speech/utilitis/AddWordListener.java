/*
 * Closes the AgreementDialog's inner dialog when the bound view is clicked, and only if that
 * dialog is currently showing; otherwise the click does nothing.
 */
package com.renrovel.speech.utilitis;

import android.view.View;

public final class AddWordListener implements View.OnClickListener {
    public final AgreementDialog dialog;

    public AddWordListener(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.dialog.isShowing()) {
            dialog.dialog.dismiss();
        }
    }
}
