/*
 * Writes a radio selection into a TextSettingsDialog: mode 0 sets its textMode, and any other mode
 * sets its originalSound flag.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.widget.RadioGroup;

import com.renrovel.cztbkt.R;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final int mode;
    public final TextSettingsDialog dialog;

    public RadioCheckListener(TextSettingsDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (mode) {
            case 0:
                TextSettingsDialog dialog = this.dialog;
                if (i == R.id.rbEn) {
                    dialog.textMode = 1;
                } else if (i == R.id.rbZh) {
                    dialog.textMode = 2;
                } else {
                    // Any id other than rbEn (1) or rbZh (2) maps to 0, including -1 when the
                    // group is cleared.
                    dialog.textMode = 0;
                }
                return;
            default:
                // True only when rbOrigin is the checked id; every other id, -1 included, sets it
                // to false.
                this.dialog.originalSound = (i == R.id.rbOrigin);
                return;
        }
    }
}
