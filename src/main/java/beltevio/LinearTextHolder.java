/*
 * Groups a layout and its text view in one object, with no behaviour of its own.
 */
package beltevio;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class LinearTextHolder {
    public LinearLayout layout;
    public TextView textView;
}
