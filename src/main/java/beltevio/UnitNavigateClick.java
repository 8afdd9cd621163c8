/*
 * Plays the click sound and opens the unit screen id_letterunit, but only while words.popup is
 * null.
 */
package beltevio;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.letter.LetterWords;

public final class UnitNavigateClick implements View.OnClickListener {
    public final LetterWords words;

    public UnitNavigateClick(LetterWords words) {
        this.words = words;
    }

    @Override
    public void onClick(View view) {
        if (words.popup == null) {
            words.mainActivity.playClickSound();
            words.mainActivity.navController.navigate(R.id.id_letterunit);
        }
    }
}
