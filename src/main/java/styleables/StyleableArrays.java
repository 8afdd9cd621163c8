package styleables;

/**
 * Attribute sets read from a <gradient> colour resource and from its <item> children, in the order
 * the parser reads them by index (framework attributes, sorted by id as styleables are).
 */
public final class StyleableArrays {
    /** 0 startColor, 1 endColor, 2 type, 3 centerX, 4 centerY, 5 gradientRadius, 6 tileMode,
     *  7 centerColor, 8 startX, 9 startY, 10 endX, 11 endY. */
    public static final int[] GradientColor = {
            android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type,
            android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius,
            android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX,
            android.R.attr.startY, android.R.attr.endX, android.R.attr.endY};
    /** 0 color, 1 offset. */
    public static final int[] GradientColorItem = {android.R.attr.color, android.R.attr.offset};
}
