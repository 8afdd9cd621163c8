/*
 * Runs later to restart the textbook list at its beginning: it scrolls row 0 to the top, plays
 * sentence 0 and redraws the list.
 */
package com.renrovel.cztbkt.columns.textbook;

import com.renrovel.cztbkt.application.MainApp;

import app.alipay.ActionTimer;

public final class ScrollTopRunnable implements Runnable {
    public final int index;
    public final ActionTimer holder;
    public ScrollTopRunnable(ActionTimer holder, int index) {
        this.index = index;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Every index value, whether 0, 1 or any other, runs the same steps.
        switch (index) {
            case 0: {
                // holder.target must be a TextbookMain, or the cast throws ClassCastException. The
                // stopped check keeps a task that fires after the screen has stopped from starting
                // playback.
                TextbookMain owner = (TextbookMain) holder.target;
                if (!owner.stopped) {
                    owner.sentenceListView.setSelectionFromTop(0, (int) (MainApp.debugEnabled * 0.3));
                    TextbookMain.playSentenceAt(owner, 0);
                    owner.sentenceAdapter.notifyDataSetInvalidated();
                }
            } break;
            case 1: {
                TextbookMain owner = (TextbookMain) holder.target;
                if (!owner.stopped) {
                    owner.sentenceListView.setSelectionFromTop(0, (int) (MainApp.debugEnabled * 0.3));
                    TextbookMain.playSentenceAt(owner, 0);
                    owner.sentenceAdapter.notifyDataSetInvalidated();
                }
            } break;
            default: {
                TextbookMain owner = (TextbookMain) holder.target;
                if (!owner.stopped) {
                    owner.sentenceListView.setSelectionFromTop(0, (int) (MainApp.debugEnabled * 0.3));
                    TextbookMain.playSentenceAt(owner, 0);
                    owner.sentenceAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }
}
