/*
 * Path operation that draws a straight line to an end point in local coordinates: it maps the path
 * back with the inverse transform, adds the line, then reapplies the transform.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;

import com.google.android.material.shape.ShapePath;

public final class LinePath extends ShapePath.PathOperation {
  public float endY;
  public float endX;

  @Override
  public void applyToPath(Matrix transform, Path path) {
    Matrix inverse = new Matrix();
    transform.invert(inverse);
    path.transform(inverse);
    path.lineTo(endX, endY);
    path.transform(transform);
  }
}
