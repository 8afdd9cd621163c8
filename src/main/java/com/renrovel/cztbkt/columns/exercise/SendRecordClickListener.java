/*
 * Click handler for exerType3. When the count fixed at construction is positive, it sets the ad
 * config's needReload flag and sends an addExercise request with the constant 132, the count and
 * the unit id.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

//发送记录点击 - 题型3
public final class SendRecordClickListener implements View.OnClickListener {
    public final exerType3 owner;
    public final int count;

    public SendRecordClickListener(exerType3 owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        int score = this.count;
        if (score > 0) {
            MainApp.adConfig.needReload = true;
            exerType3 session = this.owner;
            // The value returned by addExercise is stored in the owner's expectedKey; a count of 0
            // or less sends nothing and leaves it unchanged.
            session.expectedKey = new ApiRequestTask(session.mainActivity).addExercise(String.valueOf(132), String.valueOf(score), String.valueOf(session.unitInfo._id));
        }
    }
}
