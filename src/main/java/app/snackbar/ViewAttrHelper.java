/*
 * Gathers thin static wrappers, each forwarding to one framework call on views, window insets,
 * popups or the accessibility manager, and supplying fixed values where the call takes more
 * arguments. The styleable methods record attribute data on a view and pass either 0 or a given
 * value as the default style attribute and default style resource. None of them keeps state, so
 * they can be called in any order.
 */
package app.snackbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ActivityChooserView;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.renrovel.cztbkt.R;

public abstract class ViewAttrHelper {
    /**
     * i is passed as the default style attribute, with 0 as the default style resource;
     * saveRecyclerStyleable and saveChooserStyleable follow the same pattern.
     */
    public static void saveCoordinatorStyleable(CoordinatorLayout coordinatorLayout, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i) {
        coordinatorLayout.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, 0);
    }

    public static void savePagerStyleable(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, 0, 0);
    }

    public static void saveRecyclerStyleable(RecyclerView recyclerView, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i) {
        recyclerView.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, 0);
    }

    /**
     * Unlike saveCoordinatorStyleable, this fixes the default style attribute at 0 and passes the
     * coordinator's widget style as the default style resource.
     */
    public static void saveCoordinatorStyleableDefault(CoordinatorLayout coordinatorLayout, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray) {
        coordinatorLayout.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, 0, R.style.Widget_Support_CoordinatorLayout);
    }

    public static void saveButtonBarStyleable(ButtonBarLayout buttonBarLayout, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray) {
        buttonBarLayout.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, 0, 0);
    }

    public static void saveChooserStyleable(ActivityChooserView activityChooserView, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i) {
        activityChooserView.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, 0);
    }

    /**
     * Both inset setters change only the builder; nothing reaches a view until the built
     * WindowInsets is dispatched.
     */
    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setClippedToScreen(PopupWindow popup) {
        popup.setIsClippedToScreen(true);
    }

    /**
     * With touch modal off, touches outside the popup are passed to the window behind it instead
     * of being consumed.
     */
    public static void disableTouchModal(PopupWindow popup) {
        popup.setTouchModal(false);
    }

    /**
     * Flags 3 combine the icon and text content flags, so the result is the user's preferred
     * timeout for content with both; i is the default timeout in milliseconds, returned when no
     * preference applies.
     */
    public static int getRecommendedTimeout(AccessibilityManager accessibilityManager, int i) {
        return accessibilityManager.getRecommendedTimeoutMillis(i, 3);
    }
}
