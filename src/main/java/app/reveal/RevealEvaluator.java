/*
 * Linearly interpolates the centre and radius between two RevealInfo values for a type animator,
 * writing into one reused result object.
 */
package app.reveal;

import android.animation.TypeEvaluator;

public final class RevealEvaluator implements TypeEvaluator<RevealInfo> {

        public static final RevealEvaluator INSTANCE = new RevealEvaluator();

        /**
         * This object is overwritten by each evaluate call and shared through INSTANCE, so copy a
         * result before keeping it.
         */
        public final RevealInfo result = new RevealInfo();

        public RevealEvaluator() {
        }

        @Override
        public RevealInfo evaluate(float fraction, RevealInfo startValue, RevealInfo endValue) {
                RevealInfo startInfo = startValue;
                RevealInfo endInfo = endValue;
                // For example, fraction 0.25 from radius 0 to radius 100 gives 0 * 0.75 + 100 *
                // 0.25 = 25.
                float inverse = 1.0F - fraction;
                result.centerX = startInfo.centerX * inverse + endInfo.centerX * fraction;
                result.centerY = startInfo.centerY * inverse + endInfo.centerY * fraction;
                result.radius = startInfo.radius * inverse + endInfo.radius * fraction;
                return this.result;
        }
}
