/*
 * Handles the writing screen's previous and next buttons. Previous lowers the unit's studying
 * index, never below zero, and reopens the writing screen in mode 2 or the word screen in other
 * modes. Next plays a click sound and acts on the button label. For each known label it calls
 * WordWrite.showResult first, then advances to the next word, starts this word's questions from
 * the first one, or finishes. Finishing goes to the word book for the unit with _id -100 and to
 * the finish screen otherwise.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;

public final class WordWriteClickListener implements View.OnClickListener {
    public final WordWrite wordWrite;

    public WordWriteClickListener(WordWrite wordWrite) {
        this.wordWrite = wordWrite;
    }

    @Override
    public void onClick(View view) {
        WordWrite wordWrite = this.wordWrite;
        Button prevButton = wordWrite.prevButton;
        BookInfo.UnitInfo unitInfo = wordWrite.unitInfo;
        if (view == prevButton) {
            wordWrite.mainActivity.playClickSound();
            if (unitInfo.StudyingIndex > 0) {
                unitInfo.StudyingIndex--;
            }
            // Mode 2 stays on the writing screen for the new index; other modes show the word
            // screen.
            if (MainApp.settings.mode == 2) {
                this.wordWrite.mainActivity.navController.navigate(R.id.id_wordwrite);
                return;
            } else {
                this.wordWrite.mainActivity.navController.navigate(R.id.id_wordmain);
                return;
            }
        }
        Button nextButton = this.wordWrite.nextButton;
        if (view == nextButton) {
            this.wordWrite.mainActivity.playClickSound();
            String text = this.wordWrite.nextButton.getText().toString();
            switch (text) {
                case "下一个":
                    // showResult runs before the index changes, so it still sees the current word.
                    WordWrite.showResult(wordWrite);
                    unitInfo.StudyingIndex++;
                    if (MainApp.settings.mode == 2) {
                        this.wordWrite.mainActivity.navController.navigate(R.id.id_wordwrite);
                        return;
                    } else {
                        this.wordWrite.mainActivity.navController.navigate(R.id.id_wordmain);
                        return;
                    }
                case "继续":
                    WordWrite.showResult(wordWrite);
                    // A word with no questions leaves the user on this screen.
                    if (wordWrite.currentWord.questions.size() > 0) {
                        // The question index is reset to 0 so the exercise screens start at the
                        // first question, whose kind 1 or 2 picks the screen; other kinds navigate
                        // nowhere.
                        this.wordWrite.currentWord.questionIndex = 0;
                        int i = this.wordWrite.currentWord.questions.get(0).kind;
                        switch (i) {
                            case 1:
                                this.wordWrite.mainActivity.navController.navigate(R.id.id_wordexercise1);
                                return;
                            case 2:
                                this.wordWrite.mainActivity.navController.navigate(R.id.id_wordexercise2);
                                return;
                        }
                        return;
                    }
                    return;
                case "结束":
                    WordWrite.showResult(wordWrite);
                    // The unit with _id -100 goes back to the word book instead of the finish
                    // screen.
                    if (unitInfo._id == -100) {
                        this.wordWrite.mainActivity.navController.navigate(R.id.id_wordbook);
                        return;
                    } else {
                        this.wordWrite.mainActivity.navController.navigate(R.id.id_wordfinish);
                        return;
                    }
                // Any other label does nothing beyond the click sound.
                default:
            }
        }
    }
}
