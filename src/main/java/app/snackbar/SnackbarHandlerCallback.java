/*
 * Runs on a Handler and drives a snackbar's show and hide from two message codes, each carrying a
 * SnackbarManager in message.obj. Message 0 adds the bar's layout to its container if needed. It
 * then either posts an entry animation or shows the bar at once, and waits on a layout-change
 * listener if the view has not been laid out yet. Message 1 either hides at once or starts an exit
 * animation whose SnackbarAnimatorListener calls finishHide when it ends, picking a fade or a
 * slide from the layout's animation mode. Either animation runs only when no spoken-feedback
 * accessibility service is enabled.
 */
package app.snackbar;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar$Behavior;
import com.google.android.material.snackbar.BaseTransientBottomBar$SnackbarBaseLayout;

import app.viewcompat.ServerResponse;
import app.viewcompat.ViewCompatStore;

import java.util.List;
import java.util.WeakHashMap;

public final class SnackbarHandlerCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        // Only case 0 can set this to true; in case 1 it is still false, so there the outcome
        // depends only on the conditional's test.
        boolean shouldAnimate = false;
        switch (message.what) {
            case 0:
                SnackbarManager manager = (SnackbarManager) message.obj;
                ActionHolder holder = new ActionHolder(manager);
                BaseTransientBottomBar$SnackbarBaseLayout baseLayout = manager.layout;
                // Set before the addView below, so the holder is already registered when the
                // layout is attached.
                baseLayout.setOnAttachStateChangeListener(holder);
                // A null parent means the layout is not yet in the container; only then is a
                // behavior installed and the view added, so a repeated show message does not add
                // it twice.
                if (baseLayout.getParent() == null) {
                    ViewGroup.LayoutParams layoutParams = baseLayout.getLayoutParams();
                    // Only layout params of this type get a new Behavior whose swipe callback
                    // forwards to manager.dismissCallback, plus gravity 80 (Gravity.BOTTOM).
                    if (layoutParams instanceof app.coordinator.AnimationEndListener) {
                        app.coordinator.AnimationEndListener animationEndListener = (app.coordinator.AnimationEndListener) layoutParams;
                        BaseTransientBottomBar$Behavior baseTransientBottomBar$Behavior = new BaseTransientBottomBar$Behavior();
                        app.swipe.SwipeCallback swipeCallback = baseTransientBottomBar$Behavior.d5lnjkx;
                        swipeCallback.listener = manager.dismissCallback;
                        baseTransientBottomBar$Behavior.LLIL1l = new ActionHolder(manager);
                        animationEndListener.setBehavior(baseTransientBottomBar$Behavior);
                        animationEndListener.gravity = 80;
                    }
                    manager.prepareContent();
                    // Added as INVISIBLE (4), so it takes part in layout without being drawn until
                    // the entry animation or the immediate show makes it visible.
                    baseLayout.setVisibility(4);
                    manager.container.addView(baseLayout);
                }
                WeakHashMap weakHashMap = ViewCompatStore.entries;
                // A view that has not been laid out has no final size, so the show is handed to a
                // layout-change listener that acts on the same manager.
                if (ServerResponse.isLaidOut(baseLayout)) {
                    // Feedback type 1 is spoken feedback; a non-null, empty list means no such
                    // service is on, which is the only case that animates, while a null list leads
                    // to the immediate show.
                    List<AccessibilityServiceInfo> enabledAccessibilityServiceList = manager.accessibilityManager.getEnabledAccessibilityServiceList(1);
                    if (enabledAccessibilityServiceList != null && enabledAccessibilityServiceList.isEmpty()) {
                        shouldAnimate = true;
                    }
                    if (shouldAnimate) {
                        // Posting runs the entry animation on a later pass of the message loop
                        // rather than inside this callback.
                        baseLayout.post(new AudioClickListener(manager, 1));
                    } else {
                        baseLayout.setVisibility(0);
                        manager.finishShow();
                    }
                } else {
                    baseLayout.setOnLayoutChangeListener(new ActionHolder(manager));
                }
                return true;
            case 1:
                SnackbarManager manager2 = (SnackbarManager) message.obj;
                int i = message.arg1;
                List<AccessibilityServiceInfo> enabledAccessibilityServiceList2 = manager2.accessibilityManager.getEnabledAccessibilityServiceList(1);
                // Hides at once when spoken feedback may be on (null or non-empty list) or the
                // layout is not VISIBLE; for example, a bar still INVISIBLE from case 0 is
                // finished without animating.
                if ((enabledAccessibilityServiceList2 == null || !enabledAccessibilityServiceList2.isEmpty() || manager2.layout.getVisibility() != 0) ? true : shouldAnimate) {
                    manager2.finishHide();
                } else if (manager2.layout.getAnimationMode() == 1) {
                    ValueAnimator ofFloat = ValueAnimator.ofFloat(1.0f, 0.0f);
                    ofFloat.setInterpolator(app.animation.Interpolators.fadeInterpolator);
                    ofFloat.addUpdateListener(new SnackbarUpdateListener(manager2, 0, (byte) 0));
                    ofFloat.setDuration(75L);
                    ofFloat.addListener(new SnackbarAnimatorListener(manager2, i, 1));
                    ofFloat.start();
                } else {
                    ValueAnimator valueAnimator = new ValueAnimator();
                    // The slide distance is the height plus the bottom margin: a 120 px bar with a
                    // 16 px bottom margin moves translationY from 0 to 136.
                    int height = manager2.layout.getHeight();
                    ViewGroup.LayoutParams layoutParams2 = manager2.layout.getLayoutParams();
                    if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                        height += ((ViewGroup.MarginLayoutParams) layoutParams2).bottomMargin;
                    }
                    valueAnimator.setIntValues(0, height);
                    valueAnimator.setInterpolator(app.animation.Interpolators.slideInterpolator);
                    valueAnimator.setDuration(250L);
                    // Type 3 also fades the content children out when the slide starts, then calls
                    // finishHide when it ends.
                    valueAnimator.addListener(new SnackbarAnimatorListener(manager2, i, 3));
                    valueAnimator.addUpdateListener(new SnackbarUpdateListener(manager2, 3, (byte) 0));
                    valueAnimator.start();
                }
                return true;
            default:
                // Returning false for other codes lets the Handler fall back to its own
                // handleMessage.
                return false;
        }
    }
}
