/*
 * Holds references to the views of one unit row so code that fills the row can reach them
 * directly; every field starts null until it is assigned.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.renrovel.speech.utilitis.ColumnView;

/**
 * The views of one row of WordListAdapter (abdcUnitView); no logic.
 */
public final class UnitViewHolder {
    public FrameLayout unitFrame;
    public TextView nameText;
    public TextView indexText;
    public TextView titleText;
    public TextView cnText;
    public TextView freeText;
    public ImageView selectIcon;
    public ColumnView wordInfoChart;
    public TextView wordInfoText;
    public TextView unitTypeText;
}
