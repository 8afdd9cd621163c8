/*
 * Groups one row's icon view and its title, subtitle and translation text views in public fields.
 */
package app.phonetic.listeners;

import android.widget.ImageView;
import android.widget.TextView;

public final class PhoneticItemHolder {
   public ImageView icon;
   public TextView title;
   public TextView subtitle;
    public TextView translation;
}
