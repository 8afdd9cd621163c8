/*
 * Handles the two buttons of the exerFinish page. The previous button navigates back to one of two
 * screens; the next button clears the recorded answer of every item in the unit and restarts the
 * exercises at index 0 through exerFinish.navigateToExercise.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.userdata.BookInfo;
import exercisedata.ExerciseItem;

public final class ExerciseFinishButtonListener implements View.OnClickListener {
    public final exerFinish page;

    public ExerciseFinishButtonListener(exerFinish _this) {
        page = _this;
    }

    @Override
    public void onClick(View v) {
        exerFinish _this = page;
        if (v == _this.prevButton) {
            _this.mainActivity.playClickSound();
            // A unit whose _id is -400 goes back to id_exerbook; any other unit goes to
            // id_exerstart.
            if(_this.unitInfo._id == -400){
                _this.mainActivity.navController.navigate(R.id.id_exerbook);
            }else{
                _this.mainActivity.navController.navigate(R.id.id_exerstart);
            }
        } else if (v == _this.nextButton) {
            _this.mainActivity.playClickSound();
            BookInfo.UnitInfo info = _this.unitInfo;
            int k = info.m_exerlist.size();
            // With an empty exercise list the next button plays only the click sound.
            if (k > 0) {
                for (int i = 0; i < k; i++) {
                    ExerciseItem item = info.m_exerlist.get(i);
                    // A score of -1 marks the item unanswered again, and submitted false unsent,
                    // so its next answer is recorded.
                    item.score = -1;
                    item.rawScore = -1;
                    item.userAnswer = "";
                    item.submitted = false;
                }
                info.StudyingIndex = 0;
                exerFinish.navigateToExercise(_this, info.StudyingIndex);
            }
        }
    }
}
