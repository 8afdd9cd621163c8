/*
 * Handles the previous and next buttons of an exerType4 exercise page. Previous moves
 * unitInfo.StudyingIndex back one step, never below 0, and reloads that item through
 * navigateToExercise. Next scores the chosen option, but only while tempItem has no score yet, and
 * stores the result on tempItem. It submits that result through ApiRequestTask when the unit has a
 * positive _id. It then either advances to the next item or opens id_exerfinish, depending on the
 * button's current label.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.text.TextUtils;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;

public final class ExerciseAnswerSubmitClickListener implements View.OnClickListener {
    public final exerType4 owner;

    public ExerciseAnswerSubmitClickListener(exerType4 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == owner.btPre) {
            owner.mainActivity.playClickSound();

            // Clamp at 0 so a press on the first item reloads it instead of going negative.
            if (owner.unitInfo.StudyingIndex > 0) {
                owner.unitInfo.StudyingIndex--;
            }
            exerType4.navigateToExercise(owner, owner.unitInfo.StudyingIndex);

        } else if (view == owner.btNxt) {

            // k stays -1 when no option is chosen (correctIndex negative); storing -1 keeps
            // tempItem.score below zero, so a later press can still score the item.
            int k = -1;
            if (owner.correctIndex >= 0) {
                double score = 0.0D;
                // The stored answer is compared as the decimal string of correctIndex, e.g. answer
                // "2" matches correctIndex 2 and earns 60 points.
                if (!TextUtils.isEmpty(owner.tempItem.answer)
                        && (owner.tempItem.answer.equals(String.valueOf(owner.correctIndex)))) {
                    score += 60.0D;
                }

                // The other 40 points shrink with selectedIndex relative to pressState, e.g. a
                // match with pressState 4 and selectedIndex 1 gives 60 + 40*3/4 = 90 before
                // conversion to stars.
                k = AppUtils.getScoreStars(score + (40.0D *
                        (owner.pressState - owner.selectedIndex) / owner.pressState));
            }
            owner.mainActivity.playClickSound();

            // A negative score means not yet scored, so the score, the user answer and the server
            // submit happen at most once per scored item.
            if (owner.tempItem.score < 0) {
                owner.tempItem.score = k;
                owner.tempItem.userAnswer = String.valueOf(owner.correctIndex);

                // Only units with a positive _id are reported to the server and flagged as
                // changed.
                if (owner.unitInfo._id > 0) {
                    owner.unitInfo.dataupdated = true;
                    new ApiRequestTask(owner.mainActivity).submitExercise(String.valueOf(130),
                            String.valueOf(owner.tempItem.pageIndex),
                            String.valueOf(owner.tempItem.exerciseId),
                            String.valueOf(owner.tempItem.score),
                            "0",
                            owner.tempItem.userAnswer);
                }
                owner.tempItem.submitted = true;
            }

            // The label decides the target: one label advances StudyingIndex and reloads, the
            // other leaves for the finish screen, and any other label does nothing after scoring.
            if (owner.btNxt.getText().equals("\u7ee7\u7eed")) {
                owner.unitInfo.StudyingIndex++;
                exerType4.navigateToExercise(owner, owner.unitInfo.StudyingIndex);

            } else if (owner.btNxt.getText().equals("\u7ed3\u675f")) {
                owner.mainActivity.navController.navigate(R.id.id_exerfinish);
            }
        }
    }
}
