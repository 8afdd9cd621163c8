/*
 * Applies the loop and shuffle toggles of the paper text dictation screen to its DtTextPaper. Each
 * real change plays a click, updates the field and stores it under its own key in the
 * WSCZYYTBKTFiles preferences with apply(), which commits in the background.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.util.PayUtils;

public final class DtTextPaperCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final DtTextPaper paper;
    public final int mode; // 0=loop, other=disturb

    public DtTextPaperCheckListener(DtTextPaper paper, int mode) {
        this.paper = paper;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        DtTextPaper p = paper;
        switch (mode) {
            case 0: {
                if (p.loop != isChecked) {
                    p.mainActivity.playClickSound();
                    p.loop = isChecked;
                    SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(p.mainActivity, "WSCZYYTBKTFiles", 0);
                    prefs.putBoolean("DTTextLoop", p.loop);
                    prefs.apply();
                }
                break;
            }
            default: {
                if (p.shuffle != isChecked) {
                    p.mainActivity.playClickSound();
                    // Playback is paused before the flag flips and showTextList() redraws the
                    // list, so no item keeps playing while the list it came from is replaced.
                    DtTextPaper.pausePlayback(p);
                    p.shuffle = isChecked;
                    SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(p.mainActivity, "WSCZYYTBKTFiles", 0);
                    prefs.putBoolean("DTTextDisturb", p.shuffle);
                    prefs.apply();
                    p.showTextList();
                }
                break;
            }
        }
    }
}
