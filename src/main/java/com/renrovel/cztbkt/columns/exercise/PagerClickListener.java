/*
 * Handles the previous and next buttons of an exerType7 page by moving the unit's StudyingIndex
 * and loading the exercise there.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.userdata.BookInfo;

public final class PagerClickListener implements View.OnClickListener{
	public final exerType7 exercise;

	public PagerClickListener(exerType7 exercise)
	{
		this.exercise = exercise;

	}


	@Override
	public void onClick(View v)
	{
		exerType7 ac=exercise;
		if(v==ac.prevButton){
			ac.mainActivity.playClickSound();
			BookInfo.UnitInfo d=ac.unitInfo;
			int c =d.StudyingIndex;
			// On the first item StudyingIndex stays at 0 and that item is loaded again.
			if(c>0){
				--c;
			}
			d.StudyingIndex=c;
			exerType7.navigateToExercise(ac, c);
		}
		else if(v==ac.nextButton){
			exerType7.checkAnswer(ac, false);
			// The label is read after checkAnswer, so the text it leaves decides: 继续 advances one
			// item, 结束 finishes, anything else stays put.
			if	(ac.nextButton.getText().equals("继续")){
				BookInfo.UnitInfo d=ac.unitInfo;
				int c = ++d.StudyingIndex;
				exerType7.navigateToExercise(ac, c);
			}
			else if	(ac.nextButton.getText().equals("结束")){
				ac.mainActivity.navController.navigate(R.id.id_exerfinish);
			}
		}
	}
}
