/*
 * Calls LetterMain.rotateWordImage on each tap, the same call AudioItemClick makes before playing
 * a word's audio.
 */
package beltevio;

import android.view.View;

import com.renrovel.cztbkt.columns.letter.LetterMain;

public final class ResetLetterClick implements View.OnClickListener {
    public final LetterMain main;

    public ResetLetterClick(LetterMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        LetterMain.rotateWordImage(main);
    }
}
