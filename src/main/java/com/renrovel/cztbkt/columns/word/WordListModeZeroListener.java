/*
 * Click handler for the mode-0 button of WordList. The selected mode is shared through
 * MainApp.settings. When another mode is active, the tap switches to mode 0 and highlights the
 * first button with the primary background, resetting the other three to the accent one. When mode
 * 0 is already active, it opens the study page with argument 0.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

public final class WordListModeZeroListener implements View.OnClickListener {
    public final WordList list;
    public final Button btnFirst, btnSecond, btnThird, btnFourth;

    public WordListModeZeroListener(WordList list, Button btnFirst, Button btnSecond, Button btnThird, Button btnFourth) {

        this.list = list;
        this.btnFirst = btnFirst;
        this.btnSecond = btnSecond;
        this.btnThird = btnThird;
        this.btnFourth = btnFourth;
    }

    @Override
    public void onClick(View view) {

        // Opening requires mode 0 to be selected by an earlier tap; the first tap only changes the
        // selection and highlighting.
        if (MainApp.settings.mode == 0) {
            WordList.openStudyPage(list, 0);
            return;
        }

        MainApp.settings.mode = 0;
        btnFirst.setBackgroundResource(R.drawable.ic_button_primary);
        btnSecond.setBackgroundResource(R.drawable.ic_button_accent);
        btnThird.setBackgroundResource(R.drawable.ic_button_accent);
        btnFourth.setBackgroundResource(R.drawable.ic_button_accent);
    }
}
