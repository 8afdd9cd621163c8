/*
 * Grid tap handler and dialog answer handler in one object. A tap stores the chosen book and opens
 * a confirmation dialog with this object as its listener. An OK answer saves that book's id,
 * starts Advert and then calls MainApp.finishActivities. The book field carries the choice from
 * the first step to the second, so the answer always applies to the latest tap.
 */
package com.renrovel.bookshop.columns;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.InfoDialog;
import com.renrovel.speech.utilitis.InfoDialogListener;

import app.model.BookSession;

/**
 * A tap on a book of selectBook's grid asks for confirmation (InfoDialog mode 8); OK stores the
 * book as the current one and restarts the start flow at Advert, which loads it.
 */
public final class SelectBookItemListener implements AdapterView.OnItemClickListener, InfoDialogListener {
    public final selectBook screen;
    /** The book last tapped; the dialog's answer applies to it. */
    public BookItem book;

    public SelectBookItemListener(selectBook screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps outside bookList are ignored and play no click sound.
        if (position < 0 || position >= screen.bookList.size()) {
            return;
        }
        screen.mainActivity.playClickSound();
        // Overwritten on every tap, so a second tap before answering makes the answer apply to the
        // newer book.
        book = (BookItem) screen.bookList.get(position);
        new InfoDialog(screen.mainActivity, "您选择的课本是《" + book.bookName + "》，确定要切换吗？",
                "选择课本", 8, this).show();
    }

    @Override
    public void onResult(int result, int mode) {
        // Only OK of the mode 8 dialog switches the book.
        if (mode != 8 || result != 1 || book == null) {
            return;
        }
        // The book id is stored as the selection before the app state is reset and the Advert
        // screen opens, so the selection is already saved when that screen starts.
        BookSession.saveCurrentBook(MainApp.instance, book.bookId);
        // The intent is built on the application context but started from the screen, an activity,
        // so no new-task flag is needed.
        Intent intent = new Intent(MainApp.instance, Advert.class);
        // hasadv is passed as 0: no advert, only the book is loaded.
        intent.putExtra("hasadv", 0);
        // Advert is started before MainApp.finishActivities is called, so the new screen is
        // already requested when the old ones are told to finish.
        screen.startActivity(intent);
        MainApp.finishActivities();
    }
}
