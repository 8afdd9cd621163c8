/*
 * Handles the previous and next buttons of a word exercise screen. Previous moves the unit's
 * studying index back by one, never below zero, and returns to the word main screen. Next first
 * requires a chosen option, then scores the choice together with the reading stars. It keeps that
 * score on the current book summary only if it earns more stars than the stored ones, and then
 * navigates according to the next button's label.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;
import android.widget.Toast;

import androidx.navigation.NavController;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AppUtils;

import app.model.BookSummary;
import app.model.ConfigState;

public final class ExerciseClickListener implements View.OnClickListener {
    public final WordExercise2 exercise;

    public ExerciseClickListener(WordExercise2 exercise) {
        this.exercise = exercise;
    }

    @Override
    public void onClick(View view) {
        WordExercise2 exercise = this.exercise;
        if (view == exercise.prevButton) {
            exercise.mainActivity.playClickSound();
            BookInfo.UnitInfo unitInfo = exercise.unitInfo;
            int StudyingIndex = unitInfo.StudyingIndex;
            // The guard keeps StudyingIndex at zero or above, so tapping previous on the first
            // word just reloads the word main screen.
            if (StudyingIndex > 0) {
                unitInfo.StudyingIndex = StudyingIndex - 1;
            }
            NavController navController = exercise.mainActivity.navController;
            navController.navigate(R.id.id_wordmain);
        }
        else if (view == exercise.nextButton) {
            // A writeScore of -1 means no option is chosen yet, so the tap only plays the wrong
            // sound and shows a toast, with no scoring or navigation.
            if (exercise.writeScore == -1) {
                exercise.mainActivity.playWrongSound();
                Toast.makeText(exercise.mainActivity, "请选择正确选项。", Toast.LENGTH_LONG).show();
            } else {
                exercise.mainActivity.playClickSound();
                int i;
                String Message = exercise.currentQuestion.answer;
                // The answer string starts with the index of the correct option, followed by "^".
                int 正答 = Integer.parseInt(Message != null ? Message.substring(0, Message.indexOf("^")) : "-1");
                if (正答 == exercise.writeScore) {
                    i = 60;
                } else {
                    i = 0;
                }
                // A correct choice gives 60, and the reading part adds up to 40 scaled by
                // (readScore - readStars) / readScore. For example, a correct choice with
                // readScore 5 and readStars 1 gives 60 + 4 * 40 / 5 = 92.
                double i2 = ((double) i) + ((((double) (exercise.readScore - exercise.readStars)) * 40.0d) / ((double) exercise.readScore));

                int 等级 = AppUtils.getScoreStars(i2);
                BookSummary currentUserBook = exercise.currentItem;
                // Question index 0 stores into the listen fields and 1 into the speak fields, as
                // the score times ten rounded (92 becomes 920). Stats are submitted and refreshed
                // only when the stars improve.
                if (currentUserBook.questionIndex == 0) {
                    if (等级 > currentUserBook.listenStars) {
                        currentUserBook.listenStars = 等级;
                        currentUserBook.listenScore = (int) Math.round(i2 * 10);
                        exercise.submitStats();
                        exercise.updateStats();
                    }
                }
                else if (currentUserBook.questionIndex == 1
                        && 等级 > currentUserBook.speakStars) {
                    currentUserBook.speakStars = 等级;
                    currentUserBook.speakScore = (int) Math.round(i2 * 10);
                    exercise.submitStats();
                    exercise.updateStats();
                }
                // The exact label text picks the route: "下一个" advances to the next word, "继续" to
                // the next question of this item, "结束" to the finish screen, and any other label
                // stays put.
                if (exercise.nextButton.getText().equals("下一个")) {
                    exercise.unitInfo.StudyingIndex++;
                    NavController navController2 = exercise.mainActivity.navController;
                    navController2.navigate(R.id.id_wordmain);
                    return;
                }
                if (exercise.nextButton.getText().equals("继续")) {
                    exercise.currentItem.questionIndex++;
                    BookSummary currentUserBook2 = exercise.currentItem;
                    int nextStep = currentUserBook2.questionIndex;
                    // A kind of 1 opens exercise 1 and 2 opens exercise 2. Other kinds leave the
                    // screen as is, although questionIndex has already been incremented.
                    int stepType = ((ConfigState) currentUserBook2.questions.get(nextStep)).kind;
                    if (stepType == 1) {
                        NavController navController3 = exercise.mainActivity.navController;
                        navController3.navigate(R.id.id_wordexercise1);
                        return;
                    } else if (stepType == 2) {
                        NavController navController4 = exercise.mainActivity.navController;
                        navController4.navigate(R.id.id_wordexercise2);
                        return;
                    } else {
                        return;
                    }
                } else if (exercise.nextButton.getText().equals("结束")) {
                    NavController navController5 = exercise.mainActivity.navController;
                    navController5.navigate(R.id.id_wordfinish);
                    return;
                } else {
                    return;
                }
            }
        }
        else {
            return;
        }
    }
}
