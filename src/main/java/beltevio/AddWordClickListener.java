/*
 * Handles a tap on the word video's play icon by hiding that icon and starting the word video.
 * CompletionListener mode 0 shows the icon again when the video ends.
 */
package beltevio;

import android.view.View;

import com.renrovel.cztbkt.columns.letter.LetterMain;

public final class AddWordClickListener implements View.OnClickListener {
    public final LetterMain main;

    public AddWordClickListener(LetterMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        // The word video's play icon hides before playback starts.
        main.playVideoIconTwo.setVisibility(View.GONE);
        main.wordVideo.start();
    }
}
