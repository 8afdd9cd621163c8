/*
 * Holds static helpers that build payment result strings, resolve theme attributes and set screen
 * brightness. The abstract and default instance methods are hooks that a concrete subclass fills
 * in for context, title, message, icon, progress, key handling and dismissal.
 */
package app.pay;

import app.util.PayUtils;
import app.ui.callbacks.AppUiHandler;
import app.request.PayRequest;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;


import java.lang.reflect.Method;

public abstract class PayHelper {
    public static volatile String appKey;
    public static volatile boolean busy;
    public static String packageKey;
    public static Method reflectMethod;



    /**
     * Maps the fixed code 6001 through PayUtils to a status index, then derives both the numeric
     * status and the memo from that index, leaving result empty.
     */
    public static String buildPayResult() {
        int code = PayUtils.toPayStatusIndex(6001);
        int status = PayUtils.getPayResultCode(code);
        return formatPayResult(PayUtils.getPayResultMessage(code), status, "");
    }


    /**
     * Resolves the attribute with references followed and fails fast: when the theme has no value,
     * the attribute's resource name goes into the exception message instead of a default being
     * returned.
     */
    public static int getRequiredThemeData(int attributeResId, Context context, String componentName) {
        TypedValue typedValue = resolveThemeAttr(context, attributeResId);
        if (typedValue == null)
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", componentName, context.getResources().getResourceName(attributeResId)));
        return typedValue.data;
    }

    /**
     * Builds the prefix resultStatus={status};memo={memo};result={ and passes it with result and a
     * closing brace to PayUtils.appendTwoStrings; for status 1 and memo m the prefix is
     * resultStatus={1};memo={m};result={.
     */
    public static String formatPayResult(String memo, int resultStatus, String result) {
        return PayUtils.appendTwoStrings(new StringBuilder("resultStatus={").append(resultStatus).append("};memo={").append(memo).append("};result={"), result, "}");
    }


    public static TypedValue resolveThemeAttr(Context context, int attributeResId) {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute fills typedValue only when it succeeds, so a false return maps to null
        // and callers must check for it.
        return context.getTheme().resolveAttribute(attributeResId, typedValue, true) ? typedValue : null;
    }


    public static void setScreenBrightness(Activity activity, int brightness) {
        String name = "screen_brightness";
        try {
            // The system setting is written first, so if that write throws, the catch also skips
            // the window update.
            Settings.System.putInt(activity.getContentResolver(), name, brightness);
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            float f = brightness;
            // Zero or negative values become 1, so the window gets 1/255 rather than 0; a
            // brightness of 128 gives about 0.502.
            if (brightness <= 0)
                f = 1.0F;
            attributes.screenBrightness = (f / 255.0F);
            activity.getWindow().setAttributes(attributes);
        } catch (Exception ignored) {
        }
    }

    public abstract Context getContext();

    public abstract int getMode();

    public abstract void setProgressVisible(boolean visible);

    public abstract void setStatusColor(int color);

    public abstract void setTitle(CharSequence title);

    public abstract void setMessage(CharSequence message);

    public abstract void setIcon(Drawable icon);

    public abstract boolean isTradeEnabled();

    public abstract boolean handleKeyDown(int keyCode, KeyEvent event);

    public abstract void dismiss();

    public abstract void setCancelable(boolean cancelable);

    /**
     * The default hooks from here on report false or null or do nothing, and subclasses override
     * the ones they support.
     */
    public boolean isBusy() {
        return false;
    }

    public boolean isSupported() {
        return false;
    }

    public abstract void refresh();

    public abstract void setAutoRefresh(boolean autoRefresh);

    public abstract void setCloseable(boolean closeable);

    public PayRequest createRequest(AppUiHandler handler) {
        return null;
    }

    public boolean isShowing() {
        return false;
    }

    public void onReady() {
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }
}
