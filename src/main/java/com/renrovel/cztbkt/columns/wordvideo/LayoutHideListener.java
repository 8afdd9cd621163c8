/*
 * Animation end listener that hides one of FilmPlayPortrait's control bars once its leave
 * animation has finished. Mode 0 hides the top bar and any other mode hides the bottom bar.
 * Setting GONE only at the end lets the slide-out play on a visible view.
 */
package com.renrovel.cztbkt.columns.wordvideo;

import android.view.View;
import android.view.animation.Animation;

import com.renrovel.cztbkt.columns.video.AnimationEndAdapter;

public final class LayoutHideListener extends AnimationEndAdapter {
    public final int mode;
    public final FilmPlayPortrait portrait;

    public LayoutHideListener(FilmPlayPortrait portrait, int mode) {

        super(1);
        this.mode = mode;
        this.portrait = portrait;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.mode) {
            case 0:
                this.portrait.topLayout.setVisibility(View.GONE);
                break;
            default:
                this.portrait.bottomLayout.setVisibility(View.GONE);
                break;
        }
    }
}
