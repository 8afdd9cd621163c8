/*
 * Mutable holder for a reveal circle's centre and radius, with an empty, a field-by-field and a
 * copy constructor.
 */
package app.reveal;

public final class RevealInfo {

        public float centerX;
        public float centerY;
        public float radius;

        /**
         * Throws NullPointerException when root is null.
         */
        public RevealInfo(RevealInfo root) {
                this(root.centerX, root.centerY, root.radius);
        }

        public RevealInfo() {
        }

        public RevealInfo(float x, float y, float radius) {
                this.centerX = x;
                this.centerY = y;
                this.radius = radius;
        }
}
