/*
 * Draws pageCount translucent dots plus one opaque white dot whose centre is interpolated from
 * position and positionOffset. The fields are set from outside and show on the next draw.
 */
package com.renrovel.speech.utilitis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of pageCount dots, dotSpacing pixels apart and centred; the filled mark slides between
 * dots with the pager's position and positionOffset.
 */
public class PagerIndicator extends View {
    public int pageCount;
    public int dotSpacing = 30;
    public int position;
    public float positionOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) return;
        // The radius is a quarter of the height, so the dots span half the view's height.
        float radius = getHeight() / 4f;
        // Centres the row: width 300, 4 pages and spacing 30 give a start of 105 and dots at 105,
        // 135, 165 and 195; position 1 with offset 0.5 puts the mark at 150.
        float start = (getWidth() - (pageCount - 1) * dotSpacing) / 2f;
        float y = getHeight() / 2f;
        paint.setColor(Color.argb(128, 255, 255, 255));
        for (int i = 0; i < pageCount; i++) canvas.drawCircle(start + i * dotSpacing, y, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(start + (position + positionOffset) * dotSpacing, y, radius, paint);
    }
}
