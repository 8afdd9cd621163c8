/*
 * Closes the exercise dialog's underlying dialog when the view is clicked.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ExerciseDialog owner;

    public DismissClickListener(ExerciseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dialog.dismiss();
    }
}
