/*
 * Plays a click sound and leaves an exerType5 page: while m_Exerstate is 0 it returns to
 * id_exerbook for a unit _id of -400 or to id_exerstart otherwise, and any other state goes to
 * id_exerfinish.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class UnitNavigationClickListener implements View.OnClickListener{
	public final exerType5 exercise;

	public UnitNavigationClickListener(exerType5 exercise)
	{
		this.exercise = exercise;

	}


	@Override
	public void onClick(View v)
	{
		exerType5 ac=exercise;
		ac.mainActivity.playClickSound();
		if (ac.unitInfo.m_Exerstate == 0) {
			if(ac.unitInfo._id==-400){
				ac.mainActivity.navController.navigate(R.id.id_exerbook);
			}
			else
				ac.mainActivity.navController.navigate(R.id.id_exerstart);
		} else {
			ac.mainActivity.navController.navigate(R.id.id_exerfinish);
		}
	}
}
