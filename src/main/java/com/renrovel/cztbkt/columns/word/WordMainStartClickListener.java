/*
 * Opens the word settings dialog from WordMain after a click sound, but only once that screen's
 * wordList is set; until then the tap is ignored.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

public final class WordMainStartClickListener implements View.OnClickListener {

    public final WordMain wordMain;

    public WordMainStartClickListener(WordMain wordMain){
        this.wordMain = wordMain;
    }

    @Override
    public void onClick(View view) {

        if (wordMain.wordList == null) return;
        wordMain.mainActivity.playClickSound();

        new WordSettingsDialog(wordMain.mainActivity).showDialog();

    }

}
