/*
 * Sends the word on screen through ApiRequestTask.addWord when tapped, and keeps the returned
 * value in the screen's actionKey.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class WordMainDataClickListener implements View.OnClickListener {

    public final WordMain wordMain;

    public WordMainDataClickListener(WordMain wordMain){
        this.wordMain = wordMain;
    }

    @Override
    public void onClick(View view) {
        // A word with an id of zero or below is skipped, so nothing is sent and actionKey keeps
        // its earlier value.
        if (wordMain.currentWord.wordId > 0) {
            wordMain.actionKey = new ApiRequestTask(
                    wordMain.mainActivity
            ).addWord(
                    String.valueOf(72),
                    "0",
                    String.valueOf(wordMain.currentWord.wordId),
                    String.valueOf(wordMain.unitInfo._id),
                    String.valueOf(MainApp.adConfig.bookId)
            );
        }
    }
}
