/*
 * Stores small string values in the default shared preferences, encrypted through AppUtils and
 * Base64 encoded. It also pulls the trade token out of a pay result string and stores it the same
 * way. getAppKey builds a 24-character key from the package name once and caches it, and both
 * preference methods use it. saveTradeToken runs parseTradeToken and then saveEncryptedPref under
 * pref_trade_token. Failures go to the pay log or the event log instead of being thrown.
 */
package app.pay;

import app.util.PayUtils;
import app.util2.AppUtils;
import II1LLIl.PayLogger;
import app.event.EventSink;
import app.ui.callbacks.AppUiHandler;
import app.request.PayRequest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;
import androidx.transition.PayEventLog;
import java.lang.reflect.Method;

/**
 * Pieces of library internals (pay SDK, appcompat, RecyclerView, CardView) that the decompiled
 * PayHelper carried and that no code of the app calls. Kept out of the build; the README names this file.
 */
final class PayHelperSdkParts {

    // Key derived from the package name, zero-padded and cut to 24 characters.
    public static String getAppKey(Context context) {
        // packageKey is filled on the first call and reused afterwards, so getPackageName runs
        // only once.
        if (TextUtils.isEmpty(packageKey)) {
            String packageName = "";
            try {
                packageName = context.getApplicationContext().getPackageName();
            } catch (Throwable throwable) {
                // A failure reading the name is logged, not thrown.
                PayLogger.logException(throwable);
            }
            // For example, com.example.app has 15 characters and gets nine '0' characters appended
            // to reach 24; a longer name is cut to its first 24.
            packageKey = (packageName + "0000000000000000000000000000").substring(0, 24);
        }
        return packageKey;
    }

    public static synchronized String loadEncryptedPref(EventSink eventSink, Context context, String key, String defaultValue) {
        String result = null;
        try {
            // A missing key yields defaultValue, which goes through the same decoding and
            // decryption, so it is only ever returned in decrypted form.
            String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
            if (!TextUtils.isEmpty(stored)) {
                String value = getAppKey(context);
                try {
                    // The pref key is passed to decryption as well as the app key, so a value only
                    // decrypts under the key it was saved with.
                    byte[] value_byte = AppUtils.decrypt3DES(value, Base64.decode(stored, Base64.DEFAULT), key);
                    result = new String(value_byte);
                } catch (Exception ignored) {}
            }
            // Stored text with no readable result, including one that decrypts to empty, is
            // reported together with the key and the stored ciphertext; the method then returns
            // null.
            if ((!TextUtils.isEmpty(stored)) && (TextUtils.isEmpty(result))) {
                PayEventLog.logEvent(eventSink, "cp", "TriDesEncryptError", key + "," + stored);
            }
        } catch (Exception exception) {
            PayLogger.logException(exception);
        }
        return result;
    }

    public static synchronized void saveEncryptedPref(EventSink eventSink, Context context, String key, String data) {
        try {
            String value = getAppKey(context);
            String encoded = null;
            try {
                byte[] value_byte = AppUtils.encrypt3DES(value, data.getBytes(), key);
                // NO_WRAP writes one line with no newlines; Base64.DEFAULT on the read side
                // decodes it as well.
                encoded = Base64.encodeToString(value_byte, Base64.NO_WRAP);
            } catch (Exception ignored) {
            }
            if ((!TextUtils.isEmpty(data)) && (TextUtils.isEmpty(encoded))) {
                // The plain value is sensitive, so only its length is reported.
                PayEventLog.logEvent(eventSink, "cp", "TriDesDecryptError", key + "," + data.length());
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, encoded).apply();
        } catch (Throwable throwable) {
            PayLogger.logException(throwable);
        }
    }

    public static void saveTradeToken(EventSink eventSink, Context context, String payResult) {
        try {
            String token = parseTradeToken(payResult);
            // Only whether a token was found is logged, never the token itself.
            PayLogger.logDebug("mspl", "trade token: " + (TextUtils.isEmpty(token) ? "empty" : "present"));
            // An absent token leaves any earlier saved token untouched.
            if (!TextUtils.isEmpty(token))
                saveEncryptedPref(eventSink, context, "pref_trade_token", token);
        } catch (Throwable throwable) {
            PayEventLog.logError(eventSink, "biz", "SaveTradeTokenError", throwable);
            PayLogger.logException(throwable);
        }
    }

    // Extracts trade_token, quoted or not, from the "result={...}" part of a pay result.
    public static String parseTradeToken(String payResult) {
        String token = null;
        if (!TextUtils.isEmpty(payResult)) {
            String[] parts = payResult.split(";");
            for (int i = 0; i < parts.length; i++) {
                // Every part is checked and the loop does not stop at a match, so a later result
                // part overrides an earlier one.
                if ((parts[i].startsWith("result={")) && (parts[i].endsWith("}"))) {
                    String part = parts[i];
                    // Offset 8 skips "result={" and the end index drops the closing brace; for
                    // example, "result={a=1&trade_token=\"xyz\"}" leaves a=1 and
                    // trade_token="xyz".
                    String[] params = part.substring(8, part.length() - 1).split("&");
                    for (int j = 0; ; j++) {
                        if (j >= params.length)
                            break;
                        // The quoted form is checked first, because the plain prefix check below
                        // would also match it and keep the quotes.
                        if ((params[j].startsWith("trade_token=\"")) && (params[j].endsWith("\""))) {
                            String param = params[j];
                            // Offset 13 skips trade_token= plus the opening quote, so
                            // "trade_token=\"xyz\"" gives xyz.
                            token = param.substring(13, param.length() - 1);
                            break;
                        }
                        if (params[j].startsWith("trade_token=")) {
                            token = params[j].substring("trade_token=".length());
                            break;
                        }
                    }
                }
            }
        }
        return token;
    }
}
