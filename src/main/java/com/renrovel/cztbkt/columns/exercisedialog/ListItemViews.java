/*
 * Plain holder for one list row's layout, thumbnail and three text views; every field starts null
 * until assigned.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ListItemViews {
    public RelativeLayout itemLayout;
    public ImageView thumbnail;
    public TextView titleText;
    public TextView subtitleText;
    public TextView durationText;
}
