/*
 * Turns gradient colours into two parallel arrays, where value[i] is drawn at position offsets[i].
 * All three constructors fill both arrays, so offsets is never null.
 */
package resources;

import java.util.List;

/**
 * The colours of a gradient and where each one stops (0 to 1), as the shaders take them: either the
 * colours of the gradient's <item> children with their offsets, or a start, optional centre and end
 * colour spread evenly (offsets left null).
 */
public final class ColorFactory {
    public final int[] value;
    public final float[] offsets;

    /**
     * Each index reads one colour and one stop, so stops must be at least as long as colors, or
     * get throws. A null element fails when it is unboxed.
     */
    public ColorFactory(List<Integer> colors, List<Float> stops) {
        int size = colors.size();
        value = new int[size];
        offsets = new float[size];
        for (int i = 0; i < size; i++) {
            value[i] = colors.get(i);
            offsets[i] = stops.get(i);
        }
    }

    /**
     * Two colours sit at positions 0 and 1.
     */
    public ColorFactory(int startColor, int endColor) {
        value = new int[]{startColor, endColor};
        offsets = new float[]{0.0F, 1.0F};
    }

    /**
     * With three colours the centre one sits at 0.5, halfway between the ends.
     */
    public ColorFactory(int startColor, int centerColor, int endColor) {
        value = new int[]{startColor, centerColor, endColor};
        offsets = new float[]{0.0F, 0.5F, 1.0F};
    }
}
