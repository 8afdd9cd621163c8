/*
 * Holds a single label text view in a public field.
 */
package app.phonetic.listeners;

import android.widget.TextView;

public final class PhoneticLabelHolder {
   public TextView label;
}
