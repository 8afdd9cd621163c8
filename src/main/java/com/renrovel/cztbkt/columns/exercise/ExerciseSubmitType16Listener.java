/*
 * Sends an addExercise request with code 132, this listener's itemIndex and the _id of the
 * exerType16 page's unitInfo, storing the call's result in requestTag, and sets
 * MainApp.adConfig.needReload first. An index of 0 or below makes the click do nothing.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class ExerciseSubmitType16Listener implements View.OnClickListener {
    public final exerType16 page;
    public final int itemIndex;

    public ExerciseSubmitType16Listener(exerType16 _this, int index) {
        page = _this;
        itemIndex = index;
    }

    @Override
    public void onClick(View v) {
        if(itemIndex > 0) {
            MainApp.adConfig.needReload = true;
            Object tag = ApiRequestTask.serialExecutor;
            exerType16 _this = page;
            MainActivity ma = _this.mainActivity;
            ApiRequestTask request = new ApiRequestTask(ma);
            _this.requestTag = request.addExercise(String.valueOf(132), String.valueOf(itemIndex), String.valueOf(_this.unitInfo._id));
        }
    }
}
