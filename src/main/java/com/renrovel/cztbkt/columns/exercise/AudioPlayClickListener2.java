/*
 * Plays the audio file whose path is in the tapped view's tag through the host's shared
 * MediaPlayer, but only while the host's attemptIndex is 0. attemptIndex is set to 3 before
 * loading and back to 0 if loading fails. The tapped view's id goes into tickCount, and one icon's
 * level is reset to 0 while ImageFragment updates the other, according to which control was
 * tapped.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ImageFragment;
import app.util.PayUtils;

import java.io.IOException;

public final class AudioPlayClickListener2 implements View.OnClickListener {
    public final exerType8 host;

    public AudioPlayClickListener2(exerType8 exerType8) {
        this.host = exerType8;
    }

    @Override
    public void onClick(View view) {
        exerType8 exerType82 = this.host;
        // Any nonzero attemptIndex makes taps do nothing, such as the 3 set below or a value set
        // by the record listener.
        if (exerType82.attemptIndex != 0) {
            return;
        }
        String tag = (String) view.getTag();
        // Views with no tag, and tags naming a file that does not exist, are ignored before the
        // player is touched.
        if (tag == null || !PayUtils.fileExists(tag)) {
            return;
        }
        if (this.host.mediaPlayer != null) {
            exerType8 exerType83 = this.host;
            // This is set before prepare, so taps that arrive while a clip is loading hit the
            // early return above.
            exerType83.attemptIndex = 3;
            if (exerType83.mediaPlayer.isPlaying()) {
                this.host.mediaPlayer.stop();
            }
            // reset puts the player back in its idle state, which setDataSource needs, whether the
            // previous clip finished or was stopped.
            this.host.mediaPlayer.reset();
            // Load errors are logged, not rethrown; the state returns to 0 and playback is skipped.
            try {
                this.host.mediaPlayer.setDataSource(tag);
                this.host.mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                this.host.mediaPlayer.reset();
                this.host.attemptIndex = 0;
                return;
            }
            if (!this.host.mediaPlayer.isPlaying()) {
                exerType8 exerType84 = this.host;
                int id = view.getId();
                exerType84.tickCount = id;
                // The original-audio icon and the three play-record controls each reset their own
                // icon and update the other one.
                if (id == R.id.ivAudio0) {
                    exerType8 exerType85 = this.host;
                    exerType85.audioIcon.setImageLevel(0);
                    ImageFragment.updateImageLevel(this.host.playRecordIcon);
                } else if (id == R.id.ivPlayrecord || id == R.id.rlPlayRecord || id == R.id.tvPlayrecordText) {
                    this.host.playRecordIcon.setImageLevel(0);
                    ImageFragment.updateImageLevel(this.host.audioIcon);
                }
                this.host.mediaPlayer.start();
            }
        }
    }
}
