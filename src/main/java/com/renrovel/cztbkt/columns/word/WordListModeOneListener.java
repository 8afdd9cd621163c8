/*
 * Click handler for the mode-1 button of WordList. The selected mode lives in the shared
 * MainApp.settings. The first tap selects mode 1, giving the second button the primary background
 * and the others the accent one. A tap while mode 1 is already selected opens the study page with
 * argument 0 instead.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

public final class WordListModeOneListener implements View.OnClickListener {
    public final WordList list;
    public final Button btnFirst, btnSecond, btnThird, btnFourth;

    public WordListModeOneListener(WordList list, Button btnFirst, Button btnSecond, Button btnThird, Button btnFourth) {

        this.list = list;
        this.btnFirst = btnFirst;
        this.btnSecond = btnSecond;
        this.btnThird = btnThird;
        this.btnFourth = btnFourth;
    }

    @Override
    public void onClick(View view) {

        // Selection and opening are two separate taps, so this branch never changes any
        // background.
        if (MainApp.settings.mode == 1) {
            WordList.openStudyPage(list, 0);
            return;
        }
        MainApp.settings.mode = 1;
        btnFirst.setBackgroundResource(R.drawable.ic_button_accent);
        btnSecond.setBackgroundResource(R.drawable.ic_button_primary);
        btnThird.setBackgroundResource(R.drawable.ic_button_accent);
        btnFourth.setBackgroundResource(R.drawable.ic_button_accent);
    }
}
