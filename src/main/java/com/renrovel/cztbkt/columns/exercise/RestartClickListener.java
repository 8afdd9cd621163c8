package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.userdata.BookInfo;

import java.util.Date;
import exercisedata.ExerciseItem;

public final class RestartClickListener implements View.OnClickListener {
	public final exerStart start;

	public RestartClickListener(exerStart start)
	{
		this.start = start;
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored until the exercise list has loaded.
		if (start.listLoaded) {
			// 重新打开练习
			start.mainActivity.playClickSound();
			BookInfo.UnitInfo unitInfo = start.unitInfo;
			int size = unitInfo.m_exerlist.size();
			// An empty list leaves the unit state and the screen untouched.
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					ExerciseItem exerciseItem = unitInfo.m_exerlist.get(i);
					// -1 and an empty answer mark each item as unanswered and unsent, then the
					// index, state and start time begin again.
					exerciseItem.rawScore = -1;
					exerciseItem.userAnswer = "";
					exerciseItem.score = -1;
					exerciseItem.submitted = false;
				}
				unitInfo.StudyingIndex = 0;
				unitInfo.m_Exerstate = 0;
				unitInfo.m_ExerStarttime = new Date();
				exerStart.navigateToExerType(start);
			}
		}
	}
}
