/*
 * Click handler that dismisses the wrapped privacy dialog if it is still showing, then exits the
 * whole app through MainApp.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.view.View;

import com.renrovel.cztbkt.application.MainApp;

public final class DialogDismissListener2 implements View.OnClickListener {
	public final PrivacyDialog dialog;

	public DialogDismissListener2(PrivacyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (((Dialog) this.dialog.dialog).isShowing()) {
			((Dialog) this.dialog.dialog).dismiss();
		}
		MainApp.exitApp();
	}
}
