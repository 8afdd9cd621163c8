/*
 * Click handler that calls resetShields on the main screen and then showNextSentencePage with it,
 * in that order.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final TextbookMain main;

    public ResetClickListener(TextbookMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        this.main.resetShields();
        TextbookMain.showNextSentencePage(this.main);
    }

}
