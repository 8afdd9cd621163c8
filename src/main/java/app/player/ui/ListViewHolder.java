/*
 * Plain holder caching one text view and one layout.
 */
package app.player.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ListViewHolder {

    public TextView label;
    public LinearLayout layout;
}
