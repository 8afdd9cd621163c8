/*
 * Only plays the activity's click sound; it changes no playback state.
 */
package beltevio;

import android.view.View;

import com.renrovel.cztbkt.columns.letter.LetterMain;

public final class StopPlaybackClick implements View.OnClickListener {
    public final LetterMain main;

    public StopPlaybackClick(LetterMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        main.mainActivity.playClickSound();
    }
}
