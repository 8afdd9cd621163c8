/*
 * Runs one of two deferred actions against a TextbookMain, chosen by kind: restarting playback
 * from the first sentence, or closing the owner's waiting popup.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.widget.PopupWindow;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ImageFragment;

public final class TextbookRunnable implements Runnable {

    public final int kind;
    public final TextbookMain owner;

    public TextbookRunnable(final TextbookMain tb, final int the_kind) {

        super();

        this.kind = the_kind;
        this.owner = tb;
    }
    @Override
    public final void run() {
        final int kind = this.kind;

        // Kinds 0 and 1 do the same thing, and only while nothing is being spoken: scroll the
        // sentence list to its first row, offset by 0.3 times MainApp.debugEnabled truncated to an
        // int, play sentence 0, and invalidate the adapter so its rows are rebuilt.
        switch(kind) {
            case 0:
                TextbookMain tb = this.owner;
                if (!tb.isSpeaking) {
                    tb.sentenceListView.setSelectionFromTop(0, ((int)(MainApp.debugEnabled * 0.3)));
                    TextbookMain.playSentenceAt(tb, 0);
                    tb.sentenceAdapter.notifyDataSetInvalidated();
                }
                return;
            case 1:
                tb = this.owner;
                if (!tb.isSpeaking) {
                    tb.sentenceListView.setSelectionFromTop(0, ((int)(MainApp.debugEnabled * 0.3)));
                    TextbookMain.playSentenceAt(tb, 0);
                    tb.sentenceAdapter.notifyDataSetInvalidated();
                }

                return;
            default:
                // Close the waiting popup of the owning fragment
                ImageFragment fragment = this.owner;
                PopupWindow popup = fragment.popup;

                if (popup != null) {
                    popup.dismiss();
                    fragment.popup = null;
                }

                return;
        }
    }

}
