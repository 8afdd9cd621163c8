/*
 * Sends an addExercise request carrying the constant "132", this listener's position and the unit
 * _id, and keeps the task in owner.requestTag.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class ExerciseScoreSubmitListener implements View.OnClickListener {
    public final exerType4 owner;
    /**
     * Set once in the constructor; only positive values send a request.
     */
    public final int position;

    public ExerciseScoreSubmitListener(exerType4 fragment, int scoreValue) {
        this.owner = fragment;
        this.position = scoreValue;
    }

    @Override
    public void onClick(View view) {
        // A zero or negative position makes the click do nothing.
        if (position <= 0) return;

        // pending is set before the request is built, and the task is kept in owner.requestTag.
        MainApp.adConfig.needReload = true;
        Object executor = ApiRequestTask.serialExecutor;
        owner.requestTag = new ApiRequestTask(owner.mainActivity)
                .addExercise(String.valueOf(132), String.valueOf(position),
                        String.valueOf(owner.unitInfo._id));
    }
}
