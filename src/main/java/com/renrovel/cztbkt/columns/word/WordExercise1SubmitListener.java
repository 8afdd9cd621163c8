/*
 * Click handler that sends an add-word request for the exercise's current word, its unit and the
 * shared session's book. The value returned by the request task is stored on the exercise as its
 * request id.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class WordExercise1SubmitListener implements View.OnClickListener {

   public final WordExercise1 exercise;

   public WordExercise1SubmitListener(WordExercise1 exercise1) {
      this.exercise = exercise1;
   }

   @Override
   public void onClick(View v) {
      WordExercise1 exercise1 = this.exercise;
      // A word id of zero or below skips the request, and requestId keeps its old value.
      if (exercise1.currentWord.wordId > 0) {
         exercise1.requestId = new ApiRequestTask(exercise1.mainActivity)
                 .addWord("72", "0", String.valueOf(exercise1.currentWord.wordId), String.valueOf(exercise1.unitInfo._id), String.valueOf(MainApp.adConfig.bookId));
      }
   }
}
