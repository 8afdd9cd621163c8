/*
 * Writes a checked radio button to a setting field on TextSettingsDialog, with mode choosing the
 * group. Mode 0 sets showTextMode, mode 1 sets loopMode, and any other mode sets originalSound.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.widget.RadioGroup;

import com.renrovel.cztbkt.R;

public final class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final TextSettingsDialog dialog;

    public RadioGroupListener(TextSettingsDialog dialog,int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (mode) {
            case 0:
                // rbEn gives 1 and rbZh gives 2. Any other id, including -1 when the group is
                // cleared, gives 0.
                if (checkedId == R.id.rbEn) {
                    this.dialog.showTextMode = 1;
                } else if (checkedId == R.id.rbZh) {
                    this.dialog.showTextMode = 2;
                } else {
                    this.dialog.showTextMode = 0;
                }
                break;
            case 1:
                // rbUnit gives 1, rbBook gives 2, and any other id gives 0.
                if (checkedId == R.id.rbUnit) {
                    this.dialog.loopMode = 1;
                } else if (checkedId == R.id.rbBook) {
                    this.dialog.loopMode = 2;
                } else {
                    this.dialog.loopMode = 0;
                }
                break;
            default:
                // True only when rbOrigin is the checked button.
                this.dialog.originalSound = (checkedId == R.id.rbOrigin);
                break;
        }

    }

}
