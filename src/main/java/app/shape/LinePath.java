package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;

public final class LinePath extends ShapePath {
  public float endY;
  public float endX;

  @Override
  public void applyToPath(Matrix transform, Path path) {
    Matrix inverse = IDENTITY_MATRIX;
    transform.invert(inverse);
    path.transform(inverse);
    path.lineTo(endX, endY);
    path.transform(transform);
  }
}
