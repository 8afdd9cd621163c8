/*
 * When the current word has a positive wordId, a tap sends an addWord request with code 72 and
 * "0", together with the word id, the unit's _id and the book id. The returned value is kept in
 * the writer's requestTag. A word id of 0 or below makes the tap do nothing.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class WriteSubmitListener implements View.OnClickListener {
    public final WordWrite write;

    public WriteSubmitListener(WordWrite write) {
        this.write = write;
    }

    @Override
    public void onClick(View view) {
        WordWrite write = this.write;
        if (write.currentWord.wordId>0) {
            write.requestTag = new ApiRequestTask(write.mainActivity).addWord(String.valueOf(72),"0",String.valueOf(write.currentWord.wordId),String.valueOf(write.unitInfo._id), String.valueOf(MainApp.adConfig.bookId));
        }
    }
}
