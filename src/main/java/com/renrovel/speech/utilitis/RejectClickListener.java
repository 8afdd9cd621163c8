/*
 * Handles the reject button of an AgreementDialog by dismissing the dialog if it is showing, then
 * exiting the app through MainApp.exitApp().
 */
package com.renrovel.speech.utilitis;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;

public final class RejectClickListener implements View.OnClickListener {
    public final AgreementDialog owner;

    public RejectClickListener(AgreementDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        AgreementDialog agreementDialog = this.owner;
        if (agreementDialog.dialog.isShowing()) {
            agreementDialog.dialog.dismiss();
        }

        MainApp.exitApp();
    }
}
