/*
 * Picks the next screen from currentUnit's m_Exerstate after the click sound. A zero state leads
 * to the exercise book for _id -400 or to the start screen for other ids, and a non-zero state
 * leads to the finish screen.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerType8StateClickListener implements View.OnClickListener {
    public final exerType8 type;

    public ExerType8StateClickListener(exerType8 exercise) {
        this.type = exercise;
    }

    @Override
    public void onClick(View view) {
        type.mainActivity.playClickSound();

        if (type.currentUnit.m_Exerstate == 0) {
            if (type.currentUnit._id == -400) {
                type.mainActivity.navController.navigate(R.id.id_exerbook);
            } else {
                type.mainActivity.navController.navigate(R.id.id_exerstart);
            }
        } else {
            type.mainActivity.navController.navigate(R.id.id_exerfinish);
        }
    }
}
