/*
 * Holds one selection: a raw item list, the selected and last indices, and the selected TextView.
 * The indices start at -1 and the view at null, meaning nothing is chosen yet.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.widget.TextView;

import java.util.ArrayList;

public final class ExerciseOptionState {
    public final ArrayList items = new ArrayList<>();
    public int selectedIndex;
    public int lastIndex;
    public TextView selectedView;

    public ExerciseOptionState() {
        this.selectedIndex = -1;
        this.lastIndex = -1;
        this.selectedView = null;
    }
}
