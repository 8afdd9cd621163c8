/*
 * Moves to the exercise finish destination when clicked; unlike the state listeners, it plays no
 * click sound first.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerType6FinishClickListener implements View.OnClickListener {
    public final exerType6 type;

    public ExerType6FinishClickListener(exerType6 exercise) {
        this.type = exercise;
    }

    @Override
    public void onClick(View view) {
        type.mainActivity.navController.navigate(R.id.id_exerfinish);
    }
}
