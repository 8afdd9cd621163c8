/*
 * Sends an addExercise request with code 132, this listener's itemIndex and the _id of the
 * exerType1 page's currentQuestion, storing the call's result in selectedAnswer, and sets
 * MainApp.adConfig.needReload first. An index of 0 or below makes the click do nothing.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class ExerciseSubmitListener implements View.OnClickListener {
    public final exerType1 page;
    public final int itemIndex;

    public ExerciseSubmitListener(exerType1 _this, int index) {
        page = _this;
        itemIndex = index;
    }

    @Override
    public void onClick(View v) {
        if(itemIndex > 0) {
            MainApp.adConfig.needReload = true;
            Object tag = ApiRequestTask.serialExecutor;
            exerType1 _this = page;
            MainActivity ma = _this.mainActivity;
            ApiRequestTask request = new ApiRequestTask(ma);
            _this.selectedAnswer = request.addExercise(String.valueOf(132), String.valueOf(itemIndex), String.valueOf(_this.currentQuestion._id));
        }
    }
}
