/*
 * Bundles the layout, text and icon views of one list row into public fields, with no behaviour of
 * its own, so that a row's views can travel together as one object.
 */
package com.renrovel.cztbkt.columns.video;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class VideoItemHolder {
    public LinearLayout rootLayout;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView playIcon;
    public ImageView recordIcon;
    public ImageView recoverIcon;
    public ImageView settingsIcon;
    public ImageView deleteIcon;
    public TextView tipText;
}
