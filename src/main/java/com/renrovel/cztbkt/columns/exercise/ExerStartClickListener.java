/*
 * Starts an exercise session once its list has loaded. Clicks before listLoaded is set do nothing;
 * afterwards the finish screen opens and m_Exerstate is set to 1.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerStartClickListener implements View.OnClickListener {
    public final exerStart start;

    public ExerStartClickListener(exerStart exercise) {
        this.start = exercise;
    }

    @Override
    public void onClick(View view) {
        if (start.listLoaded) {
            start.mainActivity.playClickSound();
            start.mainActivity.navController.navigate(R.id.id_exerfinish);
            start.unitInfo.m_Exerstate = 1;
        }
    }
}
