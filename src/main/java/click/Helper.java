/*
 * Shows the volume on a single toast that is made on the first call and reused afterwards. Each
 * call formats the percent and shows the toast again.
 */
package click;

import android.app.Activity;
import android.widget.Toast;

import java.util.Locale;

/**
 * Shows the volume level while a vertical drag on the right half of a video changes it. One toast
 * is reused, so fast drags update its text instead of queueing new toasts.
 */
public final class Helper {
    public final Activity activity;
    public Toast toast;

    public Helper(Activity activity) {
        this.activity = activity;
    }

    /**
     * percent is the stream volume as a share of its maximum, 0 to 100.
     */
    public void showVolumeLevel(int percent) {
        // %% prints a literal percent sign, so 40 gives "音量：40%".
        String text = String.format(Locale.CHINESE, "音量：%d%%", percent);
        // The toast is created lazily against the activity passed to the constructor; later calls
        // only replace its text.
        if (toast == null) {
            toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
