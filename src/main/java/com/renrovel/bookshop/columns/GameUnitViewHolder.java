/*
 * Plain holder of a game unit cell's three text views and the frame around them, set and read by
 * the code that binds the cell.
 */
package com.renrovel.bookshop.columns;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Views of one game unit cell: name, correct rate, time, and the frame that carries the lock.
 */
public final class GameUnitViewHolder {
    public TextView valueView;
    public TextView rateView;
    public TextView titleView;
    public FrameLayout container;
}
