/*
 * Touch handler for two kinds of views, chosen by mode. Mode 0 gives an exercise-dialog button a
 * pressed background. On release it plays either a click sound or a lesson audio file named by the
 * data string, then rechecks the dialog's answers. Any other mode passes a finger lift on a text
 * field to a language-check listener. The owner and data objects are cast according to the mode,
 * so they must match it. Every path returns false, so the view's own handling of the event still
 * runs.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.renrovel.cztbkt.R;

import java.io.IOException;

import languagecheck.LanguageCheckListener;

public final class ButtonTouchListener implements View.OnTouchListener {
    /**
     * Selects the branch in onTouch: 0 is the button branch, and any other value is the text-field
     * branch.
     */
    public final int mode;
    public final Object owner;
    public final Object data;

    public ButtonTouchListener(Object owner, Object data, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_yellow_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(R.drawable.gradual_yellow);
                    String str = (String) this.data;
                    ExerciseDialog owner = (ExerciseDialog) this.owner;
                    // Null, or a string of three characters or fewer, counts as no audio and gets
                    // a click sound. For example "a.mp" (4 characters) plays owner.lessonPath +
                    // "a.mp".
                    if (str == null || str.length() <= 3) {
                        owner.activity.playClickSound();
                    } else if (owner.mediaPlayer != null) {
                        if (owner.mediaPlayer.isPlaying()) {
                            owner.mediaPlayer.stop();
                        }
                        // reset returns the player to its idle state so a new data source can be
                        // set, whether or not it was playing.
                        owner.mediaPlayer.reset();
                        try {
                            owner.mediaPlayer.setDataSource(owner.lessonPath + str);
                            owner.mediaPlayer.prepare();
                            owner.mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on every release or cancel, even when loading the audio threw an
                    // IOException.
                    ExerciseDialog.checkAnswers(owner);
                }
                return false;
            default:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LanguageCheckListener owner2 = (LanguageCheckListener) this.owner;
                    // A tap more than 300 ms after the previous one starts over.
                    long elapsed = System.currentTimeMillis() - owner2.lastTapTime;
                    // The elapsed < 0 test also resets on a clock that moved backwards. For
                    // example, a last tap at 1000 with now at 1250 keeps tapActive, while now at
                    // 1400 clears it.
                    if (elapsed < 0L || elapsed > 300L) {
                        owner2.tapActive = false;
                    }
                    LanguageCheckListener.onTextViewTapped(owner2, (AutoCompleteTextView) this.data);
                    view.performClick();
                    return false;
                }
                return false;
        }
    }
}
