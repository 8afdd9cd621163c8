/*
 * Handles the back and next buttons of the first exercise type. Back lowers the unit's studying
 * index, never below zero, and returns to the word screen. Next requires a chosen option and
 * scores it. It stores the score in the word's listen or speak fields only when the result earns
 * more stars than the saved value. It then navigates by the next button's label: to the next word,
 * to this word's following question, or to the finish screen.
 */
package com.renrovel.cztbkt.columns.word;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AppUtils;

import app.model.BookSummary;

public final class WordExercise1SubmitListener2 implements View.OnClickListener {
    public final WordExercise1 wordExercise;

    public WordExercise1SubmitListener2(WordExercise1 wordExercise) {
        this.wordExercise = wordExercise;
    }

    @Override
    public void onClick(View view) {
        WordExercise1 wordExercise = this.wordExercise;
        if (view == wordExercise.prevButton) {
            wordExercise.mainActivity.playClickSound();
            BookInfo.UnitInfo unitInfo = wordExercise.unitInfo;
            // Keeps the index at zero or above on the first word.
            if (unitInfo.StudyingIndex > 0) {
                unitInfo.StudyingIndex--;
            }
            wordExercise.mainActivity.navController.navigate(R.id.id_wordmain);
            return;
        } else if (view != wordExercise.nextButton) {
            return;
        } else if (wordExercise.selectedAnswer == -1) {
            wordExercise.mainActivity.playWrongSound();
            Toast.makeText(wordExercise.mainActivity, "请选择正确选项。", Toast.LENGTH_LONG).show();
            return;
        } else {
            wordExercise.mainActivity.playClickSound();
            String answerKey = wordExercise.currentQuestion.answer;
            // 60 points for the right option plus up to 40 depending on the hints used
            double answerScore = (TextUtils.isEmpty(answerKey) || !answerKey.equals(String.valueOf(wordExercise.selectedAnswer))) ? 0.0d : 60.0d;
            // Hint points scale with the share of steps that were not hints. With currentStep 4,
            // selectedOption 1 and a correct answer, the score is 3*40/4 + 60 = 90, stored as
            // round(90*10) = 900.
            double score = (((double) (wordExercise.currentStep - wordExercise.selectedOption)) * 40.0d) / ((double) wordExercise.currentStep) + answerScore;
            int scoreStars = AppUtils.getScoreStars(score);
            BookSummary bookSummary = wordExercise.currentWord;
            int stage = bookSummary.questionIndex;
            // Stage 0 compares against listenStars and stage 1 against speakStars; other stages
            // store nothing.
            if (stage == 0 ? scoreStars > bookSummary.listenStars : stage == 1 && scoreStars > bookSummary.speakStars) {
                if (stage == 0) {
                    bookSummary.listenStars = scoreStars;
                    bookSummary.listenScore = (int) Math.round(score * 10.0d);
                } else {
                    bookSummary.speakStars = scoreStars;
                    bookSummary.speakScore = (int) Math.round(score * 10.0d);
                }
                // Saving and the unit statistics refresh run only when the star count improved.
                wordExercise.submitCurrentWord();
                wordExercise.updateUnitStats();
            }
            // The label set on the next button decides where the flow goes after scoring.
            if (wordExercise.nextButton.getText().equals("下一个")) {
                wordExercise.unitInfo.StudyingIndex++;
                wordExercise.mainActivity.navController.navigate(R.id.id_wordmain);
                return;
            } else if (wordExercise.nextButton.getText().equals("继续")) {
                BookSummary bookSummary2 = wordExercise.currentWord;
                // The index is advanced before the lookup, so the following question's kind picks
                // the screen; kinds other than 1 and 2 leave the user here.
                bookSummary2.questionIndex++;
                int type = bookSummary2.questions.get(bookSummary2.questionIndex).kind;
                if (type == 1) {
                    wordExercise.mainActivity.navController.navigate(R.id.id_wordexercise1);
                    return;
                } else if (type == 2) {
                    wordExercise.mainActivity.navController.navigate(R.id.id_wordexercise2);
                    return;
                } else {
                    return;
                }
            } else if (wordExercise.nextButton.getText().equals("结束")) {
                wordExercise.mainActivity.navController.navigate(R.id.id_wordfinish);
                return;
            } else {
                return;
            }
        }
    }
}
