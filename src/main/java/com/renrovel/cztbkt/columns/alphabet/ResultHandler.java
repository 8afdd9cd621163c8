/*
 * Gets callbacks from background loading for the alphabet screen. onMessage stores a downloaded
 * audio path as the tag of the matching play button, and AudioClickListener later reads that tag
 * to play the audio. Mode 0 serves the first audio button, and any other mode serves the second.
 * onBitmapLoaded sets the word image whatever the mode.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.graphics.Bitmap;

import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.TaskCallback;

/**
 * UI 更新回调
 */
public final class ResultHandler implements TaskCallback, BitmapCallback {

    public final int mode;
    public final AbdcMain main;

    public ResultHandler(AbdcMain main, int mode) {
        this.mode = mode;
        this.main = main;
    }

    @Override
    public void onMessage(String path) {
        AbdcMain abdc = main;
        switch (mode) {
            case 0: {
                // A path that no longer equals the screen's current audioPath is ignored, so the
                // button tag keeps its old value.
                if (path.equals(abdc.audioPath)) {
                    //保存音频路径到按钮的tag
                    abdc.audioImage0.setTag(abdc.audioPath);
                }
                break;
            }
            default: {
                // Any mode other than 0 is checked against audioPath1 and audioImage1.
                if (path.equals(abdc.audioPath1)) {
                    //保存音频路径到按钮的tag
                    abdc.audioImage1.setTag(abdc.audioPath1);
                }
                break;
            }
        }
    }

    private void trackProgress(Integer... values) {
    }

    private void resetProgress(Integer... values) {
    }

    @Override
    public void onProgress(Integer... values) {
        switch (mode) {
            case 0: {
                trackProgress(values);
                break;
            }
            case 1: {
                resetProgress(values);
                break;
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp) {
        // The bitmap is set as given, without a null check, and the same code runs for both modes.
        main.wordImage.setImageBitmap(bmp);
    }
}
