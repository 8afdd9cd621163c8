package com.renrovel.cztbkt.columns.tingxie;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references for one row; fields stay null until set.
 */
public final class DtTextPaperRowHolder {

    public TextView titleText;
    public TextView subText;
    public ImageView iconView;
    public TextView extraText;
}
