/*
 * Submits the dictionary word: it trims the input, pauses any playback, picks a translation
 * direction, starts the lookup request, hides the keyboard and shows the clear and split views.
 */
package com.renrovel.bookshop.columns;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.regex.Pattern;

public final class SubmitClickListener implements View.OnClickListener {
    public final Dictionary dictionary;

    public SubmitClickListener(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        Dictionary dictionary = this.dictionary;
        dictionary.word = dictionary.inputEdit.getText().toString().trim();
        // Input that is empty or only whitespace is ignored, and nothing on screen changes.
        if (dictionary.word.length() > 0) {
            if (dictionary.mediaPlayer != null) {
                dictionary.mediaPlayer.pause();
            }
            dictionary.videoView.setVisibility(View.GONE);
            dictionary.wordImage.setVisibility(View.GONE);
            dictionary.videoView.pause();
            dictionary.playPending = true;
            // Any character in the U+4E00–U+9FA5 range selects Chinese-to-English, sent as "1";
            // otherwise "0" is sent. So "苹果" sends "1" and "apple" sends "0".
            dictionary.translateToEnglish = Pattern.compile("[\u4e00-\u9fa5]").matcher(dictionary.word).find();
            if (dictionary.translateToEnglish) {
                dictionary.pendingWord = new ApiRequestTask(dictionary.mainActivity).fetchNewDict(String.valueOf(78), dictionary.word, "1");
            } else {
                dictionary.pendingWord = new ApiRequestTask(dictionary.mainActivity).fetchNewDict(String.valueOf(78), dictionary.word, "0");
            }
            // The keyboard is hidden only on API 23 and above. The focus check avoids a
            // NullPointerException when nothing has focus, and flag 2 is HIDE_NOT_ALWAYS.
            if (Build.VERSION.SDK_INT >= 23) {
                InputMethodManager imm = (InputMethodManager) dictionary.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && dictionary.mainActivity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(dictionary.mainActivity.getCurrentFocus().getWindowToken(), 2);
                }
            }
            dictionary.clearButton.setVisibility(View.VISIBLE);
            dictionary.splitView.setVisibility(View.VISIBLE);
            MainApp.instance.maybeShowAd(dictionary.mainActivity, 5);
        }
    }
}
