/*
 * Reads owner's playState and either tears down an active recording or starts the microphone
 * permission request; any other playState falls through untouched.
 */
package app.dispatch;

import android.Manifest;
import android.view.View;

import com.renrovel.cztbkt.columns.rhyme.rhymeMain;

/**
 * The record button of the rhyme page: a tap while recording (playState 1) stops the countdown and
 * the recorder; a tap while idle (playState 0) asks for the microphone, and ActionDispatcher mode 0
 * starts recording the chosen sentence once it is granted.
 */
public final class LanguageCheckListener implements View.OnClickListener {
    public final rhymeMain owner;

    public LanguageCheckListener(rhymeMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        rhymeMain main = owner;
        if (main.playState == 1) {
            // The timer and the recorder are each set to null after stopping, so a second tap
            // finds nothing left to stop.
            if (main.countDownTimer != null) {
                main.countDownTimer.cancel();
                main.countDownTimer = null;
            }
            if (main.recorder != null) {
                try {
                    main.recorder.stop();
                } catch (IllegalStateException e) {
                    // A failed stop is only printed, and recorder is still cleared below so the
                    // reference does not linger.
                    e.printStackTrace();
                }
                main.recorder = null;
            }
        } else if (main.playState == 0) {
            // Request code 9 with RECORD_AUDIO is the same pair ReadRecordStarter uses.
            main.mainActivity.requestPermissionsWithRationale(9, new ActionDispatcher(0, this),
                    Manifest.permission.RECORD_AUDIO);
        }
    }
}
