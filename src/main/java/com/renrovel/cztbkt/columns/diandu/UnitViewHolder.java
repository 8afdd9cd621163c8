/*
 * Caches the views of one unit list row: title, name and time texts, unit and lock icons, and the
 * row layout.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class UnitViewHolder {
    public TextView titleText;
    public ImageView iconView;
    public ImageView lockIcon;
    public TextView nameText;
    public TextView timeText;
    public LinearLayout itemLayout;

    public UnitViewHolder() {
    }
}
