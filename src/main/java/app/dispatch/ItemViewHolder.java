/*
 * Plain holder for the views of one list row: its layout, three text views (title, subtitle,
 * duration) and five action icons.
 */
package app.dispatch;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder {

    public LinearLayout rowLayout;
    public TextView titleView;
    public TextView subtitleView;
    public TextView durationView;
    public ImageView playIcon;
    public ImageView deleteIcon;
    public ImageView editIcon;
    public ImageView shareIcon;
    public ImageView moreIcon;
}
