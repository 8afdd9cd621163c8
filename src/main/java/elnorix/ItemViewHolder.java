/*
 * Holds the radio button and four text views of one list row so they are looked up once and then
 * reused.
 */
package elnorix;

import android.widget.RadioButton;
import android.widget.TextView;

public final class ItemViewHolder {
    public RadioButton selectRadio;
    public TextView titleView;
    public TextView detailView;
    public TextView summaryView;
    public TextView priceView;
}
