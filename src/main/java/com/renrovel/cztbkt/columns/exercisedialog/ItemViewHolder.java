/*
 * Plain public fields for the views of one WordListAdapter row of the unit kind: a container, two
 * images and four texts. Other code fills and reads them.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of WordListAdapter (classUnitView); no logic.
 */
public final class ItemViewHolder {
    public FrameLayout container;
    public ImageView iconView;
    public ImageView coverImage;
    public TextView countText;
    public TextView subtitleText;
    public TextView statusText;
    public TextView inputText;
}
