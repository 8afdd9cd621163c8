package com.renrovel.cztbkt.columns.tingxie;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references only; every field is null until assigned.
 */
public final class DtTextPaperHolder {

    public TextView titleText;
    public TextView subText;
    public ImageView iconView;
    public TextView extraText;
}
