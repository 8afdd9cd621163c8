/*
 * Navigates from the word list to the unit picker after a click sound, and ignores the tap while
 * the list's popup is showing.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class WordListUnitClickListener implements View.OnClickListener {

    public final WordList wordList;

    public WordListUnitClickListener(WordList wordList){
        this.wordList = wordList;
    }

    @Override
    public void onClick(View view) {

        if (wordList.popup != null) return;
        wordList.mainActivity.playClickSound();

        wordList.mainActivity.navController.navigate(R.id.id_wordunit);
    }

}
