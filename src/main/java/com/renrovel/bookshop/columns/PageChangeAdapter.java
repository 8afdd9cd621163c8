/*
 * Routes ViewPager page events to one target chosen by kind, casting target to the matching type
 * on every call. Indicator targets (kinds 0 and 1) follow scrolling and selection, so their dots
 * track the finger. The image viewer (kind 2) updates a position counter. A picture book (any
 * other kind) stops the page it leaves and marks the new page current. It plays that page's word
 * audio only once scrolling settles.
 */
package com.renrovel.bookshop.columns;

import com.renrovel.cztbkt.columns.dorralin.hbMain;
import com.renrovel.speech.utilitis.ImageScaleDialog;
import com.renrovel.speech.utilitis.PagerIndicator;

import androidx.viewpager.widget.ViewPager;

import app.model.CatalogNode;
import app.dorralin.ui.AudioItemAdapter;

// kind selects the target: 0 a PagerIndicator, 1 the home banner, 2 the image viewer, other values a picture book
public final class PageChangeAdapter implements ViewPager.OnPageChangeListener {
    public final int kind;
    public final Object target;

    public PageChangeAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Copies the live position and fractional offset into the indicator and redraws it; all kinds
     * other than 0 and 1 ignore scrolling.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        int mode = kind;
        if (mode != 0) {
            if (mode != 1) {
                return;
            }
            PagerIndicator pagerIndicator = ((HomeFragment) target).bannerIndicator;
            pagerIndicator.position = position;
            pagerIndicator.positionOffset = offset;
            pagerIndicator.invalidate();
            return;
        }
        PagerIndicator pagerIndicator2 = (PagerIndicator) target;
        pagerIndicator2.position = position;
        pagerIndicator2.positionOffset = offset;
        pagerIndicator2.invalidate();
    }

    /**
     * The indicator kinds snap to the selected page by setting the offset to 0, which drops any
     * fraction left over from the swipe.
     */
    @Override
    public final void onPageSelected(int position) {
        int mode = kind;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    hbMain hbmain = (hbMain) target;
                    int current = hbmain.currentPage;
                    // A negative currentPage means no page is current yet, so nothing is stopped;
                    // otherwise the page being left is marked stopped and its player released.
                    if (current >= 0) {
                        CatalogNode previous = (CatalogNode) hbmain.pages.get(current);
                        if (previous != null) {
                            previous.stopped = true;
                            AudioItemAdapter player = previous.adapter;
                            if (player != null) {
                                player.release();
                            }
                        }
                    }
                    CatalogNode selected = (CatalogNode) hbmain.pages.get(position);
                    if (selected != null) {
                        // currentPage moves only when the new page exists. The title shows the
                        // node's own pageNo over the page count, so pageNo 3 in 10 pages gives
                        // 3/10.
                        hbmain.currentPage = position;
                        selected.stopped = false;
                        String text = selected.pageNo + "/" + hbmain.pages.size();
                        hbmain.titleView.setText(text);
                    }
                    return;
                }
                // The counter is 1-based: position 0 of 5 images shows 1/5.
                String sb = (position + 1) + "/" + ((ImageScaleDialog) target).imagePaths.size();
                ((ImageScaleDialog) target).countView.setText(sb);
                return;
            }
            PagerIndicator pagerIndicator = ((HomeFragment) target).bannerIndicator;
            pagerIndicator.position = position;
            pagerIndicator.positionOffset = 0.0f;
            pagerIndicator.invalidate();
            return;
        }
        PagerIndicator pagerIndicator2 = (PagerIndicator) target;
        pagerIndicator2.position = position;
        pagerIndicator2.positionOffset = 0.0f;
        pagerIndicator2.invalidate();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (kind) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            default:
                // State 0 is ViewPager's idle state, so the current page's word audio starts only
                // after the swipe has fully settled.
                if (state == 0) {
                    hbMain hbmain = (hbMain) target;
                    CatalogNode catalogNode = (CatalogNode) hbmain.pages.get(hbmain.currentPage);
                    if (catalogNode != null) {
                        AudioItemAdapter page = catalogNode.adapter;
                        if (page != null) {
                            page.playWordAudio();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
