/*
 * Handles a click by moving the fragment's view pager one page left, but only when the given image
 * is visible.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.view.View;
import android.widget.ImageView;

public final class VisibleImageClickListener implements View.OnClickListener {
    public final ImageView imageView;
    public final trackFragment fragment;

    public VisibleImageClickListener(trackFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        if (imageView.getVisibility() == View.VISIBLE) {
            // 17 is View.FOCUS_LEFT, so this moves to the previous page.
            fragment.viewPager.arrowScroll(17);
        }
    }

}
