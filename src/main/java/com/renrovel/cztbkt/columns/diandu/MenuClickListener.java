/*
 * Opens the text-settings dialog for the read-along page screen when the menu is clicked. It seeds
 * the dialog with the fragment's current speed, text mode and original-sound flag.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.app.Dialog;
import android.view.View;

import com.renrovel.cztbkt.application.MainApp;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * Supplies the activity and the three setting values each time a dialog is built.
     */
    public final trackFragment fragment;

    public MenuClickListener(trackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        trackFragment fragment = this.fragment;
        // A new dialog is built on every click, so it always shows the fragment's current values.
        TextSettingsDialog clickTextMode = new TextSettingsDialog(
                fragment.mainActivity,
                new CallbackHolder.CallbackAction(21, this),
                fragment.speed,
                fragment.showTextMode,
                fragment.originalSound);
        Dialog dialog = clickTextMode.dialog;
        // If there is no dialog or window, the click does nothing.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        clickTextMode.dialog.getWindow().setContentView(clickTextMode.contentView);
        // Width is 88% of MainApp.adInterval, truncated (1000 gives 880), and the height of -2 is
        // WRAP_CONTENT.
        clickTextMode.dialog.getWindow().setLayout((int) ((double) MainApp.adInterval * 0.88d), -2);
        clickTextMode.dialog.setCancelable(false);
        clickTextMode.dialog.show();
    }
}
