/*
 * Click handler for exerType7. When the count fixed at construction is positive, it sets the ad
 * config's needReload flag and sends an addExercise request with the constant 132, the count and
 * the unit id.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

//发送统计点击 - 题型7
public final class SendStatClickListener implements View.OnClickListener {
    public final exerType7 owner;
    public final int count;

    public SendStatClickListener(exerType7 owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        int score = this.count;
        if (score > 0) {
            MainApp.adConfig.needReload = true;
            exerType7 session = this.owner;
            // The value returned by addExercise is stored in the owner's requestTag; a count of 0
            // or less sends nothing and leaves it unchanged.
            session.requestTag = new ApiRequestTask(session.mainActivity).addExercise(String.valueOf(132), String.valueOf(score), String.valueOf(session.unitInfo._id));
        }
    }
}
