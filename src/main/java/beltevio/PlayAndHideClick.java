/*
 * Handles a tap on the brush video's play icon. CompletionListener's default mode shows the icon
 * again when that video finishes.
 */
package beltevio;

import android.view.View;

import com.renrovel.cztbkt.columns.letter.LetterMain;

public final class PlayAndHideClick implements View.OnClickListener {
    public final LetterMain main;

    public PlayAndHideClick(LetterMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        // Starts the brush video, hiding its play icon.
        main.brushVideo.start();
        main.playVideoIcon.setVisibility(View.GONE);
    }
}
