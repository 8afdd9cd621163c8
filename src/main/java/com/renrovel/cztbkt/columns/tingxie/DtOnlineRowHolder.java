/*
 * Plain holder for the English text, Chinese text and icon views of one row.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.widget.ImageView;
import android.widget.TextView;

public final class DtOnlineRowHolder {

    public TextView englishText;
    public TextView chineseText;
    public ImageView icon;
}
