/*
 * Plays the click sound, then navigates according to the host's current question state. State 0
 * goes to the start screen, or to the book screen when the question id is -400. Any other state
 * goes to the finish screen.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerciseNavClickListener3 implements View.OnClickListener {
    public final exerType1 host;

    public ExerciseNavClickListener3(exerType1 exerType1) {
        this.host = exerType1;
    }

    @Override
    public void onClick(final View view) {
        this.host.mainActivity.playClickSound();
        int i = this.host.currentQuestion.m_Exerstate;
        if (i == 0) {
            if (this.host.currentQuestion._id == -400) {
                this.host.mainActivity.navController.navigate(R.id.id_exerbook);
            } else {
                this.host.mainActivity.navController.navigate(R.id.id_exerstart);
            }
        } else {
            this.host.mainActivity.navController.navigate(R.id.id_exerfinish);
        }
    }
}
