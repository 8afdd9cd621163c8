/*
 * Opens a popup menu, anchored on the clicked view, that lists the word of each BookSummary in the
 * WordFinish screen's wordList, after playing the activity's click sound. Nothing happens, not
 * even the sound, while the list is null. Item selection goes to a MenuItemClickHandler that is
 * given this listener, and through it the WordFinish screen and its list.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import app.click.MenuItemClickHandler;
import app.model.BookSummary;

import java.util.ArrayList;

public final class WordFinishMenuListener implements View.OnClickListener {
    public final WordFinish wordFinish;

    public WordFinishMenuListener(WordFinish wordFinish) {
        this.wordFinish = wordFinish;
    }

    @Override
    public void onClick(View v) {
        WordFinish finish = this.wordFinish;
        ArrayList<BookSummary> wordbooks = finish.wordList;
        if(wordbooks == null) {
            return;
        }
        finish.mainActivity.playClickSound();
        final PopupMenu menu = new PopupMenu(finish.mainActivity, v);
        Menu menuWords = menu.getMenu();
        final int size = wordbooks.size();

        // Menu item ids start at 1, the order follows the list
        for(int index = 0; index < size; ++index) {
            BookSummary book = (BookSummary) wordbooks.get(index);
            int itemId = index + 1;
            // Every item is in group 0. Example: the entry at index 2 gets id 3 and order 2, so it
            // shows third and its id minus one is its list position.
            menuWords.add(0, itemId, index, book.word);
        }

        menu.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener)(new MenuItemClickHandler(this, 18)));
        menu.show();
    }
}
