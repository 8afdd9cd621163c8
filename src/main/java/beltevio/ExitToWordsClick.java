/*
 * Plays the activity's click sound, then navigates back to the word list destination
 * id_letterwords.
 */
package beltevio;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.letter.LetterMain;

public final class ExitToWordsClick implements View.OnClickListener {
    public final LetterMain main;

    public ExitToWordsClick(LetterMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        main.mainActivity.playClickSound();
        main.mainActivity.navController.navigate(R.id.id_letterwords);
    }
}
