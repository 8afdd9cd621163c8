/*
 * Handles a tap on the second word exercise by playing the click sound and navigating to the first
 * exercise destination through the main activity's nav controller.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class WordExercise2NavClickListener implements View.OnClickListener {

    public final WordExercise2 exercise;

    public WordExercise2NavClickListener(WordExercise2 exercise){
        this.exercise = exercise;
    }

    @Override
    public void onClick(View view) {

        exercise.mainActivity.playClickSound();
        exercise.mainActivity.navController.navigate(R.id.id_wordexercise1);

    }

}
