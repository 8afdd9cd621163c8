/*
 * Static helpers for pay flow logging; the context arguments are accepted but never read, and
 * every line goes under the single PayEvent tag.
 */
package androidx.transition;

import android.text.TextUtils;
import android.util.Log;

/**
 * The pay flow's event log: named events and errors go to the system log under their category,
 * and the small text checks that the pay helpers use before logging or storing a value.
 */
public final class PayEventLog {
    private static final String TAG = "PayEvent";

    /** True for null or empty text. */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** The record as it is sent to the log collector. */
    public static String orEmpty(String record) {
        // null becomes the empty string; any other text is returned unchanged.
        return record == null ? "" : record;
    }

    /** Logs one named event of a category with its detail. */
    public static void logEvent(Object context, String category, String name, String detail) {
        // For example, category biz, name ErrActNotCreated and an empty detail give the line
        // biz/ErrActNotCreated: followed by nothing.
        Log.i(TAG, category + "/" + name + ": " + detail);
    }

    /** Logs one named error of a category with its cause. */
    public static void logError(Object context, String category, String name, Throwable error) {
        Log.w(TAG, category + "/" + name, error);
    }
}
