/*
 * Shows a picture through imageMatrix, which pinch, double tap and drag change. On the first
 * global layout with a non-zero size, the picture is scaled to fit and centred, which also sets
 * minScale and maxScale. A new drawable clears fitted, so the next layout fits it again. Touches
 * go first to the GestureDetector with ZoomGestureListener, then to the ScaleGestureDetector,
 * whose onScale scales about the pinch focus, and then to a drag that moves a picture larger than
 * the view. Every change passes through clampMatrix before setImageMatrix.
 */
package com.renrovel.speech.utilitis;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.renrovel.cztbkt.columns.diandu.ZoomGestureListener;

/**
 * ImageView whose picture can be zoomed by pinching or by a double tap (ZoomGestureListener and
 * ZoomAnimator) and dragged while zoomed. The picture is fitted and centred on the first layout;
 * that fit is minScale and maxScale is twice it.
 */
public class ZoomImageView extends AppCompatImageView
        implements ScaleGestureDetector.OnScaleGestureListener, ViewTreeObserver.OnGlobalLayoutListener {
    /** The matrix the picture is drawn with; ZoomAnimator scales it step by step. */
    public final Matrix imageMatrix = new Matrix();
    /**
     * These are defaults only; onGlobalLayout replaces them with the fitted scale and twice that
     * value.
     */
    public float minScale = 1.0f;
    public float maxScale = 2.0f;
    /** Set while a double-tap zoom runs; ZoomAnimator clears it when the target is reached. */
    public boolean isAnimating;
    /**
     * This keeps onGlobalLayout from refitting on every layout pass, which would reset the user's
     * zoom and position.
     */
    public boolean fitted;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    /**
     * Centre of all pointers at the last event; a move's drag distance is measured from it.
     */
    public float lastX, lastY;
    /**
     * Pointer count at the last event. When the count changes, lastX and lastY are reset, and
     * ACTION_UP or ACTION_CANCEL sets it back to 0.
     */
    public int lastPointerCount;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type makes the view draw through the matrix passed to setImageMatrix,
        // which every zoom and drag here depends on.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(1, this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener is registered only while attached, so the view tree does not keep
        // calling a detached view.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture is fitted again on the next layout.
        fitted = false;
        // The request triggers a layout pass, which delivers onGlobalLayout and fits the new
        // picture.
        requestLayout();
    }

    /** Fits and centres the picture once the view has a size. */
    @Override
    public void onGlobalLayout() {
        Drawable d = getDrawable();
        if (fitted || d == null || getWidth() == 0 || getHeight() == 0) return;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) return;
        // The fit factor is the smaller of the two view-to-picture ratios. For example, a 1000×500
        // picture in a 500×500 view gives min(0.5, 1.0) = 0.5, so it fills the width at 500×250.
        float scale = Math.min(getWidth() * 1.0f / dw, getHeight() * 1.0f / dh);
        minScale = scale;
        maxScale = scale * 2;
        imageMatrix.reset();
        // The picture is first centred at its own size and then scaled about the view centre,
        // which keeps it centred. In the example, the translate (-250, 0) puts it at -250..750 ×
        // 0..500, and scaling by 0.5 about (250, 250) brings it to 0..500 × 125..375.
        imageMatrix.postTranslate((getWidth() - dw) / 2.0f, (getHeight() - dh) / 2.0f);
        imageMatrix.postScale(scale, scale, getWidth() / 2.0f, getHeight() / 2.0f);
        setImageMatrix(imageMatrix);
        fitted = true;
    }

    /** The current horizontal scale of imageMatrix. */
    public float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Only MSCALE_X is read, because every scale in this class uses the same factor for both
        // axes.
        return values[Matrix.MSCALE_X];
    }

    /** The picture's bounds after imageMatrix, or null without a picture. */
    public RectF getMatrixRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        // The intrinsic size is used, the same base onGlobalLayout fitted against, so the rect
        // matches what is drawn.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture over the view: a side larger than the view may not leave a gap at its
     * edge, and a side smaller than the view is centred.
     */
    public void clampMatrix() {
        RectF rect = getMatrixRect();
        if (rect == null) return;
        int width = getWidth();
        int height = getHeight();
        float dx = 0, dy = 0;
        // A side at least as large as the view is pulled back to cover it. For example, a
        // 1200-wide picture at left 50 in a 1000-wide view shifts by -50; if instead its right
        // edge were at 900, it shifts by +100.
        if (rect.width() >= width) {
            if (rect.left > 0) dx = -rect.left;
            if (rect.right < width) dx = width - rect.right;
        } else {
            // A narrower side is moved so its centre lands on the view centre. For example, a rect
            // at 200..600 in a 1000-wide view gets 500 - 600 + 200 = +100, ending at 300..700.
            dx = width / 2.0f - rect.right + rect.width() / 2.0f;
        }
        if (rect.height() >= height) {
            if (rect.top > 0) dy = -rect.top;
            if (rect.bottom < height) dy = height - rect.bottom;
        } else {
            dy = height / 2.0f - rect.bottom + rect.height() / 2.0f;
        }
        // Only the matrix is changed here; each caller calls setImageMatrix afterwards.
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) return true;
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // The pinch may not go below the fitted size or above maxScale.
        if ((scale < maxScale && factor > 1.0f) || (scale > minScale && factor < 1.0f)) {
            if (scale * factor < minScale) factor = minScale / scale;
            if (scale * factor > maxScale) factor = maxScale / scale;
            imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            clampMatrix();
            setImageMatrix(imageMatrix);
        }
        // Returning true marks the step as used, so the detector measures the next factor from
        // this event.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the GestureDetector reports an event as handled, for example a double tap taken by
        // ZoomGestureListener, the event gets no scaling or dragging.
        if (gestureDetector.onTouchEvent(event)) return true;
        scaleDetector.onTouchEvent(event);
        // The drag follows the centre of all pointers, so adding a finger does not jump.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // The event where the pointer count changes becomes the new start point, so it adds no
        // drag distance. ACTION_POINTER_UP still counts the lifting finger, so the reset happens
        // on the event after it.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                RectF rect = getMatrixRect();
                // Only a side larger than the view moves. A picture that fits both ways stays put,
                // and the parent pager keeps the swipe.
                if (rect != null && (rect.width() > getWidth() || rect.height() > getHeight())) {
                    float dx = rect.width() > getWidth() ? x - lastX : 0;
                    float dy = rect.height() > getHeight() ? y - lastY : 0;
                    imageMatrix.postTranslate(dx, dy);
                    clampMatrix();
                    setImageMatrix(imageMatrix);
                    // A zoomed picture keeps the drag from the pager that holds it.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The start point moves on with every move, even when nothing is dragged. A drag
                // that becomes possible later then starts from here.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Setting the count to 0 makes the first event of the next touch differ from it,
                // so the drag restarts from that event's position.
                lastPointerCount = 0;
                break;
        }
        // The view always returns true, so it keeps receiving the rest of every gesture.
        return true;
    }
}
