/*
 * Opens the word settings dialog from the reading screen after a click sound, and ignores the tap
 * until that screen's wordList has been set.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

public final class WordReadStartClickListener implements View.OnClickListener {

    public final WordRead wordRead;

    public WordReadStartClickListener(WordRead wordRead){
        this.wordRead = wordRead;
    }

    @Override
    public void onClick(View view) {

        if (wordRead.wordList == null) return;
        wordRead.mainActivity.playClickSound();

        new WordSettingsDialog(wordRead.mainActivity).showDialog();

    }

}
