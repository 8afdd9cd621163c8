/*
 * Starts a session. The host's page items become the unit's exercise list, and their ids are
 * posted to the init endpoint on a cached thread pool. When the list is not empty, the unit's
 * progress is reset and navigateToExerType is called.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.Date;
import java.util.HashMap;
import exercisedata.ExerciseItem;

public final class StartExerciseClickListener implements View.OnClickListener {
    public final exerStart host;

    public StartExerciseClickListener(exerStart exerStart) {
        this.host = exerStart;
    }

    @Override
    public void onClick(View view) {
        this.host.mainActivity.playClickSound();
        exerStart exerStart = this.host;
        exerStart.unitInfo.m_exerlist = exerStart.pageItems;
        HashMap hashMap = new HashMap<>();
        hashMap.put("unitid", String.valueOf(this.host.unitInfo._id));
        int size = this.host.pageItems.size();
        hashMap.put("size", String.valueOf(size));
        // Each id gets a numbered key next to the count, so three items send size=3 with item0,
        // item1 and item2.
        for (int i = 0; i < size; i++) {
            hashMap.put("item" + i, String.valueOf(((ExerciseItem) this.host.pageItems.get(i)).exerciseId));
        }
        ApiRequestTask apiRequestTask = new ApiRequestTask(this.host.mainActivity);
        hashMap.put("funcid", String.valueOf(129));
        apiRequestTask.addCommonParams(hashMap);
        apiRequestTask.requestMode = 1;
        apiRequestTask.url = "https://api.exercise.example/v3/exerdata/exerinit";
        // The request runs in the background and is not awaited, so navigation below goes ahead
        // without its response.
        apiRequestTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
        // With an empty list the init request is still sent, but progress is not reset and no
        // navigation happens.
        if (this.host.unitInfo.m_exerlist.size() > 0) {
            BookInfo.UnitInfo unitInfo =  this.host.unitInfo;
            unitInfo.StudyingIndex = 0;
            unitInfo.m_Exerstate = 0;
            unitInfo.m_ExerStarttime = new Date();
            exerStart.navigateToExerType(this.host);
        }
    }
}
