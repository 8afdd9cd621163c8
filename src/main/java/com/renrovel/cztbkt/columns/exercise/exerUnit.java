/*
 * Lists the current book's units that have exercises, after loading the unit list and the user's
 * per-unit results. onViewCreated shows a centered waiting popup, then requests type 100 when
 * MainApp.adConfig.unitList is null or empty and type 126 otherwise. The reply to 100 fills
 * unitList and then requests 126. The reply to 126 merges last score and right rate into matching
 * units, filters and labels them, and stores them in MainApp.adConfig.wordList before binding them
 * to the list view.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

import app.click.ItemClickListener;
import app.click.WordListAdapter;
import runner.DispatchRunnable;

public class exerUnit extends ImageFragment {
    public ListView unitListView;
    /**
     * Created and shown on every onViewCreated; onDestroyView dismisses and nulls it.
     */
    public PopupWindow waitingPopup;

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        this.imageTag = "ExerUnit";
        return paramLayoutInflater.inflate(R.layout.fragment_dictationunit, paramViewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    @Override
    public final void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);

        this.mainActivity.setTitles(MainApp.adConfig.bookName, "同步练习");

        unitListView = rootView.findViewById(R.id.lvUnitlist);

        // Focusable so the popup takes input focus; it is shown centered over the activity's decor
        // view while the requests run.
        waitingPopup = new PopupWindow();
        waitingPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        waitingPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获取焦点
        waitingPopup.setFocusable(true);
        View v = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
        waitingPopup.setContentView(v);
        waitingPopup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Units already loaded skip straight to the score request; otherwise the reply to the unit
        // request sends it.
        if (MainApp.adConfig.unitList == null || MainApp.adConfig.unitList.size() <= 0) {
            // 获取所有可用单元数据
            new ApiRequestTask(this.mainActivity).fetchAllUnits(String.valueOf(100));
        } else {
            // 获取单元成绩
            new ApiRequestTask(this.mainActivity).fetchUnitScore(String.valueOf(126));
        }
    }

    @Override
    public final void onScoreResult(int requestType, String url, JSONArray data, String resp) {
        ArrayList<BookInfo.UnitInfo> list;
        // A null payload for 100 ends here: unitList is not set and no 126 request goes out.
        if (requestType == 100) {
            // 所有单元列表
            if (data != null) {
                String str = data.toString();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, which Gson
                // needs to build UnitInfo objects rather than maps.
                Type type = new TypeToken<ArrayList<BookInfo.UnitInfo>>() {
                }.getType();
                MainApp.adConfig.unitList = gson.fromJson(str, type);
                // 获取单元成绩
                new ApiRequestTask(this.mainActivity).fetchUnitScore(String.valueOf(126));
                return;
            }
        } else if (requestType == 126) {
            if (data != null) {
                // 填充单元成绩
                for (int i = 0; i < data.length(); i++) {
                    JSONArray items = data.optJSONArray(i);
                    int unitid__ = items.optInt(0, 0);
                    int _lastscore__ = items.optInt(1, -1);
                    String _rate__ = items.optString(2, "0.0%");
                    BookInfo.UnitInfo item;
                    item = null;
                    list = MainApp.adConfig.unitList;
                    if (list != null) {
                        for (BookInfo.UnitInfo unitInfo : list) {
                            if (unitInfo._id == unitid__) {
                                item = unitInfo;
                                break;
                            }
                        }
                    }
                    if (item != null) {
                        item.exerlastscore = _lastscore__;
                        item.exerrightrate = _rate__;
                    }

                }

            }
            // 填充列表
            if (MainApp.adConfig.unitList.size() > 0) {
                ArrayList<BookInfo.UnitInfo> unitList = new ArrayList<>();
                BookInfo.UnitInfo item;
                for (int i = 0; i < MainApp.adConfig.unitList.size(); i++) {
                    item = (BookInfo.UnitInfo) MainApp.adConfig.unitList.get(i);
                    // _index records the position in the full unitList and is set on every unit,
                    // so a listed unit keeps its original position after filtering.
                    item._index = i;
                    // Only units with is_exercise above 0 are listed; fullName joins name and
                    // title unless they are equal, so Unit 1 and Hello give Unit 1 Hello.
                    if (item.is_exercise > 0) {
                        if (!item.unittitle.equals(item.unitname)) {
                            item.fullName = item.unitname + " " + item.unittitle;
                        } else {
                            item.fullName = item.unitname;
                        }
                        // userType is 102 with ads disabled, 101 for a VIP, and otherwise 2 -
                        // is_exercise, so an is_exercise of 1 gives 1 and 2 gives 0.
                        if (MainApp.adDisabled) {
                            item.userType = 102;
                        } else if (MainApp.adConfig.vipUser) {
                            item.userType = 101;
                        } else {
                            item.userType = 2 - item.is_exercise;
                        }
                        unitList.add(item);
                    }
                }
                MainApp.adConfig.wordList = unitList;
                WordListAdapter adapter = new WordListAdapter(this, getActivity(), unitList);
                this.unitListView.setAdapter(adapter);
                unitListView.setOnItemClickListener(new ItemClickListener(7, this));
                // Posted on the list view 100 ms later, after the adapter and click listener are
                // set.
                unitListView.postDelayed(new DispatchRunnable(16, this), 100);// 延时100毫秒
            } else {
                Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
            }
        }
    }
}
