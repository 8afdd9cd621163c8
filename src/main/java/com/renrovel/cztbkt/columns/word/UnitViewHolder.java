/*
 * Plain holder of two text views and five image views for one unit item; it has no behaviour of
 * its own.
 */
package com.renrovel.cztbkt.columns.word;

import android.widget.ImageView;
import android.widget.TextView;

public final class UnitViewHolder {
    public TextView wordView;
    public TextView titleView;
    public ImageView coverImage;
    public ImageView badgeImage;
    public ImageView lockImage;
    public ImageView checkImage;
    public ImageView arrowImage;
}
