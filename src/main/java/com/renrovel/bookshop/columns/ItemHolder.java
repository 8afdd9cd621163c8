/*
 * Plain holder for one list row: an icon view and five text views.
 */
package com.renrovel.bookshop.columns;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemHolder {
    public ImageView iconView;
    public TextView titleText, countText, tagText, statusText, descriptionText;
}
