/*
 * Path operation that appends an elliptical arc inside a fixed bounding box. It works in the
 * shape's local coordinates by undoing the given transform, adding the arc, and then reapplying
 * the transform.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;

import com.google.android.material.shape.ShapePath;
import android.graphics.RectF;

public final class ArcPath extends ShapePath.PathOperation {

  /**
   * Single scratch rectangle shared by all instances and overwritten on every applyToPath call.
   */
  public static final RectF rect = new RectF();
  public final float left;
  public final float top;
  public final float right;
  public final float bottom;
  /**
   * Angles are in degrees, as Path.arcTo takes them, and stay 0 until set, which gives an empty
   * sweep.
   */
  public float startAngle;
  public float sweepAngle;

  public ArcPath(float left, float top, float right, float bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  @Override
  public void applyToPath(Matrix transform, Path path) {
    final Matrix inverse = new Matrix();
    transform.invert(inverse);
    path.transform(inverse);
    rect.set(left, top, right, bottom);
    // forceMoveTo false joins the arc to the current point with a line instead of starting a new
    // contour.
    path.arcTo(rect, startAngle, sweepAngle, false);
    path.transform(transform);
  }
}
