/*
 * GridView subclass that gives every child in a row the same height. After each layout pass, and
 * after a scroll changes the first visible position, it walks the visible children in groups of
 * columnCount, finds the tallest one and raises the minimum height of the others to match.
 * columnCount follows the column setting: it is read from the XML numColumns attribute (default 2)
 * or set through setNumColumns. lastFirstVisiblePosition is updated while scrolling and restored
 * as the selection whenever the column count is set again.
 */
package com.renrovel.speech.utilitis;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

/**
 * 自动行高的自定义GridView
 */
public class AutoRowHeightGridView extends GridView {
    /**
     * Number of children treated as one row by alignRowHeights; the Context-only constructor
     * leaves it at 1.
     */
    public int columnCount = 1;
    /**
     * First visible adapter position seen at the last scroll check, used to detect newly shown
     * rows and to restore the position after a column change.
     */
    public int lastFirstVisiblePosition;

    public AutoRowHeightGridView(Context context) {
        super(context);
    }

    public AutoRowHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        columnCount = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "numColumns", 2);
    }

    public AutoRowHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnCount = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "numColumns", 2);
    }

    @Override
    public void setNumColumns(int numColumns) {
        this.columnCount = numColumns;
        super.setNumColumns(numColumns);
        Log.d("AutoRowHeightGridView", "setSelection --> " + lastFirstVisiblePosition);
        // Rows regroup when the column count changes, so the saved position is reapplied to keep
        // the same item in view.
        setSelection(lastFirstVisiblePosition);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Sets the current count again rather than a new one, so a configuration change mainly
        // triggers the position restore.
        setNumColumns(columnCount);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Aligning after super has placed the children means the heights come from the fresh
        // layout.
        alignRowHeights();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        int currentFirstVisiblePosition = getFirstVisiblePosition();
        // Realigns only when new children come into view, not on every pixel of scrolling.
        if (lastFirstVisiblePosition != currentFirstVisiblePosition) {
            lastFirstVisiblePosition = currentFirstVisiblePosition;
            alignRowHeights();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 设置正确的高度行
     */
    public final void alignRowHeights() {
        if (getAdapter() != null) {
            // Child indices count from the first visible child, e.g. 3 columns and 7 children give
            // rows 0-2, 3-5 and 6.
            for (int row = 0; row < getChildCount(); row += columnCount) {
                int maxHeight = 0;
                // 第一次计算最大高度
                for (int j = row; j < row + columnCount; j++) {
                    View v = getChildAt(j);
                    if (null != v) {
                        if (v.getHeight() > maxHeight) {
                            maxHeight = v.getHeight();
                        }
                    }
                }
                if (maxHeight > 0) {
                    // 第二次将高度和最大高度不一致的项设为最大高度
                    for (int j = row; j < row + columnCount; j++) {
                        View v = getChildAt(j);
                        if (null != v && v.getHeight() != maxHeight) {
                            // Raising only the minimum height lets the next measure grow the
                            // shorter cells, while cells already at maxHeight are left alone.
                            v.setMinimumHeight(maxHeight);
                        }
                    }
                }
            }
        }
    }
}
