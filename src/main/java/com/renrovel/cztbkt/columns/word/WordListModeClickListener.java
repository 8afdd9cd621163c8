/*
 * Handles a tap on a mode button in the word list in two steps, using the mode stored in the
 * global settings. The first tap selects mode 2 and restyles the buttons, and a second tap while
 * mode 2 is active opens the study page.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

public final class WordListModeClickListener implements View.OnClickListener {

    public final Button  thirdButton, fourthButton, firstButton, secondButton;

    public final WordList wordList;

    public WordListModeClickListener(WordList wordList, Button switchMode, Button modeDict, Button modeFree, Button modeRote){
        this.wordList = wordList;
        // Constructor arguments are stored under different names: modeFree becomes firstButton,
        // modeRote becomes secondButton, switchMode becomes thirdButton and modeDict becomes
        // fourthButton.
        this.thirdButton = switchMode;
        this.fourthButton = modeDict;
        this.firstButton = modeFree;
        this.secondButton = modeRote;
    }

    @Override
    public void onClick(View view) {

        if (MainApp.settings.mode == 2){

            WordList.openStudyPage(wordList, 0);

        } else {

            MainApp.settings.mode = 2;

            firstButton.setBackgroundResource(R.drawable.ic_button_primary);
            secondButton.setBackgroundResource(R.drawable.ic_button_accent);
            thirdButton.setBackgroundResource(R.drawable.ic_button_accent);
            fourthButton.setBackgroundResource(R.drawable.ic_button_accent);
        }

    }

}
