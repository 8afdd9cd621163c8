/*
 * Plain holder for one video row's views, with no behavior; every field starts null until
 * assigned.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class VideoItemViews {
    public TextView titleText;
    public FrameLayout container;
    public ImageView coverImage;
    public ImageView playIcon;
    public TextView lengthText;
    public TextView subtitleText;
    public TextView countText;
}
