/*
 * Pairs a view state array with the animator for it; both are kept as passed, not copied.
 */
package animation;

import android.animation.ValueAnimator;

/**
 * One entry of a state list of animators: the view states it matches and the animator it runs.
 */
public final class AnimatorEntry {
    public final int[] states;
    public final ValueAnimator animator;

    public AnimatorEntry(int[] states, ValueAnimator animator) {
        this.states = states;
        this.animator = animator;
    }
}
