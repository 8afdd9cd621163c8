/*
 * Holds styling state for a MaterialButton and pushes shape and stroke changes into its ripple
 * background. Inside the ripple, layer 0 is an InsetDrawable that wraps a LayerDrawable holding
 * two MaterialShapeDrawables. A border Shapeable sits at layer 2 when there are more than two
 * layers, and at layer 1 otherwise. setShapeAppearance stores the model and applies it to each
 * drawable that is present. updateColors sets the strokes. While rippleDrawable is null, every
 * lookup returns null, so these calls only store state.
 */
package app.ui.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;
import com.renrovel.cztbkt.R;


public final class ButtonHelper
{

    public int cornerRadius;
    public int cornerSize;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode tintMode;
    /**
     * Applied as the stroke width of both shape drawables by updateColors.
     */
    public int strokeWidth;
    public final MaterialButton button;
    public MaterialShapeDrawable shapeDrawable;
    public ShapeAppearanceModel shapeAppearance;
    public ColorStateList rippleColor;
    public RippleDrawable rippleDrawable;
    public ColorStateList strokeColor;
    public int iconPadding;
    public int insetSize;
    public int rippleRadius;
    /**
     * Chooses the colorSurface theme color over transparent for the second drawable's stroke.
     */
    public boolean useSurfaceColor;
    public boolean shapeInitialized;
    public boolean shouldAnimate;
    public boolean needsUpdate;

    /**
     * rippleDrawable starts null, so the lookup methods return null until it is assigned.
     */
    public ButtonHelper(MaterialButton materialbutton, ShapeAppearanceModel shapeappearancemodel)
    {
        useSurfaceColor = false;
        shapeInitialized = false;
        needsUpdate = false;
        button = materialbutton;
        shapeAppearance = shapeappearancemodel;
    }

    public final void setShapeAppearance(ShapeAppearanceModel shapeappearancemodel)
    {
        shapeAppearance = shapeappearancemodel;
        // Each lookup is repeated rather than cached. A missing drawable is skipped without error.
        if (getMaterialShapeDrawable(false) != null)
        {
            getMaterialShapeDrawable(false).setShapeAppearanceModel(shapeappearancemodel);
        }
        if (getMaterialShapeDrawable(true) != null)
        {
            getMaterialShapeDrawable(true).setShapeAppearanceModel(shapeappearancemodel);
        }
        if (getBorderDrawable() != null)
        {
            getBorderDrawable().setShapeAppearanceModel(shapeappearancemodel);
        }
    }

    public final MaterialShapeDrawable getMaterialShapeDrawable(boolean flag)
    {
        // A null ripple or a ripple with no layers gives null. An unexpected layer type throws
        // ClassCastException.
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0)
        {
            // The first ripple layer wraps a layer list holding both shape drawables
            LayerDrawable layerdrawable = (LayerDrawable)((InsetDrawable)rippleDrawable.getDrawable(0)).getDrawable();
            // true selects inner layer 0 and false selects inner layer 1.
            return (MaterialShapeDrawable)layerdrawable.getDrawable(flag ? 0 : 1);
        } else
        {
            return null;
        }
    }

    public final Shapeable getBorderDrawable()
    {
        Object obj = null;
        // RippleDrawable extends LayerDrawable, which allows this assignment.
        LayerDrawable layerdrawable = rippleDrawable;
        Object obj1 = obj;
        if (layerdrawable != null)
        {
            obj1 = obj;
            // One layer gives null, two layers give layer 1, and three or more give layer 2.
            if (layerdrawable.getNumberOfLayers() > 1)
            {
                if (rippleDrawable.getNumberOfLayers() > 2)
                {
                    obj1 = (Shapeable)rippleDrawable.getDrawable(2);
                } else
                {
                    obj1 = (Shapeable)rippleDrawable.getDrawable(1);
                }
            }
        }
        return ((Shapeable) (obj1));
    }


    public final void updateColors()
    {
        // The false drawable gets the configured stroke color. The true drawable gets the same
        // width in another color.
        MaterialShapeDrawable materialshapedrawable = getMaterialShapeDrawable(false);
        MaterialShapeDrawable materialshapedrawable1 = getMaterialShapeDrawable(true);
        if (materialshapedrawable != null)
        {
            float f = strokeWidth;
            ColorStateList colorstatelist = strokeColor;
            materialshapedrawable.setStroke(f, colorstatelist);
            // The second drawable is only updated when the first exists.
            if (materialshapedrawable1 != null)
            {
                float f1 = strokeWidth;
                int i;
                // Color 0 is fully transparent. For example, a strokeWidth of 2 with
                // useSurfaceColor false draws a 2-wide transparent stroke on the second drawable.
                if (useSurfaceColor)
                {
                    i = MaterialColors.getColor(button, R.attr.colorSurface);
                } else
                {
                    i = 0;
                }
                materialshapedrawable1.setStroke(f1, ColorStateList.valueOf(i));
            }
        }
    }

}
