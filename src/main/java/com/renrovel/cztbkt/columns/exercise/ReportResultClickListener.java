/*
 * When the index is greater than zero, a tap flags the ads for reload and calls addExercise with
 * 132, the index and the unit id. Unlike the sibling listeners, the returned value is stored in
 * requestKey. Otherwise nothing happens.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class ReportResultClickListener implements View.OnClickListener {
    public final exerType2 host;
    public final int index;

    public ReportResultClickListener(exerType2 exerType2, int i) {
        this.host = exerType2;
        this.index = i;
    }

    @Override
    public void onClick(View view) {
        int i = this.index;
        if (i > 0) {
            MainApp.adConfig.needReload = true;
            Object obj = com.renrovel.speech.utilitis.ApiRequestTask.serialExecutor;
            exerType2 exerType2 = this.host;
            exerType2.requestKey = new ApiRequestTask(exerType2.mainActivity).addExercise(String.valueOf(132), String.valueOf(i), String.valueOf(this.host.unitInfo._id));
        }
    }
}
