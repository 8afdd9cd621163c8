package com.renrovel.cztbkt.columns.tingxie;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Bare view references for one row; each field is null until assigned.
 */
public final class DtOnlineRowHolder {

    public TextView titleText;
    public TextView subText;
    public ImageView iconView;
}
