/*
 * For a positive index, sets the ad config's reload flag and starts an addExercise request with
 * 132, the index and the unit id as strings. The request result is kept in requestTag. An index of
 * zero or below does nothing, so no request is made.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class PlayButtonListener implements View.OnClickListener {
    public final exerType11 host;
    public final int index;

    public PlayButtonListener(exerType11 exerType11, int i) {
        this.host = exerType11;
        this.index = i;
    }

    @Override
    public void onClick(View view) {
        int i = this.index;
        if (i > 0) {
            MainApp.adConfig.needReload = true;
            exerType11 exerType11 = this.host;
            Object obj = com.renrovel.speech.utilitis.ApiRequestTask.serialExecutor;
            exerType11.requestTag = new ApiRequestTask(exerType11.mainActivity).addExercise(String.valueOf(132), String.valueOf(i), String.valueOf(this.host.unitInfo._id));
        }
    }
}
