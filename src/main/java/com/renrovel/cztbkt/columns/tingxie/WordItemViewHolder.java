/*
 * Groups the views of one word-list row: its layout, text fields for number, word, name, meaning,
 * sentence and index, and a play container.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

// 每个条项
public final class WordItemViewHolder {
    public LinearLayout rowLayout;
    public TextView numberText;
    public TextView wordText;
    public TextView nameText;
    public TextView meaningText;
    public TextView sentenceText;
    public TextView indexText;
    public FrameLayout playContainer;
}
