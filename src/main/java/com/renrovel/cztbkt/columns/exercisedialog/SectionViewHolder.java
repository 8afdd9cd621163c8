/*
 * Plain public fields for the views of one WordListAdapter section row: its layout, three texts
 * and a lock icon. The class has no behaviour of its own.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one row of WordListAdapter (classMainView); no logic.
 */
public final class SectionViewHolder {
    public RelativeLayout sectionLayout;
    public TextView nameText;
    public TextView subNameText;
    public TextView freeText;
    public ImageView lockIcon;
}
