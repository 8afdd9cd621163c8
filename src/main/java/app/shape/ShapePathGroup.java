/*
 * Composite shape path operation that draws its child operations in list order. Each child gets
 * the matrix stored with the group, along with the same shadow renderer, elevation and canvas.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.android.material.shadow.ShadowRenderer;

import java.util.ArrayList;

  public final class ShapePathGroup extends ShapePathOperation {
    public final ArrayList<ShapePathOperation> paths;
    public final Matrix matrix;

    public ShapePathGroup(ArrayList<ShapePathOperation> paths, Matrix matrix) {
      // The list is kept by reference, so later changes to it change what draw renders.
      this.paths = paths;
      this.matrix = matrix;
    }

    @Override
    public void draw(
            Matrix transform,
            ShadowRenderer shadowRenderer,
            int shadowElevation,
            Canvas canvas) {
      for (ShapePathOperation path : paths) {
        path.draw(matrix, shadowRenderer, shadowElevation, canvas);
      }
    }
  }
