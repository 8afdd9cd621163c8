/*
 * When clicked with a positive video id, sends an add-video request for that video in the owner's
 * current unit, using an ApiRequestTask run on its cached thread pool. An id of zero or below
 * sends nothing.
 */
package com.renrovel.cztbkt.columns.video;

import android.view.View;

import app.util.PayUtils;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.HashMap;

public final class AddVideoClickListener implements View.OnClickListener {
    public final videoMain owner;
    public final int videoId;

    public AddVideoClickListener(videoMain owner, int videoId) {
        this.owner = owner;
        this.videoId = videoId;
    }

    @Override
    public void onClick(View v) {
        if (this.videoId > 0) {
            videoMain main = this.owner;
            ApiRequestTask task = new ApiRequestTask(main.mainActivity);
            // The request carries funcid 106, the video id and the unit id, and addCommonParams
            // then adds the shared parameters.
            HashMap params = PayUtils.singletonMapPair("funcid", String.valueOf(106), "videoid", String.valueOf(this.videoId));
            params.put("unitid", String.valueOf(main.unitInfo._id));
            task.addCommonParams(params);
            task.requestMode = 1;
            task.url = "https://app.example/v3/userdata/addvideo";
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
        }
    }
}
