/*
 * Leaves the word screen on tap with a click sound.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class WordMainFinishListener implements View.OnClickListener {
    public final WordMain wordMain;

    public WordMainFinishListener(WordMain wordMain) {
        this.wordMain = wordMain;
    }

    @Override
    public void onClick(View view) {
        WordMain wordMain = this.wordMain;
        wordMain.mainActivity.playClickSound();
        // The unit with _id -100 goes back to the word book screen; all other units go to the word
        // list.
        if (wordMain.unitInfo._id == -100) {
            this.wordMain.mainActivity.navController.navigate(R.id.id_wordbook);
        } else {
            this.wordMain.mainActivity.navController.navigate(R.id.id_wordlist);
        }
    }
}
