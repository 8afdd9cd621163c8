/*
 * Drives a horizontal swipe-to-dismiss drag for a SwipeDismissBehavior. It captures a view for one
 * pointer at a time, keeps it at its top and within one width of where the drag began, and fades
 * it as it moves. On release it decides from velocity or distance whether the view slides off or
 * back. The behavior's LLIl1丨丨1 settles the view, HideRunnable finishes the dismissal, and drag
 * state changes pause or cancel work on the manager's star3.
 */
package app.swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.snackbar.ActionHolder;
import app.snackbar.MultiTaskHolder;
import app.snackbar.SnackbarManager;
import compat.LayoutDirectionHelper;
import compat.ViewCompatStore;
import compat.ViewPostHelper;
import dragcallback.DragCallback;

import java.util.WeakHashMap;

public final class DragHelperCallback extends DragCallback {
    /**
     * -1 means no pointer holds the view; it is set on capture and cleared on release.
     */
    public int activePointerId;
    public final SwipeDismissBehavior<?> behavior;
    /**
     * The view's left edge when captured; clamping, fading and settle targets are all measured
     * from it.
     */
    public int initialLeft;

    public DragHelperCallback(SwipeDismissBehavior<?> behavior) {
        this.behavior = behavior;
        this.activePointerId = -1;
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        // A second pointer cannot take over a view that another pointer is dragging.
        if (this.activePointerId != -1 && this.activePointerId != pointerId) {
            return false;
        }
        if (this.behavior.am0(view)) {
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCaptured(View view, int pointerId) {
        this.activePointerId = pointerId;
        this.initialLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            // Stops the parent from taking over the touch stream while the drag runs.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        ActionHolder actionHolder = this.behavior.LLIL1l;
        if (actionHolder != null) {
            SnackbarManager snackbarManager = actionHolder.manager;
            // State 0 calls cancelScheduled and states 1 and 2 call pause, both on
            // snackbarManager.star3. Any other value, or a null LLIL1l, does nothing.
            if (state == 0) {
                MultiTaskHolder.getInstance().cancelScheduled(snackbarManager.star3);
            } else if (state == 1 || state == 2) {
                MultiTaskHolder.getInstance().pause(snackbarManager.star3);
            }
        }
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top) {
        // Alpha falls linearly from 1 at start to 0 at end. For example, initialLeft 0, width 400,
        // iiiL 0.1 and 摢咴习讒蕉莴 0.6 give start 40 and end 240, so left 140 gives alpha 0.5.
        float start = ((float) this.initialLeft) + (((float) view.getWidth()) * this.behavior.iiiL);
        float end = ((float) this.initialLeft) + (((float) view.getWidth()) * this.behavior.摢咴习讒蕉莴);
        float position = (float) left;
        if (position <= start) {
            view.setAlpha(1.0f);
        } else if (position >= end) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - (position - start) / (end - start)), 1.0f));
        }
    }

    @Override
    public final int clampViewPositionVertical(View view, int top) {
        // Returning the current top keeps the drag purely horizontal.
        return view.getTop();
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left) {
        WeakHashMap map = ViewCompatStore.animatorMap;
        boolean isRtl;
        int min;
        int max;
        // Layout direction 1 is treated as right-to-left.
        if (LayoutDirectionHelper.getLayoutDirection(view) == 1) {
            isRtl = true;
        } else {
            isRtl = false;
        }
        int swipeDirection = this.behavior.ll1i1;
        // ll1i1 0 allows movement only toward the end side (right in left-to-right), 1 only toward
        // the start side, and any other value both ways, each up to one full width. For example,
        // initialLeft 0, width 300 and value 0 in left-to-right give the range 0 to 300, so left
        // -50 clamps to 0.
        if (swipeDirection == 0) {
            if (isRtl) {
                min = this.initialLeft - view.getWidth();
                max = this.initialLeft;
            } else {
                min = this.initialLeft;
                max = view.getWidth() + this.initialLeft;
            }
        } else if (swipeDirection != 1) {
            min = this.initialLeft - view.getWidth();
            max = this.initialLeft + view.getWidth();
        } else if (isRtl) {
            min = this.initialLeft;
            max = view.getWidth() + this.initialLeft;
        } else {
            min = this.initialLeft - view.getWidth();
            max = this.initialLeft;
        }
        return Math.min(Math.max(min, left), max);
    }

    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        boolean dismiss;
        int target;
        // Cleared first so the next tryCaptureView accepts any pointer.
        this.activePointerId = -1;
        int width = view.getWidth();
        if (xVelocity != 0.0f) {
            WeakHashMap map = ViewCompatStore.animatorMap;
            boolean isRtl;
            if (LayoutDirectionHelper.getLayoutDirection(view) == 1) {
                isRtl = true;
            } else {
                isRtl = false;
            }
            // A fling dismisses only towards an allowed swipe direction
            int swipeDirection = this.behavior.ll1i1;
            // Value 2 lets a fling either way dismiss, while 0 and 1 accept only the direction
            // their clamp allows. Values other than 0, 1 and 2 never dismiss by fling.
            if (swipeDirection == 2) {
                dismiss = true;
            } else if (swipeDirection == 0) {
                dismiss = isRtl ? xVelocity < 0.0f : xVelocity > 0.0f;
            } else if (swipeDirection == 1) {
                dismiss = isRtl ? xVelocity > 0.0f : xVelocity < 0.0f;
            } else {
                dismiss = false;
            }
            if (dismiss) {
                // A dismissed view slides a full width past initialLeft, on the side it already
                // sits.
                if (view.getLeft() < this.initialLeft) {
                    target = this.initialLeft - width;
                } else {
                    target = this.initialLeft + width;
                }
            } else {
                target = this.initialLeft;
            }
        } else {
            // Without a fling, dismiss once dragged past half the width
            int offset = view.getLeft() - this.initialLeft;
            // For example, width 300 gives a threshold of 150. An offset of -160 slides to
            // initialLeft - 300 and dismisses, while an offset of 100 returns to initialLeft.
            int threshold = Math.round(((float) view.getWidth()) * 0.5f);
            if (Math.abs(offset) < threshold) {
                dismiss = false;
                target = this.initialLeft;
            } else if (view.getLeft() < this.initialLeft) {
                target = this.initialLeft - width;
                dismiss = true;
            } else {
                target = this.initialLeft + width;
                dismiss = true;
            }
        }
        // When settleCapturedViewAt returns true, HideRunnable is posted through
        // ViewPostHelper.postOnAnimation, carrying the dismiss flag. Otherwise a dismiss happens
        // at once: the view is hidden and dismiss(0) is called on the manager.
        if (this.behavior.LLIl1丨丨1.settleCapturedViewAt(target, view.getTop())) {
            HideRunnable hideRunnable = new HideRunnable(this.behavior, view, dismiss);
            WeakHashMap map = ViewCompatStore.animatorMap;
            ViewPostHelper.postOnAnimation(view, hideRunnable);
        } else if (dismiss) {
            SwipeDismissBehavior swipeDismissBehavior = this.behavior;
            ActionHolder actionHolder = swipeDismissBehavior.LLIL1l;
            if (actionHolder != null) {
                view.setVisibility(View.GONE);
                actionHolder.manager.dismiss(0);
            }
        }
    }
}
