/*
 * Custom View that draws ten bars growing in height from left to right. setProgress stores a
 * clamped fraction and invalidates, and onDraw lights the first bars in proportion to it.
 */
package com.renrovel.cztbkt.columns.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A volume indicator: a row of ten bars, as many lit as the volume. The volume is a fraction from
 * 0 to 1; values above 1 are read as a percentage.
 */
public class VolumnView extends View {
    /**
     * Always within 0 to 1 after setProgress.
     */
    public float progress;
    public final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VolumnView(Context context) {
        this(context, null);
    }

    public VolumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(Color.WHITE);
        offPaint.setColor(Color.GRAY);
    }

    public void setProgress(float volume) {
        // Example: 50 becomes 0.5. Any value above 1 is divided, so 1.5 becomes 0.015 rather than
        // full volume.
        if (volume > 1f)
            volume = volume / 100f;
        // Negative values clamp to 0 and anything still above 1 clamps to 1.
        progress = Math.max(0f, Math.min(1f, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bars = 10;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each bar gets an equal slot of the padded width.
        float step = width / bars;
        // Rounded to the nearest bar: 0.34 lights 3 bars and 0.35 lights 4.
        int lit = Math.round(progress * bars);
        for (int i = 0; i < bars; i++) {
            // 15% of the slot is left empty on each side, so bars are 70% of a slot wide with gaps
            // between them.
            float left = getPaddingLeft() + i * step + step * 0.15f;
            float right = getPaddingLeft() + (i + 1) * step - step * 0.15f;
            // Bar i reaches (i+1)/10 of the height from the bottom: the first bar is a tenth tall
            // and the last is full height.
            float top = getPaddingTop() + height * (1f - (i + 1) / (float) bars);
            canvas.drawRect(left, top, right, getPaddingTop() + height, i < lit ? onPaint : offPaint);
        }
    }
}
