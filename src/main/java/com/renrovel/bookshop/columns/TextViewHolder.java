/*
 * Holds the three text views of one word-list row for reuse.
 */
package com.renrovel.bookshop.columns;

import android.widget.TextView;

public final class TextViewHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
}
