/*
 * Static wrappers over the Android system log: messages go under the caller's tag, throwables
 * under the fixed PayLogger tag, and one geometry helper sits alongside them.
 */
package II1LLIl;

import android.util.Log;

/**
 * The app's log of the pay flow and its helpers: messages and caught exceptions go to the system
 * log under their tag. maxRadius is the reveal animation's radius that covers a whole view.
 */
public final class PayLogger {
    private static final String TAG = "PayLogger";

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(Throwable t) {
        Log.w(TAG, t);
    }

    public static void printException(Throwable t) {
        Log.w(TAG, t);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "error", t);
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    /** The distance from (x, y) to the farthest corner of a width by height view. */
    public static float maxRadius(float x, float y, int width, int height) {
        // Each axis takes the larger gap to an edge: for x 30 and y 40 in a 100 by 60 view, dx is
        // 70 and dy is 40, so the radius is hypot(70, 40), about 80.6.
        double dx = Math.max(x, width - x);
        double dy = Math.max(y, height - y);
        return (float) Math.hypot(dx, dy);
    }
}
