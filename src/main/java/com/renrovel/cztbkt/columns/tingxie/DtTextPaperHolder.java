/*
 * Plain holder for one row's English, phonetic and Chinese text views plus its icon.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.widget.ImageView;
import android.widget.TextView;

public final class DtTextPaperHolder {

    public TextView englishText;
    public TextView phoneticText;
    public ImageView icon;
    public TextView chineseText;
}
