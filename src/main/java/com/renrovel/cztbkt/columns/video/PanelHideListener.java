/*
 * Animation-end listener that hides FilmPlayOnActivity's top bar in mode 0, or its bottom bar in
 * any other mode, once the bar's leave animation finishes.
 */
package com.renrovel.cztbkt.columns.video;

import android.view.View;
import android.view.animation.Animation;

public final class PanelHideListener extends AnimationEndAdapter {
    public final FilmPlayOnActivity activity;
    public final int mode;

    public PanelHideListener(FilmPlayOnActivity activity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (mode) {
            case 0:
                // Hiding only after the animation ends lets the slide-out remain visible.
                activity.topLayout.setVisibility(View.GONE);
                return;
            default:
                activity.bottomLayout.setVisibility(View.GONE);
        }
    }
}
