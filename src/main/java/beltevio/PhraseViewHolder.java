/*
 * Groups an icon view and two text views, a title and a subtitle, with no behaviour of its own.
 */
package beltevio;

import android.widget.ImageView;
import android.widget.TextView;

public final class PhraseViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
}
