/*
 * Holds the hint and score text views for one list row.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.widget.TextView;

public final class ScoreViewHolder {
    public TextView hintText;
    public TextView scoreText;
}
