/*
 * Sends the exerType1 owner's navigation controller to id_exerfinish on any click, with no sound
 * and no checks.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerciseFinishClickListener implements View.OnClickListener {
    public final exerType1 owner;

    public ExerciseFinishClickListener(exerType1 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.mainActivity.navController.navigate(R.id.id_exerfinish);
    }
}
