/*
 * Groups the title, subtitle and icon views of one item row; no behavior.
 */
package com.renrovel.bookshop.columns;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public ImageView iconImage;
}
