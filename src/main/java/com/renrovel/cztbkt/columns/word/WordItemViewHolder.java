/*
 * Groups the views of one word list item in mutable public fields, which stay null until the code
 * that builds the item assigns them.
 */
package com.renrovel.cztbkt.columns.word;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class WordItemViewHolder {

    public FrameLayout container;

    public TextView titleText;
    public TextView inputText;
    public TextView statusText;
    public ProgressBar progressBar;

    public ImageView iconView;
    public TextView countText;
    public ImageView coverImage;
    public TextView hintText;
    public TextView subtitleText;

}
