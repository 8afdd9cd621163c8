/*
 * Plays the click sound and picks the screen to return to from the unit's exercise state and id.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

//返回练习点击
public final class ExerStateClickListener implements View.OnClickListener {
    public final exerType4 owner;

    public ExerStateClickListener(exerType4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        exerType4 session = this.owner;
        session.mainActivity.playClickSound();
        // StartUnitClickListener sets this state to 0 and FinishUnitClickListener sets it to 1. A
        // nonzero state goes to the finish screen. With state 0, unit id -400 goes to the book
        // screen and any other id to the start screen.
        if (session.unitInfo.m_Exerstate == 0) {
            if (session.unitInfo._id == -400) {
                session.mainActivity.navController.navigate(R.id.id_exerbook);
            } else {
                session.mainActivity.navController.navigate(R.id.id_exerstart);
            }
        } else {
            session.mainActivity.navController.navigate(R.id.id_exerfinish);
        }
    }
}
