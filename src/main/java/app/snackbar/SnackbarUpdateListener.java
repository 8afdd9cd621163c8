/*
 * Applies each frame of a ValueAnimator to a SnackbarManager's layout, with the constructor's type
 * choosing which property gets the animated value. Type 0 reads a Float for alpha and type 1 reads
 * a Float for both scales, while every other type reads an Integer for translationY.
 */
package app.snackbar;

import android.animation.ValueAnimator;
import android.os.Handler;

// Implements the Snackbar's show/hide animation updates (alpha/scale/translation).
public final class SnackbarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final SnackbarManager manager;

    /**
     * The two-argument form always gives type 2, translation, and does not store its int argument.
     */
    public SnackbarUpdateListener(SnackbarManager snackbarManager, int i) {
        this.type = 2;
        this.manager = snackbarManager;
    }

    public SnackbarUpdateListener(SnackbarManager snackbarManager, int i, byte b) {
        this.type = i;
        this.manager = snackbarManager;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        SnackbarManager manager = this.manager;
        switch (this.type) {
            case 0: { // alpha
                // The cast fits ValueAnimator.ofFloat animators such as the 75 ms fade in
                // SnackbarHandlerCallback; an int animator reaching this case would throw
                // ClassCastException.
                manager.layout.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            }
            case 2: { // translation
                int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                Handler handler = SnackbarManager.handler;
                manager.layout.setTranslationY(intValue);
                return;
            }
            default: { // translation
                int intValue2 = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                Handler handler2 = SnackbarManager.handler;
                manager.layout.setTranslationY(intValue2);
                return;
            }
            case 1: { // scale
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Setting the same value on X and Y keeps the scaling uniform.
                manager.layout.setScaleX(floatValue);
                manager.layout.setScaleY(floatValue);
                return;
            }
        }
    }
}
