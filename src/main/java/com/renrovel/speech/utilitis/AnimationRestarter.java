/*
 * Listens for an animation's end and, 5.5 seconds later, posts the listener's callback on the
 * listener's view, so the image switch animation runs again after a pause; start and repeat events
 * are ignored.
 */
package com.renrovel.speech.utilitis;

import android.view.animation.Animation;

public final class AnimationRestarter implements Animation.AnimationListener {

    public final ImageSwitchListener restarter;

    public AnimationRestarter(final ImageSwitchListener listener) {
        restarter = listener;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        restarter.view.postDelayed(restarter.callback, 5500);
    }
}
