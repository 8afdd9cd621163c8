/*
 * Receives speech-scoring results and loaded bitmaps for the pattern main screen. onResult shows
 * the score and the comment, marks recording as active and, if a recording exists, restores the
 * record prompt and icons. onBitmapLoaded puts the decoded image into the word image view.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.graphics.Bitmap;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ProgressListener;

import java.util.Locale;

public final class ScoreListener implements BitmapCallback, ProgressListener {

    public final patternMain pattern;

    public ScoreListener(patternMain main) {
        this.pattern = main;
    }

    @Override
    public void onResult(int code, String score, int progress, String result, String extra) {
        patternMain p = pattern;
        // Results that arrive after the activity starts finishing or the screen is stopped are
        // dropped so that no detached views are touched.
        if(!p.mainActivity.isFinishing() && !p.stopped) {
            Locale lang = Locale.CHINESE;
            String scoreText = "得分：".concat(score);
            p.scoreText.setText(scoreText);
            p.commentText.setText(result);
            p.isRecordingActive = true;
            if(p.hasRecorded) {
                int limit = p.recordLimitSeconds;
                // With a limit of 10 the prompt carries "10" in place of %d, and the Chinese
                // locale keeps the digits in Western form.
                String prompt = String.format(lang, "点击录音，%d秒后自动结束", limit);
                p.recordText.setText(prompt);
                p.recordButton.setImageResource(R.drawable.ic_record);
                ImageFragment.updateImageLevel(p.recordPlayImage);
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        pattern.wordImage.setImageBitmap(bitmap);
    }
}
