/*
 * Sends the owning exerType8 screen straight to the exercise finish destination on any click,
 * without a click sound or any submission.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerciseFinishClickListener2 implements View.OnClickListener {
    public final exerType8 owner;

    public ExerciseFinishClickListener2(exerType8 screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(View view) {
        owner.mainActivity.navController.navigate(R.id.id_exerfinish);
    }
}
