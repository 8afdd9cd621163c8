/*
 * Drives the previous and next buttons of an exerType8 screen. Next plays a click sound and
 * submits the current ExerciseItem at most once, then follows the "继续" or "结束" label to the next
 * exercise or the finish destination. Submission and navigation share the unit's StudyingIndex and
 * the item's submitted flag.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;

import exercisedata.ExerciseItem;

public final class ExerciseButtonClickListener implements View.OnClickListener {
    public final exerType8 owner;

    public ExerciseButtonClickListener(exerType8 screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(View view) {
        exerType8 screen = this.owner;
        Button prevButton = screen.prevButton;
        BookInfo.UnitInfo unitInfo = screen.currentUnit;

        if (view == prevButton) {
            screen.mainActivity.playClickSound();
            if (unitInfo.StudyingIndex > 0) {
                unitInfo.StudyingIndex--;
            }

            exerType8.navigateToExercise(screen, unitInfo.StudyingIndex);
            return;
        }

        if (view == screen.nextButton) {
            screen.mainActivity.playClickSound();

            // Submission happens only while recordPlayCount is 3 or less and the item is not yet
            // marked; with a count of 4 the item is neither sent nor marked.
            if (screen.recordPlayCount <= 3 && !screen.question.submitted) {
                ExerciseItem exerItem = screen.question;

                // Only units with a positive _id are sent to the server and flagged dataupdated;
                // for an _id of 0 or below the item is still marked submitted, so a later tap will
                // not send it either.
                if (unitInfo._id > 0) {
                    unitInfo.dataupdated = true;
                    // The first argument is the fixed value 130, and score and rawScore travel as
                    // separate strings.
                    new ApiRequestTask(screen.mainActivity).submitExercise(String.valueOf(130),
                            String.valueOf(exerItem.pageIndex),
                            String.valueOf(exerItem.exerciseId),
                            String.valueOf(exerItem.score),
                            String.valueOf(exerItem.rawScore),
                            exerItem.userAnswer);
                }

                exerItem.submitted = true;
            }

            if (screen.nextButton.getText().equals("继续")) {
                BookInfo.UnitInfo unitInfo2 = screen.currentUnit;
                exerType8.navigateToExercise(screen, ++unitInfo2.StudyingIndex);
            } else if (screen.nextButton.getText().equals("结束")) { //exercise finished
                screen.mainActivity.navController.navigate(R.id.id_exerfinish);
            }
        }
    }
}
