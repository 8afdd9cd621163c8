/*
 * Shared state for one activity's loading dialog: the title, the dialog that LoadingDialogTask
 * creates on first use, and a main-looper handler that the task uses for its timeout.
 */
package app.webbridge;

import android.app.Activity;
import android.os.Looper;

public final class LoadingDialogHolder {
    public final String title;
    public final Activity activity;
    public LoadingDialog dialog;
    public final app.pay.PayResultHandler handler = new app.pay.PayResultHandler(
            this, Looper.getMainLooper(), 5);

    public LoadingDialogHolder(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }
}
