/*
 * On click, sends the exerType9 page straight to the id_exerfinish destination, with no click
 * sound and no state check.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class FinishNavigationClickListener implements View.OnClickListener{
	public final exerType9 exercise;

	public FinishNavigationClickListener(exerType9 exercise)
	{
		this.exercise = exercise;

	}


	@Override
	public void onClick(View v)
	{
		exercise.mainActivity.navController.navigate(R.id.id_exerfinish);
	}
}
