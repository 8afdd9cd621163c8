/*
 * Holds references to the views of one exercise unit row so they can be reached directly; it has
 * no behaviour.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row (item_exerunit) of the exercise unit list, kept as the row's tag.
 */
public final class ExerUnitHolder {
    public FrameLayout unitFrame;
    public TextView nameText;
    public TextView indexText;
    public TextView titleText;
    public TextView cnText;
    public TextView freeText;
    public ImageView doneIcon;
    public TextView doneText;
    public TextView unitTypeText;
}
