/*
 * Checkbox listener for DtWordPaper: mode 0 sets the loop flag and any other mode sets the shuffle
 * flag, each saved as a boolean preference.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.widget.CompoundButton;

import app.util.PayUtils;

public final class PaperCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final DtWordPaper target;

    public PaperCheckListener(final DtWordPaper dtWordPrint, final int n) {
        this.mode = n;
        this.target = dtWordPrint;
    }


    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean loop) {
        switch (this.mode) {
            case 0:
                if (target.loop != loop) {
                    target.mainActivity.playClickSound();
                    target.loop = loop;
                    PayUtils.getPrefsEditor(target.mainActivity, "WSCZYYTBKTFiles", 0).putBoolean("DTWordLoop", target.loop).apply();
                    return;
                }
                break;
            default:
                if (target.shuffle != loop) {
                    target.mainActivity.playClickSound();
                    // Playback stops before the flag flips, and filterAndShowWords runs after the
                    // flag is saved, so the list is rebuilt under the new setting with nothing
                    // playing.
                    DtWordPaper.stopPlayback(target);
                    target.shuffle = loop;
                    PayUtils.getPrefsEditor(target.mainActivity, "WSCZYYTBKTFiles", 0).putBoolean("DTWordDisturb", target.shuffle).apply();
                    target.filterAndShowWords();
                    return;
                }
                break;
        }
    }
}
