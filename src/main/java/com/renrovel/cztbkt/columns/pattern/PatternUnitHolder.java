/*
 * Plain holder for the views of one pattern row, with the row's container; the adapter sets and
 * reads the fields directly.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of WordListAdapter (patternUnitView); no logic.
 */
public final class PatternUnitHolder {
    public LinearLayout container;
    public ImageView iconView;
    public TextView englishText;
    public TextView chineseText;
}
