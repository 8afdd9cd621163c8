/*
 * Keeps one Toast per player screen and rewrites its text for each new volume level, so fast
 * swipes update one message instead of queuing many.
 */
package com.renrovel.cztbkt.columns.video;

import android.app.Activity;
import android.widget.Toast;

import java.util.Locale;

/**
 * Shows the level a swipe on the full-screen player has set, as a short toast that each new level
 * replaces.
 */
public final class ProgressHelper {
    public final Activity activity;
    /**
     * Created on first use and reused afterwards; setText on the existing toast replaces what it
     * shows.
     */
    public Toast toast;

    public ProgressHelper(Activity activity) {
        this.activity = activity;
    }

    /** level is a percentage, 0 to 100. */
    public void showVolumeLevel(int level) {
        // Example: level 40 gives "音量：40%"; the doubled percent sign prints one literal percent.
        String text = String.format(Locale.CHINESE, "音量：%d%%", level);
        if (toast == null) {
            toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
