/*
 * Handles the previous and next buttons of an exerType2 screen. Next scores the chosen answer,
 * records and submits it once, then follows the "继续" or "结束" label to the next exercise or the
 * finish destination. The unit's StudyingIndex is shared with the navigation helper.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;

public final class ExerciseNextStepListener implements View.OnClickListener {
    public final exerType2 owner;

    public ExerciseNextStepListener(exerType2 screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(View view) {
        exerType2 screen = this.owner;

        if (view == screen.prevButton) {
            screen.mainActivity.playClickSound();
            BookInfo.UnitInfo unitInfo = screen.unitInfo;
            if (unitInfo.StudyingIndex > 0) {
                --unitInfo.StudyingIndex;
            }
            exerType2.navigateToExercise(screen, unitInfo.StudyingIndex);
            return;
        }

        if (view == screen.nextButton) {

            // The score stays -1 when no answer has been chosen, that is when answerIndex is below
            // zero.
            int score = -1;
            if (screen.answerIndex >= 0) {
                String s = screen.currentQuestion.answer;
                // The correct key is the text before the first '^' in the answer; a null answer
                // gives key -1, which never equals a chosen index.
                if (s != null) s = s.substring(0, s.indexOf("^"));
                int key = Integer.parseInt((s != null) ? s : "-1");
                double dScore = (key == screen.answerIndex) ? 60 : 0;
                // A matching key earns 60, plus up to 40 more in proportion to pageIndex minus
                // selectedIndex. For example, pageIndex 4, selectedIndex 1 and a correct key give
                // 60 + 40*3/4 = 90 before getScoreStars converts it.
                dScore += (40.0 * (screen.pageIndex - screen.selectedIndex)) / screen.pageIndex;
                score = AppUtils.getScoreStars(dScore);
            }

            screen.mainActivity.playClickSound();

            // A negative stored score marks the question as unanswered, so the first result is
            // kept and later taps neither overwrite nor resend it.
            if (screen.currentQuestion.score < 0) {
                screen.currentQuestion.score = score;
                screen.currentQuestion.userAnswer = String.valueOf(screen.answerIndex);

                if (screen.unitInfo._id > 0) {
                    screen.unitInfo.dataupdated = true;
                    // The raw score is always sent as "0" from this screen.
                    new ApiRequestTask(screen.mainActivity).submitExercise(String.valueOf(130),
                            String.valueOf(screen.currentQuestion.pageIndex),
                            String.valueOf(screen.currentQuestion.exerciseId),
                            String.valueOf(screen.currentQuestion.score),
                            "0",
                            screen.currentQuestion.userAnswer);
                }

                screen.currentQuestion.submitted = true;
            }

            if (screen.nextButton.getText().equals("继续")) {
                BookInfo.UnitInfo unitInfo = screen.unitInfo;
                exerType2.navigateToExercise(screen, ++unitInfo.StudyingIndex);
            } else if (screen.nextButton.getText().equals("结束")) {
                screen.mainActivity.navController.navigate(R.id.id_exerfinish);
            }
        }
    }
}
