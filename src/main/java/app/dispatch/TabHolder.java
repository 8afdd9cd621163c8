/*
 * Holds one tab's label and layout views.
 */
package app.dispatch;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class TabHolder {

    public TextView label;
    public LinearLayout layout;
}
