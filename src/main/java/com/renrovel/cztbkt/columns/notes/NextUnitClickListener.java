package com.renrovel.cztbkt.columns.notes;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import app.main.BeforeMainDialog;

import java.util.ArrayList;

public final class NextUnitClickListener implements View.OnClickListener {
	public final notesMain main;
	public NextUnitClickListener(notesMain target){
		main=target;
	}
	@Override
	public void onClick(View view) {
		main.mainActivity.playClickSound();
		ArrayList<?> unitList = MainApp.adConfig.visibleUnits;
		// With visibleUnits of size 5, index 4 is last, and the click returns to the unit list.
		if (unitList == null || MainApp.adConfig.unitIndex >= unitList.size()-1) {//已经是最后一个单元了
			main.mainActivity.navController.navigate(R.id.id_notesunit);
			return;
		}
		BookInfo.UnitInfo unit = (BookInfo.UnitInfo) unitList.get(MainApp.adConfig.unitIndex+1);
		// A locked next unit shows the dialog and leaves unitIndex unchanged.
		if (unit.userType <= 0) {
			new BeforeMainDialog(main.mainActivity).show();
			return;
		}
		MainApp.adConfig.unitIndex++;
		MainApp.adConfig.currentUnit=unit;
		main.mainActivity.navController.navigate(R.id.id_noteslist);
	}
}
