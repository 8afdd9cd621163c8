/*
 * Completion counter shared by every icon download of the app market page. Each reply increases
 * completedIconTasks on AppMarket, and the reply that reaches pendingIconTasks closes the waiting
 * popup and redraws the list.
 */
package com.renrovel.bookshop.columns;

import com.renrovel.speech.utilitis.TaskCallback;

/**
 * Counts the app market's icon downloads; when the last one has finished, the waiting popup closes
 * and the list is drawn with its icons.
 */
public final class MarketIconCallback implements TaskCallback {
    public final AppMarket market;

    public MarketIconCallback(AppMarket market) {
        this.market = market;
    }

    @Override
    public void onMessage(String msg) {
        AppMarket m = market;
        // A failed download counts as finished too, so the page never waits forever.
        m.completedIconTasks++;
        // Using >= rather than == means an extra late reply cannot skip the close. With 3 pending,
        // the third reply closes the popup, and a fourth only redraws the list again because popup
        // is already null.
        if (m.completedIconTasks >= m.pendingIconTasks) {
            if (m.popup != null) {
                m.popup.dismiss();
                m.popup = null;
            }
            m.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgress(Integer... values) {
    }
}
