/*
 * Opens the exercise finish destination when clicked, with no click sound and no state change.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerType3FinishClickListener implements View.OnClickListener {
    public final exerType3 type;

    public ExerType3FinishClickListener(exerType3 exercise) {
        this.type = exercise;
    }

    @Override
    public void onClick(View view) {
        type.mainActivity.navController.navigate(R.id.id_exerfinish);
    }
}
