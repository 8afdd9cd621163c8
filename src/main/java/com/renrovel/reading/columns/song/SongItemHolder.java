/*
 * Plain holder of one song row's container, title, icon and subtitle views.
 */
package com.renrovel.reading.columns.song;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SongItemHolder {
    public LinearLayout container;
    public TextView titleView;
    public ImageView iconView;
    public TextView subtitleView;
}
