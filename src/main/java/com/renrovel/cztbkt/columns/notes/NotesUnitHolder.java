/*
 * Plain holder for the four views of one notes row; the adapter sets and reads the fields
 * directly.
 */
package com.renrovel.cztbkt.columns.notes;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of WordListAdapter (notesUnitView); no logic.
 */
public final class NotesUnitHolder {
    public ImageView iconView;
    public TextView englishText;
    public TextView chineseText;
    public TextView freeText;
}
