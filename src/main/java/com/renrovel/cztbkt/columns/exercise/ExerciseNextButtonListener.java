/*
 * Handles the previous and next buttons of an exerType1 page. Previous steps StudyingIndex back,
 * never below 0, and reopens that exercise. Next scores the current item once, stores the score
 * and answer, and for units with a positive _id submits them through ApiRequestTask; it then
 * advances or opens the finish screen depending on the button's text.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.text.TextUtils;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import exercisedata.ExerciseItem;

public final class ExerciseNextButtonListener implements View.OnClickListener {
    public final exerType1 page;

    public ExerciseNextButtonListener(exerType1 exer) {
        page = exer;
    }

    @Override
    public void onClick(View v) {
        double score;
        exerType1 _this = page;
        ApiRequestTask request;
        if (v == _this.prevButton) {
            _this.mainActivity.playClickSound();
            BookInfo.UnitInfo info = _this.currentQuestion;
            // At index 0 the same exercise is simply opened again.
            if (info.StudyingIndex > 0) {
                info.StudyingIndex--;
            }
            exerType1.navigateToExercise(_this, info.StudyingIndex);
        } else if (v == _this.nextButton) {
            int val = -1;
            // With no word chosen val stays -1, so the item stays unanswered and can still be
            // scored on a later press.
            if (_this.currentWord >= 0) {
                // 60 points for the right answer, up to 40 more for few errors
                String key = _this.currentStep.answer;
                score = 0;
                if (!TextUtils.isEmpty(key) && key.equals(String.valueOf(_this.currentWord))) {
                    score = 60;
                }
                val = _this.pressCount - _this.star3;
                // Example: a correct answer with pressCount 4 and star3 1 gives 60 + 40*3/4 = 90,
                // which AppUtils.getScoreStars then turns into the stored value.
                score = score + 40.0 * val / _this.pressCount;
                val = AppUtils.getScoreStars(score);
            }
            _this.mainActivity.playClickSound();
            ExerciseItem item = _this.currentStep;
            // Only the first scored press is recorded; later presses on the same item keep its
            // score.
            if (item.score < 0) {
                item.score = val;
                item.userAnswer = String.valueOf(_this.currentWord);
                BookInfo.UnitInfo info = _this.currentQuestion;
                // Units with _id 0 or below are scored locally only, without dataupdated or a
                // request.
                if (info._id > 0) {
                    info.dataupdated = true;
                    String questionId = String.valueOf(_this.currentStep.pageIndex);
                    String itemType = String.valueOf(_this.currentStep.exerciseId);
                    String score2 = String.valueOf(_this.currentStep.score);
                    request = new ApiRequestTask(_this.mainActivity);
                    request.submitExercise(String.valueOf(130), questionId, itemType, score2, "0", _this.currentStep.userAnswer);
                }
                _this.currentStep.submitted = true;
            }
            // The button text picks the step: "继续" advances StudyingIndex, "结束" opens
            // id_exerfinish, and any other text only records the score.
            if (_this.nextButton.getText().equals("继续")) {
                BookInfo.UnitInfo info = _this.currentQuestion;
                info.StudyingIndex++;
                exerType1.navigateToExercise(_this, info.StudyingIndex);
            } else {
                if (_this.nextButton.getText().equals("结束")) {
                    _this.mainActivity.navController.navigate(R.id.id_exerfinish);
                }
            }
        }
    }
}
