/*
 * Holds references to one list row's container, icon, title and subtitle views.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PatternViewHolder {
    public LinearLayout container;
    public ImageView icon;
    public TextView titleText;
    public TextView subtitleText;
}
