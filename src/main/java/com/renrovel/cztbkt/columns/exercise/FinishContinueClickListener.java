/*
 * Plays a click sound, then leaves the finish page for id_exerbook when the unit's _id is -400,
 * otherwise for id_exerstart.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class FinishContinueClickListener implements View.OnClickListener {
	public final exerFinish finish;

	public FinishContinueClickListener(exerFinish finish)
	{
		this.finish = finish;
	}

	@Override
	public void onClick(View view) {
		finish.mainActivity.playClickSound();
		if(finish.unitInfo._id==-400){
			finish.mainActivity.navController.navigate(R.id.id_exerbook);
		}
		else
			finish.mainActivity.navController.navigate(R.id.id_exerstart);
	}
}
