/*
 * Strategy that turns a shape's bounds into a corner size; it has absolute, relative and offset
 * variants.
 */
package app.shape;

import android.graphics.RectF;

public interface CornerSize {
  public float getCornerSize(RectF bounds);
}
