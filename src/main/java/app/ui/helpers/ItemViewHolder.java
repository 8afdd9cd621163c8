/*
 * Plain holder for one item's container frame and its title, subtitle and value text views.
 */
package app.ui.helpers;

import android.widget.FrameLayout;
import android.widget.TextView;

public final class ItemViewHolder {
    public FrameLayout container;
    public TextView    titleView;
    public TextView    subtitleView;
    public TextView    valueView;
}
