/*
 * Maps a radio selection in the video settings dialog onto one dialog field chosen by groupType: 0
 * sets showTextMode, 1 sets onCompleteMode, and any other value sets originalSound.
 */
package com.renrovel.cztbkt.columns.video;

import android.widget.RadioGroup;

import com.renrovel.cztbkt.R;

public final class SettingsCheckListener implements RadioGroup.OnCheckedChangeListener {
    // Selects which radio group of the settings dialog this listener serves
    public final int groupType;
    public final VideoSettingsDialog dialog;

    public SettingsCheckListener(VideoSettingsDialog dialog, int groupType) {
        this.groupType = groupType;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (this.groupType) {
            case 0:
                // English gives 1 and Chinese gives 2. Any other checked id, including -1 when the
                // group is cleared, gives 0.
                if (checkedId == R.id.rbEn) {
                    this.dialog.showTextMode = 1;
                } else if (checkedId == R.id.rbZh) {
                    this.dialog.showTextMode = 2;
                } else {
                    this.dialog.showTextMode = 0;
                }
                return;
            case 1:
                // rbRecycle gives 1, rbPlayNext gives 2, and anything else gives 0.
                if (checkedId == R.id.rbRecycle) {
                    this.dialog.onCompleteMode = 1;
                } else if (checkedId == R.id.rbPlayNext) {
                    this.dialog.onCompleteMode = 2;
                } else {
                    this.dialog.onCompleteMode = 0;
                }
                return;
            default:
                // The flag is true only when the original-sound button is the checked one.
                this.dialog.originalSound = checkedId == R.id.rbOrigin;
        }
    }
}
