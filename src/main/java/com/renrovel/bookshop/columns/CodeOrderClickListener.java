/*
 * Sends an addWord request through ApiRequestTask when the bound view is clicked, using the
 * current page number and book id from MainApp.adConfig, and keeps the value that addWord returns
 * in the Dictionary's pendingWord field.
 */
package com.renrovel.bookshop.columns;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class CodeOrderClickListener implements View.OnClickListener {

    /**
     * 词典界面实例。
     */
    public final Dictionary dictionary;

    /**
     * 点击事件侦听器的构造函数。
     *
     * @param fragment 词典界面实例。
     */
    public CodeOrderClickListener(Dictionary fragment) {
        this.dictionary = fragment;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when there is no current record or its page number is zero or negative;
        // with page 3 and book 12 the page and book arguments are "3" and "12".
        if ((MainApp.adConfig.currentRecord != null) && (MainApp.adConfig.currentRecord.pageNo>0)) {
            Object serialExecutor = ApiRequestTask.serialExecutor;
            dictionary.pendingWord = new ApiRequestTask(dictionary.mainActivity)
                    .addWord(String.valueOf(72), "1",
                            String.valueOf(MainApp.adConfig.currentRecord.pageNo),
                            "0", String.valueOf(MainApp.adConfig.bookId));
        }
    }
}
