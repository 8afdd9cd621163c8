/*
 * Serves ViewPager pages from one of three view lists chosen by mode: a plain list of views, a
 * HomeFragment's bannerViews or a trackFragment's imageViews. Each page key is the view itself,
 * which instantiateItem adds to the container and destroyItem removes by position.
 */
package com.renrovel.bookshop.columns;

import android.view.View;
import android.view.ViewGroup;


import com.renrovel.cztbkt.columns.diandu.trackFragment;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;

public final class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public final Object source;

    public final int mode;

    public PagerAdapter(ArrayList imageSrc) {
        mode = 0;
        source = imageSrc;
    }

    /**
     * Use mode 1 for a HomeFragment and any other nonzero mode for a trackFragment; mode 0 belongs
     * to the list constructor, because the methods cast source by mode.
     */
    public PagerAdapter(ImageFragment imageFragment, int mode) {
        this.mode = mode;
        source = imageFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        switch (mode) {
            case 0: {
                ArrayList imageSrc = (ArrayList) source;
                container.addView((View) imageSrc.get(position));
                return imageSrc.get(position);
            }
            case 1: {
                HomeFragment fragment = (HomeFragment) source;
                container.addView((View) fragment.bannerViews.get(position));
                return fragment.bannerViews.get(position);
            }
            default: {
                trackFragment fragment = (trackFragment) source;
                container.addView((View) fragment.imageViews.get(position));
                return fragment.imageViews.get(position);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        switch (mode) {
            case 0:
                container.removeView((View) ((ArrayList) source).get(position));
                break;
            case 1:
                container.removeView((View) ((HomeFragment) source).bannerViews.get(position));
                break;
            default:
                container.removeView((View) ((trackFragment) source).imageViews.get(position));
                break;
        }
    }

    @Override
    public int getCount() {
        // The size is read live on each call, so the count follows the current list.
        switch (mode) {
            case 0:
                return ((ArrayList) source).size();
            case 1:
                return ((HomeFragment) source).bannerViews.size();
            default:
                return ((trackFragment) source).imageViews.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Every mode compares identity, because instantiateItem returns the page view itself as
        // its key.
        switch (mode) {
            case 0:
                return view == object;
            case 1:
                return view == object;
            default:
                return view == object;
        }
    }

}
