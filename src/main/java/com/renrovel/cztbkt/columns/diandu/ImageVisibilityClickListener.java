/*
 * Moves the track fragment's pager one page right on click, only while the given image view is
 * visible.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.view.View;
import android.widget.ImageView;

public final class ImageVisibilityClickListener implements View.OnClickListener {
    public final trackFragment fragment;
    public final ImageView imageView;

    public ImageVisibilityClickListener(trackFragment f, ImageView iv) {
        fragment = f;
        imageView = iv;
    }

    @Override
    public void onClick(View v) {
        if (imageView.getVisibility() == View.VISIBLE) {
            // 66 is View.FOCUS_RIGHT, the next page.
            fragment.viewPager.arrowScroll(66);
        }
    }
}
