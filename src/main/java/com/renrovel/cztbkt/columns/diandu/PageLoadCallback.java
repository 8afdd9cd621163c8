/*
 * Counts the page bitmaps and audio messages that have finished loading for a dianduPagesFragment,
 * and shows their sum on its progress bar. It closes the loading popup once both counts reach
 * their targets. Either callback may be the last to finish, so each one checks the other's flag
 * before dismissing.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.graphics.Bitmap;
import android.widget.PopupWindow;

import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.TaskCallback;

public final class PageLoadCallback implements BitmapCallback, TaskCallback {

    public final dianduPagesFragment fragment;

    public PageLoadCallback(dianduPagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bm) {
        fragment.pageAdapter.notifyDataSetChanged();
        // The pre-increment happens before the sum: with 2 pages and 1 audio already counted, the
        // third page sets the bar to 4.
        fragment.progressBar.setProgress(++fragment.loadedPageCount + fragment.loadedAudioCount);
        if (fragment.loadedPageCount >= fragment.pageCount) {
            fragment.pagesLoaded = true;
            if (fragment.audioLoaded) {
                PopupWindow progressPopup = fragment.popup;
                if (progressPopup != null) {
                    progressPopup.dismiss();
                    // Clearing the field means a later callback finds no popup and does not
                    // dismiss it a second time.
                    fragment.popup = null;
                }
            }
        }
    }

    @Override
    public void onMessage(String msg) {
        fragment.progressBar.setProgress(fragment.loadedPageCount + ++fragment.loadedAudioCount);
        if (fragment.loadedAudioCount >= fragment.audioCount) {
            fragment.audioLoaded = true;
            if (fragment.pagesLoaded) {
                PopupWindow progressPopup = fragment.popup;
                if (progressPopup != null) {
                    progressPopup.dismiss();
                    fragment.popup = null;
                }
            }
        }
    }

    @Override
    public void onProgress(Integer... values) {
    }
}
