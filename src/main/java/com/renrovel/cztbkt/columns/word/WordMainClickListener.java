/*
 * Routes taps on the word screen's previous and next buttons. In mode 3 the previous button's
 * label picks between pausing, resuming and stepping back, and the next button's label picks
 * between leaving the unit and stepping forward. In other modes, previous steps back and next
 * opens the reading screen. Stepping changes the unit's studying index and navigates to the word
 * screen again so it rebuilds for the new word.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;

public final class WordMainClickListener implements View.OnClickListener {
    public final WordMain wordMain;

    public WordMainClickListener(WordMain wordMain) {
        this.wordMain = wordMain;
    }

    @Override
    public void onClick(View view) {
        WordMain wordMain = this.wordMain;
        TextView prevButton = wordMain.prevButton;
        BookInfo.UnitInfo unitInfo = wordMain.unitInfo;
        if (view == prevButton) {
            if (MainApp.settings.mode == 3) {
                // In mode 3 this button also toggles between pause and resume
                if (prevButton.getText() == "暂停") {
                    // playProgress becomes 1 and the label switches to resume, so the next tap
                    // takes the resume branch.
                    wordMain.playProgress = 1;
                    wordMain.prevButton.setText("继续");
                    return;
                }
                if (wordMain.prevButton.getText() == "继续") {
                    // Resuming sets playProgress back to 0 and restores the pause label.
                    wordMain.playProgress = 0;
                    wordMain.prevButton.setText("暂停");
                    return;
                }
                // On the first word, index 0, the tap does nothing.
                if (wordMain.prevButton.getText() == "上一个" && unitInfo.StudyingIndex > 0) {
                    wordMain.mainActivity.playClickSound();
                    unitInfo.StudyingIndex--;
                    wordMain.mainActivity.navController.navigate(R.id.id_wordmain);
                    return;
                }
            } else if (unitInfo.StudyingIndex > 0) {
                wordMain.mainActivity.playClickSound();
                unitInfo.StudyingIndex--;
                wordMain.mainActivity.navController.navigate(R.id.id_wordmain);
                return;
            }
        } else {
            TextView nextButton = wordMain.nextButton;
            if (view == nextButton) {
                if (MainApp.settings.mode == 3) {
                    if (nextButton.getText() == "结束") {
                        // A unit whose _id is -100 returns to the word book screen instead of the
                        // word list.
                        if (unitInfo._id == -100) {
                            wordMain.mainActivity.navController.navigate(R.id.id_wordbook);
                            return;
                        }
                        wordMain.mainActivity.navController.navigate(R.id.id_wordlist);
                        return;
                    }
                    // Stops at the last word: with 10 words, index 9 fails 9 < 9 and the tap is
                    // ignored.
                    if (wordMain.nextButton.getText() == "下一个"
                            && unitInfo.StudyingIndex < wordMain.wordList.size() - 1) {
                        wordMain.mainActivity.playClickSound();
                        unitInfo.StudyingIndex++;
                        wordMain.mainActivity.navController.navigate(R.id.id_wordmain);
                        return;
                    }
                } else {
                    // Outside mode 3 the next button opens the reading screen and leaves the index
                    // unchanged.
                    wordMain.mainActivity.playClickSound();
                    wordMain.mainActivity.navController.navigate(R.id.id_wordread);
                }
            }
        }
    }
}
