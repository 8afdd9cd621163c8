/*
 * Toggles the host's recording attempt, but only while recordPlayCount is under 3 and attemptIndex
 * is not 2. Playback in state 3 is stopped first.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.Manifest;
import android.view.View;

public final class RecordToggleClickListener implements View.OnClickListener {
    public final exerType8 host;

    public RecordToggleClickListener(exerType8 exerType8) {
        this.host = exerType8;
    }

    @Override
    public void onClick(final View view) {
        exerType8 exerType82 = this.host;
        if (exerType82.recordPlayCount < 3 && exerType82.attemptIndex != 2) {
            if (exerType82.attemptIndex == 3 && exerType82.mediaPlayer != null && exerType82.mediaPlayer.isPlaying()) {
                exerType82.mediaPlayer.stop();
            }
            // The first tap moves to state 1 and asks for microphone permission, and the callback
            // carries code 25 and this listener. A tap in state 1 goes on to tear down.
            if (exerType82.attemptIndex != 1) {
                exerType82.attemptIndex = 1;
                exerType82.mainActivity.requestPermissionsWithRationale(9, new PermissionCallback(25, this), Manifest.permission.RECORD_AUDIO);
                return;
            }
            // Stopping cancels the countdown before releasing the recorder. Both are nulled so
            // that a later tap finds nothing left to clean up.
            if (exerType82.countDownTimer != null) {
                exerType82.countDownTimer.cancel();
                exerType82.countDownTimer = null;
            }
            if (exerType82.audioRecorder != null) {
                // If release throws IllegalStateException, the error is logged and the reference
                // is still cleared.
                try {
                    exerType82.audioRecorder.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                exerType82.audioRecorder = null;
            }
        }
    }
}
