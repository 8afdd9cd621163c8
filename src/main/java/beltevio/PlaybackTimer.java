/*
 * A countdown timer with two behaviours, chosen by which constructor runs. Kind 0 ticks each
 * second, writes the seconds left into LetterMain's record prompt, and stops and drops the
 * recorder when the time runs out. Kind 1 ticks at the given interval, marks one more character of
 * the English word green and 1.2 times larger on each tick, and shows the plain word again on
 * finish. Both kinds read and write LetterMain's fields, and each callback returns early once the
 * screen is stopped.
 */
package beltevio;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.renrovel.cztbkt.columns.letter.LetterMain;

import java.util.Locale;

/**
 * Timers of the letter screen. With one duration it is the recording limit: it counts the seconds
 * down in the record prompt and stops the recorder at the end. With a tick interval it follows
 * the spelled-out letters, highlighting one character of the word per tick.
 */
public final class PlaybackTimer extends CountDownTimer {
    public final LetterMain main;
    /**
     * 0 for the recording limit, 1 for the letter highlight; fixed by the constructor that ran.
     */
    public final int kind;
    /** Starting whole seconds for the recording limit; the highlighted character otherwise. */
    public int position;

    public PlaybackTimer(LetterMain main, long millisInFuture) {
        super(millisInFuture, 1000);
        this.main = main;
        this.kind = 0;
        // Whole seconds of the limit, e.g. 15000 ms gives 15; a tick reporting more seconds than
        // this is ignored.
        this.position = (int) (millisInFuture / 1000);
    }

    public PlaybackTimer(LetterMain main, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.main = main;
        this.kind = 1;
        this.position = 0;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Ticks that arrive after the screen stopped or while its activity is finishing change no
        // views.
        if (main.stopped || main.mainActivity == null || main.mainActivity.isFinishing()) return;
        if (kind == 0) {
            // Only while recording (pageCount 1) with a recorder.
            if (main.recordingHelper == null || main.pageCount != 1) return;
            // Integer division floors the value, so 14300 ms left shows as 14.
            int remainingSeconds = (int) (millisUntilFinished / 1000);
            if (remainingSeconds < 0 || remainingSeconds > position) return;
            main.recordText.setText(String.format(Locale.CHINESE, "%d秒后结束", remainingSeconds));
        } else {
            // toString() drops all spans, so the previous character loses its highlight before the
            // next one is marked.
            String text = main.englishWordText.getText().toString();
            SpannableString spannableString = new SpannableString(text);
            // Once position passes the last character, the word is shown without any highlight
            // while position keeps counting up.
            if (position < text.length()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.2f), position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            main.englishWordText.setText(spannableString);
            // For "cat", ticks one to three mark c, a and t in turn.
            position++;
        }
    }

    @Override
    public final void onFinish() {
        // Unlike onTick, only stopped is checked here; the activity state is not.
        if (main.stopped) return;
        if (kind == 0) {
            if (main.recordingHelper == null) return;
            // A recorder in the wrong state throws IllegalStateException here; it is printed and
            // the recorder is dropped anyway, so no later call tries to stop it again.
            try {
                main.recordingHelper.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            main.recordingHelper = null;
        } else {
            // The plain word comes back once the letters are done.
            main.englishWordText.setText(main.englishWordText.getText().toString());
        }
    }
}
