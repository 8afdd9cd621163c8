/*
 * Navigates to the exercise finish destination on click, without the click sound that other
 * exercise listeners play.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerType2FinishClickListener implements View.OnClickListener {
    public final exerType2 type;

    public ExerType2FinishClickListener(exerType2 exercise) {
        this.type = exercise;
    }

    @Override
    public void onClick(View view) {
        type.mainActivity.navController.navigate(R.id.id_exerfinish);
    }
}
