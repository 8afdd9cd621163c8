/*
 * Marks a type that accepts a ShapeAppearanceModel through one setter.
 */
package app.shape;

import com.google.android.material.shape.ShapeAppearanceModel;

public interface ShapeAppearanceAware {
    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
