/*
 * Lets the learner peek at the word being spelled. While the hint label still shows its
 * tap-to-peek prompt, a tap reveals the word, counts one hint and restarts the countdown timer
 * from the beginning.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

public final class WordWritePeekClickListener implements View.OnClickListener {

    public final WordWrite write;

    public WordWritePeekClickListener(WordWrite write) {
        this.write = write;
    }

    @Override
    public void onClick(View v) {

        if (write.spyText.getText().equals("点此偷看")) {
            write.hintsUsed += 1;
            write.spyText.setText(write.currentWord.word);

            write.countDownTimer.cancel();
            write.countDownTimer.start();
        }

    }

}
