/*
 * Plain holder of one list row's title text view and its container layout; its fields are set and
 * read by the adapter that binds the row.
 */
package beltevio;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of WordListAdapter (letterView); no logic.
 */
public final class LetterViewHolder {
    public TextView titleView;
    public LinearLayout container;
}
