/*
 * Copies a switch's checked state into a SettingsDialog flag: mode 0 sets letterSoundOn, and any
 * other mode sets wordAnimateOn. The flags are saved only when the dialog's OK button is pressed.
 */
package app.dorralin.ui;

import android.widget.CompoundButton;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsDialog dialog;
    public final int mode;

    public SettingsSwitchListener(SettingsDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (mode) {
            case 0:
                dialog.letterSoundOn = isChecked;
                return;
            default:
                dialog.wordAnimateOn = isChecked;
        }
    }
}
