/*
 * Handles the previous and next buttons on the word reading screen by moving the unit's
 * StudyingIndex and navigating. The code tells the two buttons apart by object identity, and picks
 * the next button's action from its current label.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo.UnitInfo;

public final class WordReadNavClickListener implements View.OnClickListener {

    public final WordRead wordRead;

    public WordReadNavClickListener(WordRead wordRead){
        this.wordRead = wordRead;
    }

    @Override
    public void onClick(View view){

        Button prevButton = wordRead.prevButton;
        UnitInfo unitInfo = wordRead.unitInfo;

        if (view == prevButton) {

            wordRead.mainActivity.playClickSound();

            // The index stops at 0, so tapping previous on the first word reloads that same word.
            if (unitInfo.StudyingIndex > 0) {
                unitInfo.StudyingIndex -= 1;
            }

            // Mode 1 in the global settings stays on the reading screen, and every other mode goes
            // to the word main screen.
            if (MainApp.settings.mode == 1) {
                wordRead.mainActivity.navController.navigate(R.id.id_wordread);
            } else {
                wordRead.mainActivity.navController.navigate(R.id.id_wordmain);
            }

        } else if (view == wordRead.nextButton) {

            wordRead.mainActivity.playClickSound();

            // The labels read End, Continue and Next; any other label plays the sound and does
            // nothing else.
            switch (wordRead.nextButton.getText().toString()) {

                case "结束":

                    // End with a unit id of -100 returns to the word book instead of the finish
                    // screen.
                    if (unitInfo._id == -100){
                        wordRead.mainActivity.navController.navigate(R.id.id_wordbook);
                    } else {
                        wordRead.mainActivity.navController.navigate(R.id.id_wordfinish);
                    }

                    break;

                case "继续":

                    wordRead.mainActivity.navController.navigate(R.id.id_wordwrite);

                    break;

                case "下一个":

                    unitInfo.StudyingIndex += 1;
                    wordRead.mainActivity.navController.navigate(R.id.id_wordread);

                    break;

                default:

            }

        }

    }

}
