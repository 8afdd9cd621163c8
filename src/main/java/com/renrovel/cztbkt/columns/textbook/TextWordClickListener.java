/*
 * Requests data for one word of the lesson text. The tapped view's tag carries the integer word
 * id, which is sent with funcid 119 and the common parameters. The task runs on ApiRequestTask's
 * cached thread pool.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;

import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.HashMap;

public final class TextWordClickListener implements View.OnClickListener {
    public final TextbookMain main;

    public TextWordClickListener(TextbookMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        // A tag that is not an Integer makes this cast throw.
        int wordid = (int) view.getTag();
        ApiRequestTask task = new ApiRequestTask(main.mainActivity);
        String funcId = String.valueOf(119);
        String wordIdText = String.valueOf(wordid);
        HashMap params = new HashMap<>();
        params.put("funcid", funcId);
        params.put("wordid", wordIdText);
        task.addCommonParams(params);
        task.requestMode = 1;
        task.url = "https://app.textbook.example/v3/bookdata/textword";
        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
    }

}
