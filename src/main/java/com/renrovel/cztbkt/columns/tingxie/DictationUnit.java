/*
 * Lists the textbook units that have word content so one can be picked for dictation. When the
 * view is created, units already held in MainApp.adConfig are shown at once. Otherwise a waiting
 * popup appears and a type-100 request fetches them, and onScoreResult parses the reply into
 * adConfig.unitList, calls showUnits and closes the popup. showUnits keeps units with is_word
 * above zero, labels them, and stores the kept list back in adConfig.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.click.WordListAdapter;
import app.click.ItemClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo.UnitInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class DictationUnit extends ImageFragment {
	public ListView listView;

	public final void showUnits() {
		if (MainApp.adConfig.unitList.size() > 0) {
            ArrayList<UnitInfo> filteredUnits = new ArrayList<UnitInfo>();
			for (int i = 0; i < MainApp.adConfig.unitList.size(); i++) {
				UnitInfo unit = (UnitInfo) MainApp.adConfig.unitList.get(i);
				// _index keeps the unit's position in the full unitList rather than in the
				// filtered list; for example, the third unit keeps 2 even if the first unit was
				// dropped.
				unit._index = i;
				if (unit.is_word > 0) {
					// The title is appended only when it differs from the name, so a label never
					// shows the same text twice.
					if (!unit.unittitle.equals(unit.unitname)) {
						unit.fullName = unit.unitname + " " + unit.unittitle;
                    } else {
						unit.fullName = unit.unitname;
                    }
					// userType is chosen in priority order: 102 when ads are disabled, then 101
					// for VIP users, else 2 - is_word, so is_word 1 gives 1 and is_word 2 gives 0.
					if (MainApp.adDisabled) {
						unit.userType = 102;
                    } else if (MainApp.adConfig.vipUser) {
						unit.userType = 101;
                    } else {
						unit.userType = 2 - unit.is_word;
                    }
					filteredUnits.add(unit);
				}
			}

            MainApp.adConfig.filteredUnits = filteredUnits;
            WordListAdapter adapter = new WordListAdapter(this, getActivity(), filteredUnits);
			listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickListener(22, this));
		} else {
			Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
        }
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageTag = "DictationUnit";
		return inflater.inflate(R.layout.fragment_dictationunit, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainActivity.setTitles(MainApp.adConfig.bookName, "听写助手");
		listView = rootView.findViewById(R.id.lvUnitlist);
		if (MainApp.adConfig.unitList == null || MainApp.adConfig.unitList.size() <= 0) {
			// No cached units yet: show a waiting popup and request them
			popup = new PopupWindow();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both dimensions, sizing the popup to
            // its waiting layout.
            popup.setHeight(-2);
            popup.setWidth(-2);
            popup.setFocusable(true);
            View contentView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(contentView);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            ApiRequestTask getScore = new ApiRequestTask(mainActivity);
            // The request id "100" matches the only resultType that onScoreResult handles.
            getScore.fetchAllUnits(String.valueOf(100));
		} else {
			showUnits();
        }
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Dismissing the popup here keeps it from staying on screen after the view is gone, for
		// example when the reply never arrives.
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}

	@Override
	public final void onScoreResult(int resultType, String resultJson, JSONArray result, String resultSign) {
		if (resultType == 100) {
			// A null result skips parsing and shows nothing new, but the popup is still closed
			// below.
			if (result != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<UnitInfo>>() {}.getType();
                // Gson needs the TypeToken to build a typed ArrayList<UnitInfo>. The parsed list
                // replaces the shared unitList, so a later onViewCreated skips the request if the
                // list is non-empty.
                MainApp.adConfig.unitList = gson.fromJson(result.toString(), type);
				showUnits();
			}
			if (popup != null) {
				popup.dismiss();
				popup = null;
			}
		}
	}
}
