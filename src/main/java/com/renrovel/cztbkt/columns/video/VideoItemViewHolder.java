/*
 * Bundles references to one list row's text and image views; it has no behavior, and each field
 * stays null until the code building the row assigns it.
 */
package com.renrovel.cztbkt.columns.video;

import android.widget.ImageView;
import android.widget.TextView;

public final class VideoItemViewHolder {
    public TextView nameView;
    public TextView infoView;
    public TextView detailView;
    public TextView titleView;
    public ImageView statusIcon;
    public ImageView thumbnail;
    public ImageView container;
    public TextView englishText;
    public TextView chineseText;
    public TextView doneText;
}
