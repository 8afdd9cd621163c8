/*
 * Reposts itself on the fragment's bannerHandler after each step, so one post keeps the banner
 * turning until bannerPager or bannerHandler is null.
 */
package androidx.viewpager2.widget;

import com.renrovel.bookshop.columns.HomeFragment;

/**
 * The home banner's auto-scroll (mode 2): every 5 seconds the banner moves to the next of its
 * count pages, wrapping from the last page to the first.
 */
public final class BannerScrollRunnable implements Runnable {
    public final int count;
    public final int mode;
    public final Object target;

    public BannerScrollRunnable(int count, int mode, Object target) {
        this.count = count;
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        HomeFragment home = (HomeFragment) target;
        if (home.bannerPager == null || home.bannerHandler == null || count <= 0) return;
        // With count 3 the pages go 0, 1, 2, 0; a count of zero or less returns earlier, which
        // also ends the cycle.
        home.bannerPager.setCurrentItem((home.bannerPager.getCurrentItem() + 1) % count);
        home.bannerHandler.postDelayed(this, 5000);
    }
}
