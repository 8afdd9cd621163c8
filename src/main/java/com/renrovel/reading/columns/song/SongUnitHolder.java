/*
 * Plain holder for the views of one song row, with its container; the adapter sets and reads the
 * fields directly.
 */
package com.renrovel.reading.columns.song;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of WordListAdapter (songUnitView); no logic.
 */
public final class SongUnitHolder {
    public LinearLayout container;
    public ImageView iconView;
    public TextView englishText;
    public TextView chineseText;
}
