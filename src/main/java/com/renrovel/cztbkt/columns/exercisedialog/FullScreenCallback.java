/*
 * Callback for the full-screen lesson with two roles: it shows a loaded bitmap in the slide image,
 * and when an exercise finishes it clears the dialog, resumes playback and moves on to the next
 * exercise's trigger time.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.graphics.Bitmap;

import com.renrovel.speech.utilitis.BitmapCallback;

import model.QuestionState;

import com.renrovel.cztbkt.columns.ganhuo.LanguageCheckListener;

public final class FullScreenCallback implements BitmapCallback, LanguageCheckListener {
    public final FullScreenClass owner;

    public FullScreenCallback(FullScreenClass owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged() {
        this.owner.exerciseDialog = null;
        if (this.owner.lessonType == 0) {
            this.owner.audioPlayer.start();
        } else {
            // Video resumes by seeking to the position saved at pause, not by calling start.
            this.owner.videoView.seekTo(this.owner.pausedPosition);
        }
        this.owner.currentExerciseIndex++;
        // Past the last exercise the index still advances, but nextExerciseTime keeps its old
        // value.
        if (this.owner.currentExerciseIndex < this.owner.exercises.size() && this.owner.currentExerciseIndex >= 0) {
            this.owner.nextExerciseTime = ((QuestionState) this.owner.exercises.get(this.owner.currentExerciseIndex)).star3;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        this.owner.slideImage.setImageBitmap(bitmap);
    }
}
