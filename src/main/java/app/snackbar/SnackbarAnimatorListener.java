/*
 * Turns animator lifecycle events into SnackbarManager show and hide completion and content fades,
 * with the behavior picked by the type value given at construction. When any animation ends, types
 * 0 and 2 call finishShow and every other type calls finishHide. When an animation starts, type 2
 * fades the two content children in and type 3 fades them out, while other types do only the
 * adapter default.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewPropertyAnimator;

import com.google.android.material.snackbar.SnackbarContentLayout;

public final class SnackbarAnimatorListener extends AnimatorListenerAdapter {
    public final int type;
    public final SnackbarManager manager;

    public SnackbarAnimatorListener(SnackbarManager snackbarManager, int i) {
        this.type = i;
        this.manager = snackbarManager;
    }

    /**
     * The three-argument form takes its type from the last argument and does not store the middle
     * one, so new SnackbarAnimatorListener(m, x, 3) behaves as type 3 whatever x is.
     */
    public SnackbarAnimatorListener(SnackbarManager snackbarManager, int i, int i2) {
        this.type = i2;
        this.manager = snackbarManager;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        SnackbarManager manager = this.manager;
        switch (this.type) {
            case 0:
            case 2:
                manager.finishShow();
                return;
            default:
                manager.finishHide();
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.type) {
            // Type 2 goes with a show: both children start transparent and reach full opacity over
            // 180 ms after a 70 ms delay, so their fade begins 70 ms into the animation.
            case 2: {
                SnackbarContentLayout snackbarContentLayout = this.manager.contentLayout;
                snackbarContentLayout.LLIL1l.setAlpha(0.0F);
                long duration = 180;
                long startDelay = 70;
                snackbarContentLayout.LLIL1l.animate().alpha(1.0F).setDuration(duration).setStartDelay(startDelay).start();
                // Ii丨11LL1 is faded only when its visibility is 0 (View.VISIBLE); otherwise its
                // alpha is left as it was.
                if (snackbarContentLayout.Ii丨11LL1.getVisibility() == 0) {
                    snackbarContentLayout.Ii丨11LL1.setAlpha(0.0F);
                    snackbarContentLayout.Ii丨11LL1.animate().alpha(1.0F).setDuration(duration).setStartDelay(startDelay).start();
                    return;
                }
                return;
            }
            // Type 3 mirrors type 2 for a hide: the fade runs from 1 to 0 over 180 ms with no
            // delay, so the content starts fading as soon as the exit animation starts.
            case 3: {
                SnackbarContentLayout snackbarContentLayout2 = this.manager.contentLayout;
                snackbarContentLayout2.LLIL1l.setAlpha(1.0F);
                long duration = 180;
                long startDelay = 0;
                snackbarContentLayout2.LLIL1l.animate().alpha(0.0F).setDuration(duration).setStartDelay(startDelay).start();
                if (snackbarContentLayout2.Ii丨11LL1.getVisibility() == 0) {
                    snackbarContentLayout2.Ii丨11LL1.setAlpha(1.0F);
                    snackbarContentLayout2.Ii丨11LL1.animate().alpha(0.0F).setDuration(duration).setStartDelay(startDelay).start();
                    return;
                }
                return;
            }
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
