/*
 * Holds the title, description and image views of one unit row.
 */
package com.renrovel.cztbkt.columns.wordvideo;

import android.widget.ImageView;
import android.widget.TextView;

public final class UnitViewHolder {
    public TextView titleView;
    public TextView descView;
    public ImageView imageView;
}
