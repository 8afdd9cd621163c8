/*
 * Holds references to the views of one page-track unit row so they can be reached directly; it has
 * no behaviour.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of WordListAdapter (dianduUnitView); no logic.
 */
public final class DianduUnitHolder {
    public LinearLayout container;
    public ImageView iconView;
    public TextView englishText;
    public TextView chineseText;
    public ImageView doneIcon;
    public TextView doneText;
}
