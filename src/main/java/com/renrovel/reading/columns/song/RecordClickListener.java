/*
 * Starts or stops recording. While recording (state 1) it cancels the countdown and stops the
 * recorder, nulling both; an IllegalStateException from stop is only logged. From state 0 it asks
 * for microphone permission with a DownloadCallback as the follow-up, but only if scoreWindowMs is
 * at least 100, so a value of 50 does nothing.
 */
package com.renrovel.reading.columns.song;

import android.Manifest;

import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;

/** 录音按钮 */
public final class RecordClickListener implements android.view.View.OnClickListener {
    public final songMain owner;
    public RecordClickListener(songMain owner) { this.owner = owner; }

    @Override
    public void onClick(android.view.View v) {
        if (owner.playState == 1) {
            // 录音 -> 停止
            if (owner.countDownTimer != null) {
                owner.countDownTimer.cancel();
                owner.countDownTimer = null;
            }
            if (owner.recorder != null) {
                try { owner.recorder.stop(); } catch (IllegalStateException e) { e.printStackTrace(); }
                owner.recorder = null;
            }
        } else if (owner.playState==0&&owner.scoreWindowMs >= 100) {
            // 未录音 -> 检查权限
            owner.mainActivity.requestPermissionsWithRationale(9, new DownloadCallback(8, this), Manifest.permission.RECORD_AUDIO);
        }
    }
}
