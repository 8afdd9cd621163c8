/*
 * Keeps the loop and shuffle switches of the online word dictation screen in step with its
 * DtWordOnline state and the WSCZYYTBKTFiles preferences. A shuffle change pauses playback, saves
 * the flag and then calls buildWordList(), so the list is rebuilt with the new setting; a loop
 * change only saves the flag.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.util.PayUtils;

public final class DtWordOnlineCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final DtWordOnline online;
    public final int mode; // 0=loop, other=disturb

    public DtWordOnlineCheckListener(DtWordOnline online, int mode) {
        this.online = online;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        DtWordOnline o = online;
        switch (mode) {
            case 0: {
                // The equality check skips callbacks that carry the value already held, so no
                // click sounds and no preference write happens.
                if (o.loop != isChecked) {
                    o.mainActivity.playClickSound();
                    o.loop = isChecked;
                    SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(o.mainActivity, "WSCZYYTBKTFiles", 0);
                    prefs.putBoolean("DTWordOnlineLoop", o.loop);
                    prefs.apply();
                }
                break;
            }
            default: {
                if (o.shuffle != isChecked) {
                    o.mainActivity.playClickSound();
                    DtWordOnline.pausePlayback(o);
                    o.shuffle = isChecked;
                    SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(o.mainActivity, "WSCZYYTBKTFiles", 0);
                    prefs.putBoolean("DTWordOnlineDisturb", o.shuffle);
                    prefs.apply();
                    o.buildWordList();
                }
                break;
            }
        }
    }
}
