/*
 * Click handler that plays the click sound and then moves the activity's nav controller to the
 * word-writing destination.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.R;

//返回单词看写
public final class WordExercise1WriteListener implements View.OnClickListener {

   public final WordExercise1 exercise;

   public WordExercise1WriteListener(WordExercise1 exercise1) {
      this.exercise = exercise1;
   }

   @Override
   public void onClick(View v) {
      WordExercise1 exercise1 = this.exercise;
      exercise1.mainActivity.playClickSound();
      // The destination id must exist in the nav controller's graph for the navigation to succeed.
      exercise1.mainActivity.navController.navigate(R.id.id_wordwrite);
   }
}
