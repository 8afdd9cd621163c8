/*
 * Lays out visible children in rows, wrapping to a new row when the next child would not fit.
 * onMeasure walks the children, adding widths plus spacing until a child would pass the width left
 * after padding, then starts a new row; it reports the widest row and the sum of row heights plus
 * gaps. onLayout repeats the same walk with the measured sizes to place each child. Both passes
 * skip GONE children and use the same wrap test, so the rows placed are the rows measured.
 */
package com.renrovel.speech.utilitis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout that places its children left to right and starts a new line when the next child does
 * not fit, like words in a paragraph. Used for the word bank and the answer blanks of the
 * exercises.
 */
public class WordWrapView extends ViewGroup {
    // Gap in pixels between neighbouring children and between lines
    public int spacing;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Spacing is 4dp rounded to whole pixels: at density 2.75, 4 × 2.75 + 0.5 = 11.5, which
        // truncates to 11.
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width means no limit, so every child stays on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            maxWidth = Integer.MAX_VALUE;
        int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // Each child may be at most the full row width, and never a negative width. A child as
            // wide as the row then sits alone on its row.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(lineLimit, 0), MeasureSpec.AT_MOST), heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child that would pass the right edge starts a new line, unless it is the first of
            // its line.
            if (lineWidth > 0 && lineWidth + spacing + w > lineLimit) {
                // This closes the row: its width counts toward the widest row, and its height plus
                // one gap is added to the total. The current child opens the next row.
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + spacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // The last row is never closed in the loop, so it is added here without a trailing gap.
        // With no visible children both values stay 0, and only the padding is measured.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // resolveSize lets an EXACTLY or AT_MOST parent spec override or cap the wanted size.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is in the view's own coordinates. x already includes the left padding
        // and the gap after the previous child, so x + w > lineLimit gives the same wrap decision
        // as onMeasure's lineWidth + spacing + w > lineLimit.
        int lineLimit = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > getPaddingLeft() test keeps the first child of a row on that row even when
            // it is too wide.
            if (x > getPaddingLeft() && x + w > lineLimit) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
