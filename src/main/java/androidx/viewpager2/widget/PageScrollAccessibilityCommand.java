/*
 * Backs an accessibility action that moves the ViewPager2 kept in a MultiTaskHolder by one page.
 */
package androidx.viewpager2.widget;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import app.snackbar.MultiTaskHolder;

/**
 * Accessibility page action of the ViewPager2 kept in holder.source: direction 0 moves one page
 * forward, any other value one page back. Nothing moves while user input is turned off.
 */
public final class PageScrollAccessibilityCommand implements AccessibilityViewCommand {
    public final MultiTaskHolder holder;
    public final int direction;

    public PageScrollAccessibilityCommand(MultiTaskHolder holder, int direction) {
        this.holder = holder;
        this.direction = direction;
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        ViewPager2 viewPager2 = (ViewPager2) holder.source;
        if (viewPager2.isUserInputEnabled()) {
            // The move is smooth-scrolled; ViewPager2 clamps an index past either end, so going
            // back from page 0 stays on page 0.
            viewPager2.setCurrentItem(viewPager2.getCurrentItem() + (direction == 0 ? 1 : -1), true);
        }
        // true is returned even when input is off and nothing moved.
        return true;
    }
}
