/*
 * Handles callbacks for the lesson screen held in main. onBitmapLoaded puts a downloaded slide
 * image into slideImageView. onStateChanged clears currentItem, then resumes the MediaPlayer for
 * lessonType 0 or seeks the video to savedPosition otherwise. It then moves currentSlideIndex on
 * by one and reads that slideList entry's star3 into nextSlideStart.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.graphics.Bitmap;

import com.renrovel.cztbkt.columns.ganhuo.LanguageCheckListener;
import com.renrovel.speech.utilitis.BitmapCallback;

import model.QuestionState;

public final class PlaybackCallbacks implements BitmapCallback, LanguageCheckListener {
    public final classMain main;

    public PlaybackCallbacks(classMain dialog) {
        this.main = dialog;
    }

    @Override
    public void onStateChanged() {
        main.currentItem = null;
        if (main.lessonType == 0) {
            main.mediaPlayer.start();
        } else {
            main.videoView.seekTo(main.savedPosition);
        }
        main.currentSlideIndex++;
        // Past the last entry, nextSlideStart keeps its old value.
        if (main.currentSlideIndex < main.slideList.size() && main.currentSlideIndex >= 0) {
            main.nextSlideStart = ((QuestionState) main.slideList.get(main.currentSlideIndex)).star3;
        }
    }


    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        main.slideImageView.setImageBitmap(bitmap);
    }
}
