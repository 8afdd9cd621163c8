/*
 * Abstract animation listener that keeps an integer id and does not implement onAnimationEnd, so
 * each concrete subclass must supply it. The start and repeat callbacks read the id but change no
 * state.
 */
package com.renrovel.cztbkt.columns.video;

import android.view.animation.Animation;

public abstract class AnimationEndAdapter implements Animation.AnimationListener {
    public final int animationId;

    /**
     * The id is fixed at construction and cannot be changed afterward.
     */
    public AnimationEndAdapter(int i) {
        this.animationId = i;
    }

    private final void handleAnimationOne(Animation animation) {
    }

    private final void handleAnimationTwo(Animation animation) {
    }

    private final void handleAnimationThree(Animation animation) {
    }

    private final void handleAnimationFour(Animation animation) {
    }

    private final void handleAnimationFive(Animation animation) {
    }

    private final void handleAnimationSix(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        int i = this.animationId;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        int i = this.animationId;
    }
}
