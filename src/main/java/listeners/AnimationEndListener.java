/*
 * Steps the word book back one page. The tap is ignored while the loading popup is showing or on
 * page 1; otherwise it plays the click sound, decrements StudyingPage and calls loadWords.
 */
package listeners;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.danci.WordBook;

/**
 * Previous page of the word book. Earlier pages are always in the cache, so no request is sent.
 */
public final class AnimationEndListener implements View.OnClickListener {
    public final WordBook wordBook;

    public AnimationEndListener(WordBook wordBook) {
        this.wordBook = wordBook;
    }

    @Override
    public void onClick(View view) {
        // A popup that is not null means a page is still loading.
        if (wordBook.popup != null) return;
        // Page 1 has no previous page; the arrow is hidden there anyway.
        if (MainApp.adConfig.currentUnit.StudyingPage <= 1) return;
        wordBook.mainActivity.playClickSound();
        // StudyingPage counts from 1, so page 2 becomes 1, and the guard above then stops further
        // taps.
        MainApp.adConfig.currentUnit.StudyingPage--;
        wordBook.loadWords();
    }
}
