/*
 * Leaves the finish screen after a tap, playing the click sound and then choosing the destination
 * from the current unit.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class WordFinishNavClickListener implements View.OnClickListener {

    public final WordFinish wordFinish;

    public WordFinishNavClickListener(WordFinish wordFinish){
        this.wordFinish = wordFinish;
    }

    @Override
    public void onClick(View view) {

        wordFinish.mainActivity.playClickSound();

        // A unit id of -100 goes back to the word book, and every other id returns to the word
        // list.
        if (wordFinish.unitInfo._id == -100) {
            wordFinish.mainActivity.navController.navigate(R.id.id_wordbook);
        } else {
            wordFinish.mainActivity.navController.navigate(R.id.id_wordlist);
        }

    }

}
