/*
 * Exposes a RevealView's scrim colour as an Integer property named "circularRevealScrimColor",
 * boxing the int on get and unboxing it on set.
 */
package app.reveal;

import android.util.Property;

public final class ScrimColorProperty extends Property<RevealView, Integer> {

        public static final ScrimColorProperty SCRIM_COLOR = new ScrimColorProperty(Integer.class, "circularRevealScrimColor");

        public final Integer get(RevealView revealView) {
                return Integer.valueOf(revealView.getCircularRevealScrimColor());
        }

        /**
         * Passing a null color throws NullPointerException when it is unboxed.
         */
        public final void set(RevealView revealView, Integer color) {
                revealView.setCircularRevealScrimColor(color);
        }

        public ScrimColorProperty(Class<Integer> c, String s) {
                super(c, s);
        }
}
