/*
 * Opens the settings dialog when the settings button is clicked. It first stops playback, then
 * builds a new SettingsDialog from the screen's current flags each time. It puts the dialog's view
 * into its window, sets the size, and shows it.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.renrovel.cztbkt.application.MainApp;

/**
 * "设置"按钮监听器
 */
public final class SettingsOpenListener implements View.OnClickListener {

    public final AbdcMain main;

    public SettingsOpenListener(AbdcMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View v) {
        main.mainActivity.stopPlayback();
        SettingsDialog settingsDialog = new SettingsDialog(
                main.mainActivity, main.letterSound, main.wordAnimate);
        Dialog d = settingsDialog.dialog;
        if (d != null && d.getWindow() != null) {
            d.getWindow().setContentView(settingsDialog.contentView);
            // The width is 88% of MainApp.adInterval, truncated to int, so 1000 gives 880. The
            // height wraps the content.
            d.getWindow().setLayout((int) (MainApp.adInterval * 0.88), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Back and outside touches cannot close the dialog, so only OK or Cancel can.
            d.setCancelable(false);
            d.show();
        }
    }
}
