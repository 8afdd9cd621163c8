/*
 * Passes its ExerciseSlot's index to the exercise's selectBlank, reading it at click time, so a
 * changed slot index takes effect without a new listener.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

public final class ExerType9IndexClickListener implements View.OnClickListener {
    public final exerType9 type;
    public final ExerciseSlot slot;

    public ExerType9IndexClickListener(exerType9 exercise, ExerciseSlot slot) {
        this.type = exercise;
        this.slot = slot;
    }

    @Override
    public void onClick(View view) {
        type.selectBlank(slot.index);
    }
}
