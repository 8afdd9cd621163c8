/*
 * Plain holder for the views of one row: a container, a label, two icons and two spacers, with no
 * behaviour of its own.
 */
package app.translate.speech;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

public final class RowViewHolder {
    public LinearLayout container;
    public TextView label;
    public ImageView systemIcon;
    public ImageView arrow;
    public Space leftSpacer;
    public Space rightSpacer;
}
