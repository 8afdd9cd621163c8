/*
 * Records which group entry was tapped and sends a background request for the current word's group
 * data. The tapped index is written to splitIndex before the request is built. The request carries
 * function id 74, the current word's id as groupid and the task's common parameters, and it runs
 * on the task's cached thread pool.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.HashMap;

public final class WordMainGroupClickListener implements View.OnClickListener {
    public final int index;
    public final WordMain main;

    public WordMainGroupClickListener(WordMain main, int index) {
        this.main = main;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        WordMain wordMain = this.main;
        wordMain.splitIndex = this.index;
        ApiRequestTask apiRequestTask = new ApiRequestTask(wordMain.mainActivity);
        String funcId = String.valueOf(74);
        // The groupid sent is the current word's wordId, not the tapped index.
        int groupId = this.main.currentWord.wordId;
        String groupIdText = String.valueOf(groupId);
        HashMap<String, String> params = new HashMap<>();
        params.put("funcid", funcId);
        params.put("groupid", groupIdText);
        apiRequestTask.addCommonParams(params);
        apiRequestTask.requestMode = 1;
        apiRequestTask.url = "https://api.wordstudy.example/v3/bookdata/wordgroup";
        apiRequestTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
    }
}
