/*
 * Plain holder for the views of one section row, so that an adapter can keep references to them;
 * it has no behavior.
 */
package com.renrovel.reading.columns.song;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SectionViewHolder {
    public LinearLayout container;
    public TextView titleView;
    public ImageView statusIcon;
    public TextView durationView;
    public ImageView arrowIcon;
    public TextView subtitleView;
    public ImageView playIcon;
    public ImageView replayIcon;
    public ImageView recordIcon;
}
