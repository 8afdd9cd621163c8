/*
 * Requests words similar to the one on screen when tapped, by setting up an ApiRequestTask
 * directly and running it in the background.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.HashMap;

public final class WordMainSimilarClickListener implements View.OnClickListener {

    public final WordMain wordMain;

    public WordMainSimilarClickListener(WordMain wordMain){
        this.wordMain = wordMain;
    }

    @Override
    public void onClick(View v) {

        ApiRequestTask task = new ApiRequestTask(wordMain.mainActivity);
        String funcId = String.valueOf(73);
        String similarId = String.valueOf(wordMain.currentWord.wordId);
        HashMap<String, String> params = new HashMap<>();
        // The request carries funcid and the current word id as similarid, and addCommonParams
        // merges in the task's shared parameters.
        params.put("funcid", funcId);
        params.put("similarid", similarId);
        task.addCommonParams(params);
        task.requestMode = 1;
        task.url = "https://api.example/v3/bookdata/wordsimilar";
        String[] args = new String[0];
        // The task runs on the shared cached thread pool with an empty argument array, and nothing
        // here reads its result.
        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, args);

    }
}
