/*
 * Handles the loop and shuffle toggles of the online text dictation screen by writing the new
 * state into the shared DtTextOnline object and saving it to the WSCZYYTBKTFiles preferences. A
 * shuffle change also pauses playback first and then rebuilds the list through setupList(), so the
 * new order starts from a stopped state.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.util.PayUtils;

public final class DtTextOnlineCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final DtTextOnline online;
    public final int mode; // 0=loop, other=disturb

    public DtTextOnlineCheckListener(DtTextOnline online, int mode) {
        this.online = online;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        DtTextOnline o = online;
        switch (mode) {
            case 0: {
                // Acts only on a real change, so a callback carrying the value already held plays
                // no click and writes nothing.
                if (o.loop != isChecked) {
                    o.mainActivity.playClickSound();
                    o.loop = isChecked;
                    SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(o.mainActivity, "WSCZYYTBKTFiles", 0);
                    prefs.putBoolean("DTTextOnlineLoop", o.loop);
                    prefs.apply();
                }
                break;
            }
            default: {
                if (o.shuffle != isChecked) {
                    o.mainActivity.playClickSound();
                    DtTextOnline.pausePlayback(o);
                    o.shuffle = isChecked;
                    SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(o.mainActivity, "WSCZYYTBKTFiles", 0);
                    prefs.putBoolean("DTTextOnlineDisturb", o.shuffle);
                    prefs.apply();
                    o.setupList();
                }
                break;
            }
        }
    }
}
