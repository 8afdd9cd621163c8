/*
 * Click handler for the word book's read-aloud button. It returns early while a page is loading or
 * when the unit has no words. Otherwise it plays the click sound, sets the shared study mode to 1,
 * points StudyingIndex at the first word of the page shown and navigates to the read-aloud
 * destination.
 */
package listeners;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.danci.WordBook;

/**
 * Word book button: 跟读 (mode 1) opens the read-aloud page at the first word of the page shown, in the same study modes as the
 * unit word list.
 */
public final class FollowClickListener implements View.OnClickListener {
    public final WordBook wordBook;

    public FollowClickListener(WordBook wordBook) {
        this.wordBook = wordBook;
    }

    @Override
    public void onClick(View view) {
        // Nothing to study while a page is loading or when the word book is empty.
        if (wordBook.popup != null) return;
        // A null list and an empty list both make the click do nothing, not even the sound.
        if (MainApp.adConfig.currentUnit.m_wordlist == null || MainApp.adConfig.currentUnit.m_wordlist.size() == 0) return;
        wordBook.mainActivity.playClickSound();
        // The destination learns the mode and start index only from this shared state, so both are
        // set before navigate.
        MainApp.settings.mode = 1;
        // Twenty words to a page, pages counted from 1: page 1 gives index 0, page 2 gives 20.
        MainApp.adConfig.currentUnit.StudyingIndex = (MainApp.adConfig.currentUnit.StudyingPage - 1) * 20;
        wordBook.mainActivity.navController.navigate(R.id.id_wordread);
    }
}
