/*
 * Holds the row layout, icon and lock layout views of one image row, with no logic.
 */
package app.dorralin.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

public final class ImageRowHolder {
    public LinearLayout row;
    public ImageView icon;

    public ImageRowHolder() {
    }
    public LinearLayout lockLayout;
}
