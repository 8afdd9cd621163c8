/*
 * Plain holder of one list row's layout, icon and title views; its fields are set and read by the
 * adapter that binds the row.
 */
package beltevio;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of WordListAdapter (smallUnitView); no logic.
 */
public final class SmallUnitHolder {
    public LinearLayout rowLayout;
    public ImageView iconView;
    public TextView titleView;
}
