/*
 * Collects static helpers for string joining, code-to-name tables, map building, logging,
 * preferences and layout setup. The status methods form a chain: toPayStatusIndex turns a raw
 * result code into an index from 1 to 8, which getPayResultMessage turns into a message and
 * getPayResultCode turns back into a code. The table lookups end in throw null, which raises
 * NullPointerException for any input outside their cases, so callers must pass only listed values.
 */
package app.util;

import android.content.SharedPreferences;
import android.widget.LinearLayout;


import com.renrovel.cztbkt.MainActivity;
import com.microsoft.cognitiveservices.speech.PropertyCollection;
import com.microsoft.cognitiveservices.speech.util.Contracts;
import com.microsoft.cognitiveservices.speech.util.IntRef;
import com.tencent.mm.opensdk.utils.Log;

import java.io.File;
import java.util.HashMap;

public abstract class PayUtils {
    /** Joins two parts of a device id, the first part leading. */
    public static String combine(String first, String second) {
        return first + second;
    }

    /**
     * new StringBuilder(a) throws NullPointerException when a is null, while a null b is appended
     * as "null"; combine, which uses +, gives "null" for either.
     */
    public static String concatTwo(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    /**
     * Contracts.throwIfFail runs on the handle first, so the collection is built only after that
     * check returns; errorCode goes to the constructor, not the handle.
     */
    public static PropertyCollection createPropertyCollection(long handle, IntRef errorCode) {
        Contracts.throwIfFail(handle);
        return new PropertyCollection(errorCode);
    }

    public static String concatThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    /**
     * Values 1 to 9 map to names; 0, negatives and anything above 9 reach throw null.
     */
    public static String getAlignmentName(int align) {
        switch (align) {
            case 1: return "NONE";
            case 2: return "LEFT";
            case 3: return "TOP";
            case 4: return "RIGHT";
            case 5: return "BOTTOM";
            case 6: return "BASELINE";
            case 7: return "CENTER";
            case 8: return "CENTER_X";
            case 9: return "CENTER_Y";
            default: throw null;
        }
    }

    /**
     * Known codes map 9000 to 1, 6001 to 3, 6002 to 4, 4001 to 6, 5000 to 7 and 8000 to 8; every
     * other code, such as 4000 or 6007, falls to 2, and 5 is never returned.
     */
    public static int toPayStatusIndex(int statusCode) {
        if (statusCode != 4001) {
            if (statusCode != 5000) {
                if (statusCode != 8000) {
                    if (statusCode != 9000) {
                        if (statusCode != 6001) {
                            if (statusCode != 6002) return 2;
                            return 4;
                        }
                        return 3;
                    }
                    return 1;
                }
                return 8;
            }
            return 7;
        }
        return 6;
    }

    public static StringBuilder concatToBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * Types 5 to 7 share one name and 8 and 9 share another, so the names cannot be mapped back to
     * a single type; inputs outside 1 to 16 throw NullPointerException.
     */
    public static String getNetworkTypeName(int type) {
        switch (type) {
            case 1: return "WIFI";
            case 2: return "unicom2G";
            case 3: return "mobile2G";
            case 4: return "telecom2G";
            case 5:
            case 6:
            case 7: return "telecom3G";
            case 8:
            case 9: return "unicom3G";
            case 10: return "LTE";
            case 11: return "IDEN";
            case 12: return "HSUPA";
            case 13: return "HSPA";
            case 14: return "HSPAP";
            case 15: return "5G";
            case 16: return "none";
            default: throw null;
        }
    }


    /**
     * The caller's builder is changed in place and keeps the appended text after the call, as with
     * appendIntAndString and appendIntAndTwoStrings.
     */
    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * A null exception message is appended as the text "null", and the builder keeps the message
     * after logging.
     */
    public static void logError(Exception ex, StringBuilder builder, String tag) {
        builder.append(ex.getMessage());
        Log.e(tag, builder.toString());
    }


    /**
     * Only orientation and gravity are applied to the layout; the returned params are new and
     * attached to nothing until the caller passes them on.
     */
    public static LinearLayout.LayoutParams configureLinearLayout(LinearLayout layout, int orientation, int gravity, int width, int height) {
        layout.setOrientation(orientation);
        layout.setGravity(gravity);
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Shifts input by from, multiplies by scale and adds to: mapRange(5, 2, 3, 10) = (5 - 2) * 3 +
     * 10 = 19.
     */
    public static float mapRange(float input, float from, float scale, float to) {
        return ((input - from) * scale) + to;
    }

    public static String appendIntAndString(StringBuilder builder, int number, String suffix) {
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Takes the index from toPayStatusIndex, not the raw code; indexes outside 1 to 8 throw
     * NullPointerException.
     */
    public static String getPayResultMessage(int statusCode) {
        switch (statusCode) {
            case 1: return "处理成功";
            case 2: return "系统繁忙，请稍后再试";
            case 3: return "用户取消";
            case 4: return "网络连接异常";
            case 5: return "支付未完成";
            case 6: return "参数错误";
            case 7: return "重复请求";
            case 8: return "支付结果确认中";
            default: throw null;
        }
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * Uses the application context, so the preferences are not tied to the activity; the returned
     * editor writes nothing until apply or commit is called on it.
     */
    public static SharedPreferences.Editor getPrefsEditor(MainActivity activity, String name, int mode) {
        return activity.getApplicationContext().getSharedPreferences(name, mode).edit();
    }

    /**
     * Reverses toPayStatusIndex except for indexes 2 and 5: every unknown code becomes index 2 and
     * then 4000, so 1234 round-trips to 4000, and 6007 comes back only when 5 is passed directly.
     */
    public static int getPayResultCode(int statusIndex) {
        switch (statusIndex) {
            case 1: return 9000;
            case 2: return 4000;
            case 3: return 6001;
            case 4: return 6002;
            case 5: return 6007;
            case 6: return 4001;
            case 7: return 5000;
            case 8: return 8000;
            default: throw null;
        }
    }

    public static String appendIntAndTwoStrings(StringBuilder builder, int number, String first, String second) {
        builder.append(number);
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * statusCode is stored as its decimal string under firstKey, so 9000 becomes "9000"; if the
     * two keys are equal, the message overwrites it.
     */
    public static void putResultEntries(int statusCode, HashMap entries, String firstKey, String secondKey, String message) {
        entries.put(firstKey, String.valueOf(statusCode));
        entries.put(secondKey, message);
    }

    /**
     * Returns a new, mutable HashMap; with equal keys, singletonMapPair keeps only value2.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static HashMap singletonMapPair(String key1, String value1, String key2, String value2) {
        HashMap map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static String joinWithInt(String before, int number, String after) {
        return new StringBuilder(before).append(number).append(after).toString();
    }
}
