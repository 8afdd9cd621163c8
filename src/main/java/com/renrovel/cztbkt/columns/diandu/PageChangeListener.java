/*
 * On each page change, marks the title with a status icon if that page's file is already on disk,
 * and hides the previous or next arrow at the first or last page.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

import app.model.AnswerRecord;

import java.io.File;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final trackFragment fragment;
    public final ImageView previousButton;
    public final ImageView nextButton;

    public PageChangeListener(trackFragment f, ImageView prev, ImageView next) {
        fragment = f;
        previousButton = prev;
        nextButton = next;
    }

    @Override
    public final void onPageSelected(int position) {
        // The pager position indexes the shared page list directly, so both must hold pages in the
        // same order.
        AnswerRecord page = MainApp.adConfig.currentUnit.m_pagelist.get(position);
        String path = fragment.bookDir + "/" + page.fileName;
        Drawable rightDrawable;
        File file = new File(path);

        // A missing or empty file leaves the title's icon as it was.
        if (file.exists() && file.isFile() && file.length() > 0) {
            if (page.status == 0) {
                // Status 0 picks ic_done_u; any other value picks ic_done_d.
                rightDrawable = ContextCompat.getDrawable(fragment.mainActivity, R.drawable.ic_done_u);
            } else {
                rightDrawable = ContextCompat.getDrawable(fragment.mainActivity, R.drawable.ic_done_d);
            }

            if (rightDrawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so without this 16dp
                // square the icon would not show.
                rightDrawable.setBounds(
                        0, 0,
                        fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp16),
                        fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp16)
                );
            }
            fragment.titleView.setCompoundDrawables(rightDrawable, null, null, null);
            fragment.titleView.setCompoundDrawablePadding(fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
        }

        previousButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Position is compared with imageViews.size(), so with 5 images position 4 hides the next
        // arrow and position 0 hides the previous one.
        nextButton.setVisibility(position == fragment.imageViews.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
