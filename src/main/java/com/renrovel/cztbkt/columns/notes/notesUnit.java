/*
 * Lists the book's units that have notes and draws each unit's cover. On view creation it makes
 * sure the book's unit folder exists. It then builds the list from the cached
 * MainApp.adConfig.unitList, or, if that is empty, shows a waiting popup and asks ApiRequestTask
 * for the units. The reply arrives in onScoreResult, which parses it with Gson, caches it and
 * calls refreshUnitList. That method labels and filters the units, publishes them as visibleUnits
 * and binds them to the ListView.
 */
package com.renrovel.cztbkt.columns.notes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import app.click.ItemClickListener;
import app.click.WordListAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class notesUnit extends ImageFragment {
	public String bookUnitDir;
	public ListView unitList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageTag = "NotesUnit";
		return inflater.inflate(R.layout.fragment_dianduunit, container, false);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The waiting popup can still be up if no reply arrived, so it is closed here to keep it
		// from outliving the view.
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainActivity.setTitles(null, "学霸笔记");
		unitList = rootView.findViewById(R.id.lvUnitlist);

		bookUnitDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/unit/";
		File bookUnitPath = new File(bookUnitDir);
		if (!bookUnitPath.exists()) {
			// If the folder cannot be created, the fragment stops here: no fetch is started and
			// the list stays empty.
			if (!bookUnitPath.mkdirs()) return;
		}
		if (MainApp.adConfig.unitList == null || MainApp.adConfig.unitList.size() <= 0) {
			popup = new PopupWindow();
			popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			popup.setFocusable(true);
			View popView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
			popup.setContentView(popView);
			popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

			ApiRequestTask apiAccess = new ApiRequestTask(mainActivity);
			apiAccess.fetchAllUnits(String.valueOf(100));
		}
		else {
			refreshUnitList();
		}
	}
	@Override
	public void onScoreResult(int status, String message, JSONArray dataArray, String extraValue) {
		// Only status 100 is handled, so on any other status the waiting popup stays up. A null
		// dataArray still closes the popup but builds no list.
		if (status == 100) {
			if (dataArray!=null){
				Type dataType = new TypeToken<ArrayList<BookInfo.UnitInfo>>(){}.getType();
				MainApp.adConfig.unitList = new Gson().fromJson(dataArray.toString(), dataType);
				refreshUnitList();
			}
			if (popup != null) {
				popup.dismiss();
				popup = null;
			}
		}
	}

	/**
	 * Caller must ensure unitList is non-null. visibleUnits keeps only units with is_notes > 0,
	 * while _index stays the position in unitList.
	 */
	public final void refreshUnitList() {
		if (MainApp.adConfig.unitList.size() > 0) {
			ArrayList<BookInfo.UnitInfo> hasNotesList = new ArrayList<>();
			for (int idx = 0; idx < MainApp.adConfig.unitList.size(); idx++) {
				BookInfo.UnitInfo unit = MainApp.adConfig.unitList.get(idx);
				// _index keeps the position in the full list, so a unit at position 2 keeps 2 even
				// if it is the only unit with notes.
				unit._index = idx;
				if(unit.is_notes>0){
					// When the title equals the name, only the name is used, so the text is not
					// shown twice.
					if (!unit.unittitle.equals(unit.unitname))
						unit.fullName = unit.unitname + " " + unit.unittitle;
					else
						unit.fullName = unit.unitname;
					// Checked in order: 102 with ads disabled, 101 for VIP, else 2 - is_notes. So
					// is_notes 1 gives 1, and is_notes 2 gives 0, which counts as locked.
					if (MainApp.adDisabled)
						unit.userType = 102;
					else if (MainApp.adConfig.vipUser)
						unit.userType = 101;
					else
						unit.userType = 2 - unit.is_notes;
					hasNotesList.add(unit);
				}
			}

			// NextUnitClickListener indexes this filtered list with unitIndex.
			MainApp.adConfig.visibleUnits = hasNotesList;
			WordListAdapter checkList = new WordListAdapter(this, getActivity(), hasNotesList);
			unitList.setAdapter(checkList);
			unitList.setOnItemClickListener(new ItemClickListener(13, this));
		}
		else Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * A userType of 0 or less puts a faded lock over the cover. The status label shows only for 1
	 * to 99, so the 101 and 102 cases hide it.
	 */
	public static void showCover(notesUnit f, Bitmap unitImg, int userType, ImageView iconView, TextView statusView) {
		int size = f.getResources().getDimensionPixelSize(R.dimen.App_size_dp60);
		if (userType <= 0) {
			Bitmap lockIcon = AppUtils.drawableToBitmap(f.mainActivity, R.drawable.ic_locked, size, size, false);
			AppUtils.drawableToBitmap(f.mainActivity, R.drawable.ic_square, size, size, false);
			iconView.setImageBitmap(AppUtils.overlayBitmapFaded(unitImg, lockIcon));
		}
		else {
			iconView.setImageBitmap(unitImg);
		}
		if(statusView!=null){
			if (userType > 0 && userType < 100) statusView.setVisibility(View.VISIBLE);
			else statusView.setVisibility(View.INVISIBLE);
		}
	}
}
