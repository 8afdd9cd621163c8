/*
 * Immutable set of four corner sizes for a shape, plus a shared zero-size corner.
 */
package app.ui.button;

import app.shape.AbsoluteCornerSize;
import app.shape.CornerSize;

public final class ShapeAppearanceSet
{
    /**
     * Shared zero-size absolute corner, usable for any square corner.
     */
    public static final AbsoluteCornerSize ZERO_CORNER = new AbsoluteCornerSize(0.0f);
    public final CornerSize bottomLeft;
    public final CornerSize bottomRight;
    public final CornerSize topLeft;
    public final CornerSize topRight;

    /**
     * Parameters come in the order top-left, bottom-left, top-right, bottom-right, which differs
     * from the field order.
     */
    public ShapeAppearanceSet(CornerSize cornersize, CornerSize cornersize1, CornerSize cornersize2, CornerSize cornersize3)
    {
        topLeft = cornersize;
        topRight = cornersize2;
        bottomRight = cornersize3;
        bottomLeft = cornersize1;
    }
}
