/*
 * Reveals the current question's hint once when the tips view still shows its prompt, counts the
 * hint and restarts the tip timer.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

public final class WordExercise1HintListener implements View.OnClickListener {
    public final WordExercise1 wordExercise;

    public WordExercise1HintListener(WordExercise1 wordExercise) {
        this.wordExercise = wordExercise;
    }

    @Override
    public void onClick(View view) {
        WordExercise1 wordExercise = this.wordExercise;
        // Once the hint replaces the prompt text, later taps fail this check and do nothing.
        if (wordExercise.tipsView.getText().equals("点击提示")) {
            // Both counters grow together, which lowers the submit score: step 2 and option 0 give
            // 40 hint points, but after one hint (3 and 1) they give 2*40/3, about 26.7.
            wordExercise.currentStep++;
            wordExercise.selectedOption++;
            String hint = wordExercise.currentQuestion.hint;
            if (hint == null) {
                hint = "";
            }
            // Shows the text after the first "^", or the whole hint when there is none (indexOf
            // gives -1); a null hint shows empty text.
            wordExercise.tipsView.setText(hint.substring(hint.indexOf("^") + 1));
            wordExercise.tipTimer.cancel();
            wordExercise.tipTimer.start();
        }
    }
}
