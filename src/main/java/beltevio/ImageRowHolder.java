/*
 * Groups a row's image, layout and title views in one object, with no behaviour of its own.
 */
package beltevio;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ImageRowHolder {
    public ImageView imageView;
    public LinearLayout rowLayout;
    public TextView titleView;
}
