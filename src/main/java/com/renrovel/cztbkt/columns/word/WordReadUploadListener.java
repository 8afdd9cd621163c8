/*
 * On tap, sends the current word through ApiRequestTask.addWord with function id 72, the word id,
 * the unit's _id and the configured book id, and keeps the returned tag in requestTag.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class WordReadUploadListener implements View.OnClickListener {
    public final WordRead wordRead;

    public WordReadUploadListener(WordRead wordRead) {
        this.wordRead = wordRead;
    }

    @Override
    public void onClick(View view) {
        WordRead wordRead = this.wordRead;
        // Words with an id of zero or less are not sent.
        if (wordRead.currentWord.wordId > 0) {
            ApiRequestTask apiRequestTask = new ApiRequestTask(wordRead.mainActivity);
            String funcId = String.valueOf(72);
            int wordId = wordRead.currentWord.wordId;
            wordRead.requestTag = apiRequestTask.addWord(funcId, "0", String.valueOf(wordId), String.valueOf(wordRead.unitInfo._id), String.valueOf(MainApp.adConfig.bookId));
        }
    }
}
