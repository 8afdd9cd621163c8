/*
 * Stops playback, then opens a SettingsDialog seeded with the host's letterSound and animateWord
 * values. It puts the dialog's content view in the window and sets the width to 88% of
 * MainApp.adInterval, with wrap-content height. The dialog is made non-cancelable, so only its
 * buttons close it.
 */
package app.dorralin.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;

public final class SettingsDialogClickListener implements View.OnClickListener {
    public final hbWordMain host;

    public SettingsDialogClickListener(hbWordMain host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.mainActivity.stopPlayback();
        SettingsDialog dialog = new SettingsDialog(host.mainActivity, host.letterSound, host.animateWord);
        final Dialog theDialog = dialog.dialog;
        if (theDialog != null && theDialog.getWindow() != null) {
            theDialog.getWindow().setContentView(dialog.contentView);
            // Example: an adInterval of 1000 gives a width of 880; the int cast drops any
            // fraction.
            theDialog.getWindow().setLayout((int) (MainApp.adInterval * 0.88), ViewGroup.LayoutParams.WRAP_CONTENT);
            theDialog.setCancelable(false);
            theDialog.show();
        }
    }

}
