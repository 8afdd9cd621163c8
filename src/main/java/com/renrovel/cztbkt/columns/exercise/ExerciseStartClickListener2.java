/*
 * Routes the start button of an exerType11 screen by unit state. With m_Exerstate 0 it opens the
 * exercise start destination, or the exercise book destination when the unit _id is -400. Any
 * other state goes straight to the finish destination, and a click sound plays first in every
 * case.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.userdata.BookInfo;

public final class ExerciseStartClickListener2 implements View.OnClickListener {
    public final exerType11 owner;

    public ExerciseStartClickListener2(exerType11 screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(View view) {
        exerType11 screen = this.owner;
        screen.mainActivity.playClickSound();

        BookInfo.UnitInfo unitInfo = screen.unitInfo;

        if (unitInfo.m_Exerstate == 0) {
            if (unitInfo._id == -400) {
                screen.mainActivity.navController.navigate(R.id.id_exerbook);
            } else {
                screen.mainActivity.navController.navigate(R.id.id_exerstart);
            }
        } else {
            screen.mainActivity.navController.navigate(R.id.id_exerfinish);
        }
    }
}
