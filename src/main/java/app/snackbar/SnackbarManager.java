/*
 * Created when the class loads and bound to the main looper, so every posted message runs on the
 * UI thread.
 */
package app.snackbar;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler that the snackbar queue kept in MultiTaskHolder posts its show (0) and
 * dismiss (1) messages to.
 */
public final class SnackbarManager {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
