/*
 * Finishes a swipe after the view is released. It reposts itself while the behavior's LLIl1丨丨1
 * reports that settling continues, then, if asked to, hides the view and dismisses through the
 * ActionHolder's manager. With hideOnSettle false, the view stays where settling left it.
 */
package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.snackbar.ActionHolder;
import compat.ViewCompatStore;
import compat.ViewPostHelper;
import drag.AnimationEndListener;

import java.util.WeakHashMap;

public final class HideRunnable implements Runnable {
    /**
     * The dismiss decision DragHelperCallback made on release.
     */
    public final boolean hideOnSettle;
    public final SwipeDismissBehavior behavior;
    public final View view;

    public HideRunnable(SwipeDismissBehavior behavior, View view, boolean hideOnSettle) {
        this.behavior = behavior;
        this.view = view;
        this.hideOnSettle = hideOnSettle;
    }

    @Override
    public final void run() {
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        // Read on every run; a null value stops the reposting at once and goes straight to the
        // hide step.
        AnimationEndListener animationEndListener = swipeDismissBehavior.LLIl1丨丨1;
        View view = this.view;
        // Keep posting while the view is still settling
        if (animationEndListener != null && animationEndListener.continueSettling()) {
            WeakHashMap map = ViewCompatStore.animatorMap;
            ViewPostHelper.postOnAnimation(view, this);
        } else if (this.hideOnSettle) {
            ActionHolder actionHolder = swipeDismissBehavior.LLIL1l;
            // A null LLIL1l skips both the hiding and the dismiss.
            if (actionHolder != null) {
                view.setVisibility(View.GONE);
                actionHolder.manager.dismiss(0);
            }
        }
    }
}
