/*
 * Sends the user to the exercise finish destination on click, leaving unit state untouched and
 * playing no sound.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerType4FinishClickListener implements View.OnClickListener {
    public final exerType4 type;

    public ExerType4FinishClickListener(exerType4 exercise) {
        this.type = exercise;
    }

    @Override
    public void onClick(View view) {
        type.mainActivity.navController.navigate(R.id.id_exerfinish);
    }
}
