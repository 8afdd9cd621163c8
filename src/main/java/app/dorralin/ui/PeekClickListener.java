/*
 * Click handler for hbWordWrite's peek text: it counts the peek, replaces the prompt with the
 * current word and restarts the countdown timer.
 */
package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.columns.dorralin.hbWordWrite;

public final class PeekClickListener implements View.OnClickListener {
    public PeekClickListener(hbWordWrite target){ this.target = target; }

    public final hbWordWrite target;

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        hbWordWrite target = this.target;
        // It acts only while the text still reads "点此偷看" (tap to peek), so taps while the word is
        // shown are not counted.
        if (target.spyText.getText().equals("点此偷看")) {
            target.attemptCount++;
            target.spyText.setText(target.currentWord.word);
            target.countDownTimer.cancel();
            target.countDownTimer.start();
        }
    }
}
