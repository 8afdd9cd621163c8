/*
 * Two static helpers that each pass null to one transition setter of a
 * u8733u9b46u836cu6359u8527u8484u8339u64eau8898_2 target. They share no state and may be called in
 * either order.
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
import androidx.appcompat.widget.u8733u9b46u836cu6359u8527u8484u8339u64eau8898_2;

/**
 * Pieces of library internals (pay SDK, appcompat, RecyclerView, CardView) that the decompiled
 * ViewCompatUtils carried and that no code of the app calls. Kept out of the build; the README names this file.
 */
final class ViewCompatUtilsSdkParts {

    /**
     * Only the exit transition is reset; the enter transition keeps whatever was set before.
     */
    public static void clearExitTransition(u8733u9b46u836cu6359u8527u8484u8339u64eau8898_2 target) {
        target.setExitTransition(null);
    }

    /**
     * Only the enter transition is reset; call clearExitTransition as well to reset both.
     */
    public static void clearEnterTransition(u8733u9b46u836cu6359u8527u8484u8339u64eau8898_2 target) {
        target.setEnterTransition(null);
    }
}
