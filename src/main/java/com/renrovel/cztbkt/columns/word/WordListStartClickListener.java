/*
 * Opens the word settings dialog from the word list after a tap.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;

public final class WordListStartClickListener implements View.OnClickListener {

    public final WordList wordList;

    public WordListStartClickListener(WordList wordList){
        this.wordList = wordList;
    }

    @Override
    public void onClick(View view) {

        // The tap does nothing while a popup is showing or when no unit is selected, and in those
        // cases no click sound plays either.
        if (wordList.popup != null) return;
        if (MainApp.adConfig.currentUnit == null) return;
        wordList.mainActivity.playClickSound();

        new WordSettingsDialog(wordList.mainActivity).showDialog();

    }

}
