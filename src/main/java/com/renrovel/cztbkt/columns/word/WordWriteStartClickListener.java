/*
 * Opens the word settings dialog from the spelling screen after a click sound, and ignores the tap
 * until that screen's wordList has been set.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

public final class WordWriteStartClickListener implements View.OnClickListener {

    public final WordWrite wordWrite;

    public WordWriteStartClickListener(WordWrite wordWrite){
        this.wordWrite = wordWrite;
    }

    @Override
    public void onClick(View view) {

        if (wordWrite.wordList == null) return;
        wordWrite.mainActivity.playClickSound();

        new WordSettingsDialog(wordWrite.mainActivity).showDialog();

    }

}
