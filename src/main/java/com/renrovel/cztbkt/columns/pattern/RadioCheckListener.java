/*
 * Copies the button chosen in one settings radio group into the matching field of a
 * PatternSettingsDialog. The groupId given at construction decides which group and field this
 * instance serves.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.widget.RadioGroup;

import com.renrovel.cztbkt.R;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    // 0: text mode, 1: completion mode, otherwise: voice source
    public final int groupId;
    public final PatternSettingsDialog dialog;

    public RadioCheckListener(PatternSettingsDialog dialog, int groupId) {
        this.groupId = groupId;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int radioButton) {
        switch(groupId) {
            case 0:
                PatternSettingsDialog dlg = this.dialog;
                // Any unrecognised id falls back to 0, the both-languages mode, which is also the
                // constructor's default.
                if(radioButton == R.id.rbEn)     dlg.textMode = 1;
                else if(radioButton == R.id.rbZh)     dlg.textMode = 2;
                else dlg.textMode = 0;
                return;
            case 1:
                dlg = dialog;
                // Unrecognised ids fall back to 0, which is the stop option.
                if (radioButton == R.id.rbRecycle)     dlg.completeMode = 1;
                else if(radioButton == R.id.rbPlayNext)    dlg.completeMode = 2;
                else dlg.completeMode = 0;
                return;
            default:
                // Only rbOrigin selects the original voice, and every other button selects the
                // recording.
                dialog.originalSound = (radioButton == R.id.rbOrigin);
        }
    }
}
