/*
 * Handles the previous button by its label. "返回" (back) returns to the word list, "上一个" (previous)
 * shows the word before the current one, and any other label does nothing.
 */
package beltevio;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.letter.LetterMain;

public final class PreviousButtonClick implements View.OnClickListener {
    public final LetterMain main;

    public PreviousButtonClick(LetterMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        if (main.prevButton.getText().toString().equals("返回")) {
            main.mainActivity.navController.navigate(R.id.id_letterwords);
        } else if (main.prevButton.getText().toString().equals("上一个")) {
            main.showWord(main.currentIndex - 1);
        }
    }
}
