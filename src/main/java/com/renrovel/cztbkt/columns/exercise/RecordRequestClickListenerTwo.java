/*
 * For a positive index, sets MainApp.adConfig.needReload and stores in requestTag the result of
 * ApiRequestTask.addExercise called with 132, the index and the unit's _id as strings; an index of
 * 0 or below does nothing.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class RecordRequestClickListenerTwo implements View.OnClickListener{
	public final exerType14 exercise;
	public final int index;

	public RecordRequestClickListenerTwo(exerType14 exercise, int index)
	{
		this.exercise = exercise;
		this.index=index;
	}
	@Override
	public void onClick(View v)
	{
		if (index > 0)
		{
			MainApp.adConfig.needReload = true;
			exercise.requestTag = new ApiRequestTask(exercise.mainActivity)
					.addExercise(String.valueOf(132), String.valueOf(index), String.valueOf(exercise.unitInfo._id));
		}
	}
}
