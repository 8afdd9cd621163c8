/*
 * Steps the word book forward one page, using the same loading-popup guard as the previous-page
 * button. The page number is raised first, and loadWords then brings in that page.
 */
package listeners;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.danci.WordBook;

/**
 * Next page of the word book: the page number goes up by one and the page is loaded, from the
 * cache or from the server.
 */
public final class AudioClickListener implements View.OnClickListener {
    public final WordBook wordBook;

    public AudioClickListener(WordBook wordBook) {
        this.wordBook = wordBook;
    }

    @Override
    public void onClick(View view) {
        // A page still loading keeps its popup, and taps wait until it closes.
        if (wordBook.popup != null) return;
        wordBook.mainActivity.playClickSound();
        // This shared value changes before loadWords runs, so loadWords works on the new page.
        MainApp.adConfig.currentUnit.StudyingPage++;
        wordBook.loadWords();
    }
}
