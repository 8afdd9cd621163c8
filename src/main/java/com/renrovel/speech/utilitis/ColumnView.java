/*
 * Paints a horizontal bar as four filled rectangles in fixed colours. The view records its size in
 * chartWidth and chartHeight. The adapter computes the rectangles from that size and the level
 * ratios, and onDraw just paints whatever rectangles it finds.
 */
package com.renrovel.speech.utilitis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A one-line bar split into four parts: the words not yet learnt and the words of the three
 * mastery levels. The adapter sets the ratios and the four rectangles, then invalidates.
 */
public class ColumnView extends View {
    public float level1Ratio;
    public float level2Ratio;
    public float level3Ratio;
    public float chartWidth;
    public float chartHeight;
    /**
     * All four start empty, so a view that was never bound draws nothing.
     */
    public final RectF restRect = new RectF();
    public final RectF level1Rect = new RectF();
    public final RectF level2Rect = new RectF();
    public final RectF level3Rect = new RectF();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColumnView(Context context) {
        super(context);
    }

    public ColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangles are set by the adapter from these sizes, so a first bind before layout
        // draws nothing until the next bind.
        chartWidth = w;
        chartHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rest rectangle is painted first, so any level rectangle overlapping it is drawn on
        // top.
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(restRect, paint);
        paint.setColor(0xFFFFC107);
        canvas.drawRect(level1Rect, paint);
        paint.setColor(0xFF03A9F4);
        canvas.drawRect(level2Rect, paint);
        paint.setColor(0xFF4CAF50);
        canvas.drawRect(level3Rect, paint);
    }
}
