package com.renrovel.cztbkt.columns.word;

import android.view.View;

/**
 * Shows the hint for the current question while the tips view still shows its prompt label. Once
 * it shows the hint, later taps do nothing.
 */
public final class WordExercise2HintListener implements View.OnClickListener {
    public final WordExercise2 wordExercise;

    public WordExercise2HintListener(WordExercise2 wordExercise) {
        this.wordExercise = wordExercise;
    }

    @Override
    public void onClick(View view) {
        WordExercise2 wordExercise = this.wordExercise;
        if (wordExercise.tipsView.getText().equals("点击提示")) {
            // Each hint shown raises readScore and readStars by one.
            wordExercise.readScore++;
            wordExercise.readStars++;
            String hint = wordExercise.currentQuestion.hint;
            if (hint == null) {
                hint = "";
            }
            // Only the text after the first "^" is shown. If there is no "^", indexOf gives -1 and
            // the whole text is shown.
            wordExercise.tipsView.setText(hint.substring(hint.indexOf("^") + 1));
            // The countdown is cancelled and then started again, so it restarts from its full
            // length after the hint.
            wordExercise.countdownTimer.cancel();
            wordExercise.countdownTimer.start();
        }
    }
}
