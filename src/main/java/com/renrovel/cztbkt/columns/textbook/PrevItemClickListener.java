/*
 * Steps back one sentence: scrolls so the previous row sits near the top, stops current audio,
 * then plays that sentence.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;

public final class PrevItemClickListener implements View.OnClickListener {
    public final TextbookMain owner;
    public PrevItemClickListener(TextbookMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int cnt = owner.currentSentenceIndex - 1;
        // At index 0, or at -1 when nothing is selected, the click does nothing.
        if (cnt >= 0) {
            owner.sentenceListView.setSelectionFromTop(cnt, (int) (MainApp.debugEnabled * 0.3));
            owner.stopPlayback();
            TextbookMain.playSentenceAt(owner, owner.currentSentenceIndex - 1);
            owner.sentenceAdapter.notifyDataSetInvalidated();
        }
    }
}
