/*
 * Plays the click sound, then routes by unitInfo state. A state of 0 opens id_exerbook when _id is
 * -400 and id_exerstart otherwise. Any nonzero state opens id_exerfinish.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerciseStartActionClickListener implements View.OnClickListener {
    public final exerType3 owner;

    public ExerciseStartActionClickListener(exerType3 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.mainActivity.playClickSound();

        if (owner.unitInfo.m_Exerstate == 0) {
            // Only the exact _id -400 picks the book screen; all other ids start the exercise.
            if (owner.unitInfo._id == -400) {
                owner.mainActivity.navController.navigate(R.id.id_exerbook);
            } else {
                owner.mainActivity.navController.navigate(R.id.id_exerstart);
            }
        } else {
            owner.mainActivity.navController.navigate(R.id.id_exerfinish);
        }
    }
}
