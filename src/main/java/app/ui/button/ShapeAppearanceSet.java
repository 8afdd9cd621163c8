package app.ui.button;

import app.shape.CornerSpec;
import app.shape.FixedCornerSize;

public final class ShapeAppearanceSet
{
    /**
     * A single shared zero-size corner for callers that need square corners.
     */
    public static final FixedCornerSize ZERO_CORNER = new FixedCornerSize(0.0f);
    public final CornerSpec bottomLeft;
    public final CornerSpec bottomRight;
    public final CornerSpec topLeft;
    public final CornerSpec topRight;

    /**
     * Argument order is top-left, bottom-left, top-right, bottom-right, which is not the order of
     * the field declarations.
     */
    public ShapeAppearanceSet(CornerSpec cornersize, CornerSpec cornersize1, CornerSpec cornersize2, CornerSpec cornersize3)
    {
        topLeft = cornersize;
        topRight = cornersize2;
        bottomRight = cornersize3;
        bottomLeft = cornersize1;
    }
}
