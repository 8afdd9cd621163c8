/*
 * On click, sends the exerType7 page straight to the id_exerfinish destination, without playing a
 * click sound.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class FinishButtonClickListener implements View.OnClickListener{
	public final exerType7 exercise;

	public FinishButtonClickListener(exerType7 exercise)
	{
		this.exercise = exercise;

	}


	@Override
	public void onClick(View v)
	{
		exercise.mainActivity.navController.navigate(R.id.id_exerfinish);
	}
}
