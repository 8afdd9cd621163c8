package app.phonetic.listeners;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one list row.
 */
public final class ItemViewHolder {
    /**
     * Fields are plain and mutable, and stay null until assigned.
     */
    public LinearLayout rowLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView selectText;
}
