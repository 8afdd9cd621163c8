/*
 * Plain holder of public view references for a banner: a page indicator, three buttons, two text
 * views and a view pager.
 */
package com.renrovel.bookshop.columns;

import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renrovel.speech.utilitis.PagerIndicator;

public final class BannerHolder {
    public PagerIndicator indicator;
    public Button actionButton, leftButton, rightButton;
    public TextView titleText, subtitleText;
    public ViewPager pager;
}
