/*
 * Click handler that records state 1 on the privacy dialog and closes its dialog; the isShowing
 * check avoids dismissing a dialog already closed.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {

    public final PrivacyDialog dialog;

    public DialogCancelListener(final PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.state = 1;
        if (((Dialog) dialog.dialog).isShowing())
            ((Dialog) dialog.dialog).dismiss();
    }
}
