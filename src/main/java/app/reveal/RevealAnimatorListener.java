/*
 * Bridges animator lifecycle events to a RevealView. With action 0, the view's own reveal start
 * and end hooks run. With any other action, start falls back to the adapter default, and end
 * widens the view's reveal radius to Float.MAX_VALUE.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RevealAnimatorListener extends AnimatorListenerAdapter {

        public final RevealView view;
        /**
         * Only 0 is singled out; every other value takes the default branches.
         */
        public final int action;

        public RevealAnimatorListener(RevealView view, int action) {

            this.action = action;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            switch (action) {
                case 0: {
                    view.onRevealStart();
                    break;
                }
                default:
                    super.onAnimationStart(animator);
            }
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            switch (action) {
                case 0: {
                    view.onRevealEnd();
                    break;
                }
                default: {
                    RevealView v = view;
                    RevealInfo info = v.getRevealInfo();
                    info.radius = Float.MAX_VALUE;
                    v.setRevealInfo(info);
                }
            }
        }
}
