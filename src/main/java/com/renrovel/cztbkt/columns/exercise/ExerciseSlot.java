/*
 * Plain mutable holder for one blank; KeypadTouchListener edits its display within maxLength.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.widget.TextView;

public final class ExerciseSlot {

    public int index;
    public String label;
    public String answer;
    public String[] options;
    public TextView display;
    public int maxLength;
}
