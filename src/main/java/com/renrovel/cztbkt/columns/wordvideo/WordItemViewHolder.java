/*
 * Holds the icon, container layout, title and subtitle views that make up one list row.
 */
package com.renrovel.cztbkt.columns.wordvideo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class WordItemViewHolder {
    public ImageView iconView;
    public LinearLayout container;
    public TextView titleView;
    public TextView subtitleView;
}
