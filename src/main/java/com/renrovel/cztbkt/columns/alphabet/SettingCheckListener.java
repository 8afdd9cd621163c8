/*
 * Copies a switch's new state into the matching flag of the settings dialog. Which value 0 sets
 * the letter sound flag, and any other value sets the word animation flag.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.widget.CompoundButton;

/**
 * 开关控件，CheckedChange事件
 */
public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int which;
    public final SettingsDialog dialog;

    public SettingCheckListener(SettingsDialog listView, int which) {
        this.which = which;
        dialog = listView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flags only change in memory here; SettingsDialog writes them to preferences when OK
        // is pressed.
        switch (which) {
            case 0: {
                dialog.letterSoundEnabled = isChecked;
                break;
            }
            default: {
                dialog.wordAnimateEnabled = isChecked;
                break;
            }
        }
    }
}
