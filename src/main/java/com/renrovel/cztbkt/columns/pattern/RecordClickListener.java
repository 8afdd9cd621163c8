/*
 * Toggles recording on the follow-reading screen. When playState is 1, it cancels the countdown
 * timer, stops the audio task and clears both references. When playState is 0, it asks for the
 * RECORD_AUDIO permission and passes a type-4 DownloadCallback that wraps this listener.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.view.View;

import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;

public final class RecordClickListener implements View.OnClickListener {

    public final patternFollow follow;

    public RecordClickListener(patternFollow f) {
        this.follow = f;
    }

    @Override
    public void onClick(View v) {
        patternFollow p = follow;

        if(p.playState == 1) {
            if(p.countDownTimer != null) {
                p.countDownTimer.cancel();
                p.countDownTimer = null;
            }
            if(p.audioTask != null) {
                try {
                    p.audioTask.stop();
                }
                catch(IllegalStateException e) {
                    // stop() can throw when the task is not in a stoppable state, and catching it
                    // lets the reference be cleared anyway.
                    e.printStackTrace();
                }
                p.audioTask = null;
            }
        } else if(p.playState == 0) {
            // A pauseDuration below 100 makes the click do nothing.
            if (p.pauseDuration < 100) return;
            p.mainActivity.requestPermissionsWithRationale(9, new DownloadCallback(4,this), "android.permission.RECORD_AUDIO");
        }
    }
}
