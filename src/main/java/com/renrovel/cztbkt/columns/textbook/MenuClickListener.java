/*
 * Moves to the next sentence, if there is one. It scrolls the list so that row sits 0.3 times
 * MainApp.debugEnabled from the top, stops current playback, plays the next sentence and
 * invalidates the adapter. On the last sentence a click does nothing.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;

public final class MenuClickListener implements View.OnClickListener {
    public final TextbookMain main;

    public MenuClickListener(TextbookMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        if (main.currentSentenceIndex + 1 < main.sentenceList.size()) {
            main.sentenceListView.setSelectionFromTop(
                    main.currentSentenceIndex + 1,
                    (int) (MainApp.debugEnabled * 0.3));
            main.stopPlayback();
            TextbookMain.playSentenceAt(main, main.currentSentenceIndex + 1);
            main.sentenceAdapter.notifyDataSetInvalidated();
        }
    }

}
