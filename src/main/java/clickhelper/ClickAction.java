/*
 * Animator end listener that clears the holder's current-animator slot, but only when the animator
 * that ended is still the one stored there.
 */
package clickhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import click.MultiHolder;

/**
 * Listener shared by the animators of a MultiHolder animator list (kind 1): when the running
 * animator (kept in the holder's mViewCache) ends, it is cleared.
 */
public final class ClickAction extends AnimatorListenerAdapter {
    public final int kind;
    public final MultiHolder holder;

    public ClickAction(int kind, MultiHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The check compares identity: if a newer animator has already replaced the slot, the end
        // of an older one leaves the newer one in place.
        if (holder.mViewCache == animation) {
            holder.mViewCache = null;
        }
    }
}
