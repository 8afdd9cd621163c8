/*
 * Search button listener for findVideo. A non-empty trimmed query clears the unit info and gives
 * it an empty video list. It then sends an asynchronous request with funcid 107, the query, the
 * book id and mediatype -1, hides the keyboard, and shows the clear button and split view.
 */
package com.renrovel.cztbkt.columns.video;

import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import app.util.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class SearchClickListener implements View.OnClickListener {
    public final findVideo owner;

    public SearchClickListener(findVideo instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        findVideo instance = owner;
        instance.searchText = instance.inputEdit.getText().toString().trim();
        // Empty or whitespace-only input does nothing at all, leaving the current list and views
        // untouched.
        if (instance.searchText.length() > 0) {
            BookInfo.UnitInfo unitInfo = instance.unitInfo;
            unitInfo.clearData();
            // The video list is emptied before the request is sent, so no earlier results remain
            // while it runs.
            unitInfo.m_videolist = new ArrayList<>();
            ApiRequestTask task = new ApiRequestTask(instance.mainActivity);
            HashMap params = PayUtils.singletonMapPair(
                    "funcid", String.valueOf(107),
                    "querystring", instance.searchText);
            PayUtils.putResultEntries(MainApp.adConfig.bookId, params,
                    "bookid", "videoonly", "0");
            params.put("mediatype", "-1");
            task.addCommonParams(params);
            task.requestMode = 1;
            task.url = "https://service.example/v3/Lesson/findsong";
            // Runs on the shared cached thread pool; this listener returns without waiting for the
            // response.
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
            // The keyboard is hidden only on API 23 and later, and only when some view has focus,
            // since the window token comes from the focused view; flag 2 is
            // InputMethodManager.HIDE_NOT_ALWAYS.
            if (Build.VERSION.SDK_INT >= 23) {
                InputMethodManager imm = (InputMethodManager) instance.mainActivity.getSystemService("input_method");
                if (imm != null && instance.mainActivity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(instance.mainActivity.getCurrentFocus().getWindowToken(), 2);
                }
            }
            instance.clearButton.setVisibility(View.VISIBLE);
            instance.splitView.setVisibility(View.VISIBLE);
            MainApp.instance.maybeShowAd(instance.mainActivity, 3);
        }
    }
}
