/*
 * Plain holder caching two text views and two layouts, with no behavior of its own.
 */
package app.player.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder {

    public TextView label;
    public LinearLayout layout;
    public TextView titleView;
    public LinearLayout container;
}
