/*
 * Caps a ScrollView's height once, after its first layout pass, at 60% of MainApp.debugEnabled,
 * and stretches its width to MATCH_PARENT when the cap applies. Both mode values take the same
 * steps.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.renrovel.cztbkt.application.MainApp;

public final class ScrollHeightLimiter implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ScrollView scrollView;
    public final int mode;

    public ScrollHeightLimiter(ScrollView scrollView, int mode) {
        this.scrollView = scrollView;
        this.mode = mode;
    }

    @Override
    public final void onGlobalLayout() {
        if (mode == 0) {
            // The listener removes itself first, so it runs only once. Setting new layout params
            // starts another layout pass, which would otherwise call it again.
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // For example, a value of 1000 gives a cap of 600. A measured height of 800 is then
            // cut to 600, while a height of 500 is left alone.
            int maxHeight = (int) (MainApp.debugEnabled * 0.6);
            if (scrollView.getMeasuredHeight() > maxHeight) {
                ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
                lp.height = maxHeight;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                scrollView.setLayoutParams(lp);
            }
        } else {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int maxHeight = (int) (MainApp.debugEnabled * 0.6);
            if (scrollView.getMeasuredHeight() > maxHeight) {
                ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
                lp.height = maxHeight;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                scrollView.setLayoutParams(lp);
            }
        }
    }
}
