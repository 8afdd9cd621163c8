/*
 * Fragment listing the current unit's lessons. If the unit's cached class list is empty it shows a
 * waiting popup and sends request 146 for that book and unit. onScoreResult then turns each
 * returned row into a map, appends it to the cached list and builds the list view. Otherwise
 * refreshList builds the list at once. The popup is closed when a result arrives or the view is
 * destroyed.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.ItemClickListener;
import app.util.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class classList extends ImageFragment {
    /**
     * Read once when the fragment is constructed, so later changes to the current unit do not
     * reach this instance.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public ListView listView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.imageTag = "ClassList";
        return inflater.inflate(R.layout.fragment_videolist, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Closing it here keeps a waiting popup from outliving the view while a request is
        // pending.
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mainActivity.setTitles("干货课堂", this.unitInfo.unitname);
        this.listView = this.rootView.findViewById(R.id.lvSectionlist);
        // A null or empty list triggers a fetch; a non-empty cached list is shown with no request.
        if (this.unitInfo.m_classlist == null || this.unitInfo.m_classlist.size() <= 0) {
            this.popup = new PopupWindow();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to its content.
            this.popup.setHeight(-2);
            this.popup.setWidth(-2);
            this.popup.setFocusable(true);
            View popView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            this.popup.setContentView(popView);
            this.popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // The empty list is created before the request so results can be appended to it. If no
            // rows come back it stays empty, so the next view creation fetches again.
            this.unitInfo.m_classlist = new ArrayList<>();
            ApiRequestTask task = new ApiRequestTask(this.mainActivity);
            HashMap mMap = PayUtils.singletonMapPair("funcid", String.valueOf(146), "marketid", "E");
            mMap.put("bookid", String.valueOf(MainApp.adConfig.bookId));
            mMap.put("unitid", String.valueOf(MainApp.adConfig.currentUnit._id));
            task.addCommonParams(mMap);
            task.requestMode = 1;
            task.url = "https://app.example/v3/Lesson/lessonlist2";
            // Runs on the shared cached thread pool; onScoreResult below handles its reply under
            // event 146.
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
            return;
        }
        refreshList();
    }

    public final void refreshList() {
        // Keys match views in order: UserType to rlSection, LessonName to tvSectionName, SubName
        // to tvSubName. The view binder decides how each value is shown.
        SimpleAdapter adapter = new SimpleAdapter(this.mainActivity, this.unitInfo.m_classlist, R.layout.item_videosection, new String[]{"UserType", "LessonName", "SubName"}, new int[]{R.id.rlSection, R.id.tvSectionName, R.id.tvSubName});
        adapter.setViewBinder(new ListItemViewBinder(0));
        this.listView.setAdapter(adapter);
        // Item clicks go to the shared listener with code 8, which receives this fragment.
        this.listView.setOnItemClickListener(new ItemClickListener(8, this));
    }

    @Override
    public final void onScoreResult(int event, String content, JSONArray jsonArray, String watchContent) {
        // Other events are ignored entirely, including the popup.
        if (event == 146) {
            if (jsonArray != null) {
                int i2 = 0;
                while (i2 < jsonArray.length()) {
                    // Each row is a positional array, and missing entries fall back to 0 or "".
                    JSONArray dataArray = jsonArray.optJSONArray(i2);
                    int ClassID = dataArray.optInt(0, 0);
                    String ClassName = dataArray.optString(1, "");
                    String videoUrl = dataArray.optString(2, "");
                    String VideoIntro = dataArray.optString(3, "");
                    String TeacherInfo = dataArray.optString(4, "");
                    String ClassIntro = dataArray.optString(5, "");
                    String teacher = dataArray.optString(6, "");
                    int UserType = dataArray.optInt(7, 0);
                    int LessonForm = dataArray.optInt(8, 0);
                    HashMap<String, Object> mMap = new HashMap<>();
                    mMap.put("LessonID", ClassID);
                    // Keys do not follow positions: index 3 becomes LessonName, 4 SubName, 1
                    // FileName, 5 LessonInfo and 6 TeacherInfo.
                    mMap.put("LessonName", VideoIntro);
                    mMap.put("SubName", TeacherInfo);
                    mMap.put("FileName", ClassName);
                    mMap.put("FileURL", videoUrl);
                    mMap.put("LessonInfo", ClassIntro);
                    mMap.put("TeacherInfo", teacher);
                    mMap.put("UserType", UserType);
                    mMap.put("LessonType", LessonForm);
                    // Rows are appended to the unit's cached list rather than replacing it.
                    this.unitInfo.m_classlist.add(mMap);
                    i2++;
                }
                refreshList();
            }
            // The popup closes whether or not any rows arrived.
            if (this.popup != null) {
                this.popup.dismiss();
                this.popup = null;
            }
        }
    }
}
