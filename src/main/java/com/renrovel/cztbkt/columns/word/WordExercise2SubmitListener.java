/*
 * Click handler that sends an add-word request for the exercise's current item, its unit and the
 * shared session's book. The value returned by the request task is stored on the exercise as its
 * request tag.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class WordExercise2SubmitListener implements View.OnClickListener {

   public final WordExercise2 exercise;

   public WordExercise2SubmitListener(WordExercise2 exercise2) {
      this.exercise = exercise2;
   }

   @Override
   public void onClick(View v) {
      WordExercise2 exercise2 = this.exercise;
      // An item whose word id is zero or below sends nothing, and requestTag keeps its old value.
      if (exercise2.currentItem.wordId > 0) {
         exercise2.requestTag = new ApiRequestTask(exercise2.mainActivity)
                 .addWord("72", "0", String.valueOf(exercise2.currentItem.wordId), String.valueOf(exercise2.unitInfo._id), String.valueOf(MainApp.adConfig.bookId));
      }
   }
}
