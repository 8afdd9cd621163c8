/*
 * Copies a switch's checked state into one flag on the settings dialog: mode 0 drives
 * letterSoundOn and every other mode drives autoNextOn.
 */
package com.renrovel.cztbkt.columns.word;

import android.widget.CompoundButton;

public final class WordCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;

    public final WordSettingsDialog dialog;

    public WordCheckChangeListener(WordSettingsDialog dialog, int mode){
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each change is stored as soon as it happens, so the dialog's flag always matches the
        // switch's latest state.
        switch (mode){
            case 0:

                dialog.letterSoundOn = isChecked;

                return;

            default:

                dialog.autoNextOn = isChecked;

                return;

        }

    }
}
