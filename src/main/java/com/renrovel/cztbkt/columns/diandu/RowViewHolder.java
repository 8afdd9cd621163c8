/*
 * Caches an icon view and a label text view for one list row.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder {
    public ImageView iconView;
    public TextView labelText;

    public RowViewHolder() {
    }
}
