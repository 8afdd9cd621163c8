/*
 * Popup dismiss handler that goes from its click listener to that listener's holder host, treats
 * the host as the AppMarket fragment and plays the activity's click sound.
 */
package com.renrovel.bookshop.columns;

import android.widget.PopupWindow;

/**
 * Closing the enlarged download code of the app market gives the same click sound as opening it.
 */
public final class ImageDismissListener implements PopupWindow.OnDismissListener {
    public final BigImageClickListener owner;

    public ImageDismissListener(BigImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // The host is cast without a check, so it must be an AppMarket; with no activity attached,
        // no sound plays.
        AppMarket fragment = (AppMarket) owner.holder.host;
        if (fragment.mainActivity != null) {
            fragment.mainActivity.playClickSound();
        }
    }
}
