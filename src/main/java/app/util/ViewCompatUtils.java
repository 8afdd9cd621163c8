/*
 * Wraps single framework calls for themed spinner adapters, StaticLayout builders, drawable layout
 * direction and the UI mode service as static helpers with no state. A caller checks
 * isThemedSpinnerAdapter before asThemedSpinnerAdapter, since the cast throws ClassCastException
 * on any other adapter.
 */
package app.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.widget.SpinnerAdapter;
import android.widget.ThemedSpinnerAdapter;


public abstract class ViewCompatUtils {



    public static boolean isThemedSpinnerAdapter(SpinnerAdapter adapter) {
        return adapter instanceof ThemedSpinnerAdapter;
    }

    public static ThemedSpinnerAdapter asThemedSpinnerAdapter(SpinnerAdapter adapter) {
        return (ThemedSpinnerAdapter) adapter;
    }

    /**
     * The text always starts at index 0, so end is also the number of characters laid out; for
     * "hello" and end 3, only "hel" is used.
     */
    public static StaticLayout.Builder obtainStaticLayoutBuilder(CharSequence source, int end, TextPaint paint, int width) {
        return StaticLayout.Builder.obtain(source, 0, end, paint, width);
    }

    public static void setDropDownTheme(ThemedSpinnerAdapter adapter, Resources.Theme theme) {
        adapter.setDropDownViewTheme(theme);
    }

    public static void setDrawableLayoutDirection(Drawable drawable, int direction) {
        drawable.setLayoutDirection(direction);
    }

    public static void setBuilderTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDirectionHeuristic) {
        builder.setTextDirection(textDirectionHeuristic);
    }

    public static Resources.Theme getDropDownTheme(ThemedSpinnerAdapter adapter) {
        return adapter.getDropDownViewTheme();
    }

    /**
     * Looks the service up by class and returns it as Object, so callers cast it to UiModeManager;
     * the result can be null when the context does not provide it.
     */
    public static Object getUiModeManager(Context context) {
        return context.getSystemService(UiModeManager.class);
    }

    public static void setBuilderMaxLines(StaticLayout.Builder builder, int i) {
        builder.setMaxLines(i);
    }
}
