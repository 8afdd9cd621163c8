/*
 * Plays the audio clip whose path is stored in the clicked view's tag, using the host screen's
 * shared MediaPlayer, and swaps the play, pause and record icons to match. A clip that is already
 * playing is stopped and its control's icon reset before the new source is prepared synchronously.
 * The field remainingSeconds works as a gate: each accepted click sets it to 3, and clicks are
 * ignored while it is nonzero. If preparing fails, the handler restores the idle icons and the
 * record prompt and reopens the gate.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.animation.ObjectAnimator;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.IOException;
import java.util.Locale;

public final class AudioPlayClickListener implements View.OnClickListener {

    public final patternMain pattern;

    public AudioPlayClickListener(patternMain ctx) {
        this.pattern = ctx;
    }


    @Override
    public void onClick(View v) {
        patternMain p = pattern;
        if(p.mediaPlayer == null) return;
        // A nonzero value means an earlier click is still being handled, so this click is dropped;
        // within this method only the failure path sets it back to 0.
        if(p.remainingSeconds != 0) return;
        String audioSource = (String) v.getTag();
        if(audioSource == null) return;
        p.remainingSeconds = 3;

        if (p.mediaPlayer.isPlaying()) {
            p.mediaPlayer.stop();

            // currentStep holds the id of the control that started the previous clip, so that
            // control's icon can be reset.
            int selectedId = p.currentStep;
            if (selectedId == R.id.ivAudio0) {
                p.audioButton.setImageResource(R.drawable.ic_playdd);
            } else if (selectedId == R.id.ivPlayrecord ||
                    selectedId == R.id.rlPlayRecord ||
                    selectedId == R.id.tvPlayrecordText) {

                ImageFragment.updateImageLevel(p.recordPlayImage);
            }
        }

        try {
            // Reset the MediaPlayer for new data and
            // instruct the object
            // to buffer and get ready to play
            p.mediaPlayer.reset();
            p.mediaPlayer.setDataSource(audioSource);
            // prepare() blocks until the source is ready and throws IOException for an unreadable
            // path, which sends control to the catch block.
            p.mediaPlayer.prepare();
        } catch(IOException e) {
            p.recordButton.setImageResource(R.drawable.ic_record);

            int selectedId = p.currentStep;
            if (selectedId == R.id.ivAudio0) {
                p.audioButton.setImageResource(R.drawable.ic_playdd);
            } else if (selectedId == R.id.ivPlayrecord ||
                    selectedId == R.id.rlPlayRecord ||
                    selectedId == R.id.tvPlayrecordText) {

                ImageFragment.updateImageLevel(p.recordPlayImage);
            }

            p.hasRecorded = true;
            // Reopening the gate here lets the user retry at once after a failed load.
            p.remainingSeconds = 0;
            Locale lang = Locale.CHINESE;
            String msg = "点击录音，%d秒后自动结束";
            int seconds = p.recordLimitSeconds;
            String prompt = String.format(lang, msg, seconds);
            p.recordText.setText(prompt);
            return;
        }

        int selectedId = v.getId();
        // Remember which control started this clip so that a later click or a failure resets the
        // right icon.
        p.currentStep = selectedId;
        if (selectedId == R.id.ivAudio0) {
            p.wordImage.setCameraDistance(60000);
            // Spins the word image one full turn around its vertical axis over 2000 ms, and the
            // raised camera distance softens the perspective stretch during the turn.
            ObjectAnimator anim = ObjectAnimator.ofFloat(p.wordImage, "rotationY", 0.0f, 360.0f);
            anim.setDuration(2000);
            anim.start();
            p.audioButton.setImageResource(R.drawable.ic_pausedd);
            ImageFragment.updateImageLevel(p.recordPlayImage);
        } else if (selectedId == R.id.ivPlayrecord ||
                selectedId == R.id.rlPlayRecord ||
                selectedId == R.id.tvPlayrecordText) {

            p.recordPlayImage.setImageLevel(0);
            p.audioButton.setImageResource(R.drawable.ic_playdd);
        }
        p.mediaPlayer.start();
    }
}
