/*
 * For a positive value, flags the shared ad configuration for reload and starts an addExercise
 * request with the fixed value 132, the value and the unit id. The returned task is kept in the
 * screen's pendingTask, and zero or negative values make the click do nothing.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class ExerciseSubmitAnswerListener implements View.OnClickListener {
    public final exerType15 screen;
    public final int value;

    public ExerciseSubmitAnswerListener(exerType15 activity, int value) {
        this.screen = activity;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        if (value > 0) {
            MainApp.adConfig.needReload = true;

            Object id = ApiRequestTask.serialExecutor;

            exerType15 type15 = this.screen;
            MainActivity activity = type15.mainActivity;

            type15.pendingTask = (new ApiRequestTask(activity).addExercise(String.valueOf(132), String.valueOf(value), String.valueOf(type15.unitInfo._id)));
        }
    }
}
