/*
 * Corner size that adds a fixed offset to another corner size and clamps the result at zero.
 */
package app.shape;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetCornerSize implements CornerSize {

  public final CornerSize wrapped;
  public final float offset;

  /**
   * Example: offset 2 around an OffsetCornerSize of offset 3 that wraps X becomes offset 5
   * wrapping X, so equals and hashCode compare the flattened pair.
   */
  public OffsetCornerSize(float offset, CornerSize wrapped) {
    // Flatten nested offsets into a single wrapper.
    while (wrapped instanceof OffsetCornerSize) {
      offset += ((OffsetCornerSize) wrapped).offset;
      wrapped = ((OffsetCornerSize) wrapped).wrapped;
    }

    this.wrapped = wrapped;
    this.offset = offset;
  }

  @Override
  public float getCornerSize(RectF bounds) {
    // The clamp keeps sizes non-negative: a wrapped size of 4 with offset -6 yields 0, not -2.
    return Math.max(0, wrapped.getCornerSize(bounds) + offset);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof OffsetCornerSize)) {
      return false;
    }

    OffsetCornerSize other = (OffsetCornerSize) o;
    return wrapped.equals(other.wrapped) && offset == other.offset;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {wrapped, offset});
  }
}
