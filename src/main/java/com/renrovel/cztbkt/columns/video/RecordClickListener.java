/*
 * Toggles voice recording from one button. While playState is 1 it cancels the countdown and stops
 * the recorder. While playState is 0 and holdTime is at least 100, it requests RECORD_AUDIO, with
 * the outcome routed through a DownloadCallback that holds this listener.
 */
package com.renrovel.cztbkt.columns.video;

import android.Manifest;
import android.view.View;

import androidx.annotation.NonNull;

import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;

//录音
public final class RecordClickListener implements View.OnClickListener {
    public final videoMain main;

    public RecordClickListener(@NonNull final videoMain Parent) {
        main = Parent;
    }

    @Override
    public void onClick(View v) {
        if(main.playState == 1) {
            if(main.countDownTimer != null) {
                main.countDownTimer.cancel();
                main.countDownTimer = null;
            }

            if(main.recorder != null) {
                try{
                    // stop() throws when the recorder cannot be stopped in its current state; the
                    // reference is cleared either way.
                    main.recorder.stop();
                }catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                main.recorder = null;
            }
        } else if(main.playState == 0 && main.holdTime >= 100) {
            main.mainActivity.requestPermissionsWithRationale(9, new DownloadCallback(16, this),
                    Manifest.permission.RECORD_AUDIO);
        }
    }
}
