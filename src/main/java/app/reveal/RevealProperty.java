/*
 * Exposes a RevealView's reveal info as an animatable property named "circularReveal", forwarding
 * get and set straight to the view so property animators can read and write it.
 */
package app.reveal;

import android.util.Property;

public final class RevealProperty extends Property<RevealView, RevealInfo> {

        public static final RevealProperty CIRCULAR_REVEAL = new RevealProperty(RevealInfo.class, "circularReveal");

        public final RevealInfo get(RevealView revealView) {
                return revealView.getRevealInfo();
        }

        public final void set(RevealView revealView, RevealInfo info) {
                revealView.setRevealInfo(info);
        }

        public RevealProperty(Class<RevealInfo> c, String s) {
                super(c, s);
        }
}
