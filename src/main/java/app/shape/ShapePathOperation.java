/*
 * Base for operations that draw onto a canvas given a matrix, a ShadowRenderer and an elevation.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.android.material.shadow.ShadowRenderer;

  public abstract class ShapePathOperation {
      /**
       * One static instance shared by every user, so changing it affects them all.
       */
      public static final Matrix IDENTITY_MATRIX = new Matrix();

      public abstract void draw(Matrix matrix,
                                ShadowRenderer shadowRenderer,
                                int i, Canvas canvas);
  }
