/*
 * Holds the word, meaning and hint text views for one list row.
 */
package app.dorralin.ui;

import android.widget.TextView;

public final class TextViewHolder {
    public TextView wordText;
    public TextView meaningText;
    public TextView hintText;

    public TextViewHolder() {
    }
}
