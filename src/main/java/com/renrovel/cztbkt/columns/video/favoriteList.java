/*
 * Lists the current unit's video sections, loading them from the server when no list is cached or
 * the shared metadata is marked dirty. onViewCreated either binds the cached unitInfo.m_videolist
 * at once or replaces it with an empty list, shows a waiting popup and starts a function 105
 * request. The response comes back through onScoreResult, which appends one row per item, clears
 * metaDirty, binds the adapter when rows exist and dismisses the popup.
 */
package com.renrovel.cztbkt.columns.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.click.ItemClickListener;
import app.util.PayUtils;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.exercisedialog.ListItemViewBinder;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class favoriteList extends ImageFragment {

    public ListView sectionList;
    public TextView tipsView;
    /**
     * Taken from MainApp.adConfig.currentUnit when the fragment is constructed; later changes to
     * the current unit do not change this field.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;

    public final void bindAdapter() {

        // Each row's UserType, VideoName and SubName values go, by position, to the section
        // layout, the name text and the subname text. ListItemViewBinder mode 3 does the actual
        // binding. It needs sectionList set and m_videolist non-null.
        SimpleAdapter adapter = new SimpleAdapter(
                this.mainActivity,
                this.unitInfo.m_videolist,
                R.layout.item_videosection,
                new String[]{"UserType","VideoName","SubName"},
                new int[]{R.id.rlSection,R.id.tvSectionName,R.id.tvSubName});

        adapter.setViewBinder(
                new ListItemViewBinder(3));

        this.sectionList.setAdapter(adapter);

        // Item clicks are handled by ItemClickListener mode 27 with this fragment.
        sectionList.setOnItemClickListener(new ItemClickListener(27,this));
    }


    //HTTP请求返回结果
    @Override
    public final void onScoreResult(int funcId, String message, JSONArray list,String uriMark) {

        // Other function ids return before the popup code below, so they leave the popup showing.
        if (funcId!=105)  {
            return;
        }

        // The tip is shown first and hidden only when at least one row gets bound, so a null,
        // empty or zero-count response leaves it visible.
        tipsView.setVisibility(View.VISIBLE);

        JSONArray dataArr = list;

        if (dataArr!=null) {

            BookInfo.UnitInfo unitInfo = this.unitInfo;

            // Positions 0 to 3 of the response are numbers, with page size defaulting to 20, and
            // position 4 is the item array; rows are added only when both total and dataRet are
            // positive.
            int viewfile = dataArr.optInt(0, 0);
            int pagesize = dataArr.optInt(1, 20);

            int total = dataArr.optInt(2, 0);
            int dataRet = dataArr.optInt(3, 0);
            JSONArray itemsArray = dataArr.optJSONArray(4);

            if (itemsArray!=null) {
                if (total > 0 && dataRet > 0) {

                    for (int dataIdx = 0; dataIdx < itemsArray.length(); dataIdx++) {

                        JSONArray itemArr = itemsArray.optJSONArray(dataIdx);

                        // Each item is an array read by position 0 to 8; absent entries become 0
                        // or "".
                        int videoid = itemArr.optInt(0, 0);
                        String videoname = itemArr.optString(1, "");
                        String filename = itemArr.optString(2, "");
                        String fileurl = itemArr.optString(3, "");
                        int mediatype = itemArr.optInt(4, 0);
                        String  scriptData = itemArr.optString(5, "");
                        int part = itemArr.optInt(6, 0);
                        String subname = itemArr.optString(7, "");
                        String writetime = itemArr.optString(8, "");

                        //策略
                        int tempcount = MainApp.adDisabled ? 102 : (MainApp.adConfig.vipUser ? 101 : (dataIdx < unitInfo.freecount ? 1 : 0));

                        HashMap<String, Object> row = new HashMap();
                        row.put("VideoID", videoid);
                        row.put("VideoName", videoname);
                        row.put("SubName", subname);
                        row.put("FileName", filename);
                        row.put("FileURL", fileurl);
                        row.put("MediaType", mediatype);
                        row.put("UserType", tempcount);
                        row.put("Script", scriptData);
                        row.put("Part", part);
                        row.put("AddTime", writetime);
                        unitInfo.m_videolist.add(row);

                    }

                    // metaDirty is cleared only on this path, so a failed load triggers a reload
                    // next time.
                    MainApp.adConfig.metaDirty = false;

                    if (unitInfo.m_videolist.size() > 0) {
                        tipsView.setVisibility(View.GONE);
                        bindAdapter();
                    }

                }
            }

        }

        // For every function 105 response, the popup is dismissed and dropped, whatever the data.
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.imageTag = "FavoriteList";

        return inflater.inflate(R.layout.fragment_videolist, container, false);

    }

    @Override
    public final void onDestroyView() {
        //这个不能漏
        super.onDestroyView();
        // Dismisses a popup still waiting when the view goes away; onScoreResult's null check then
        // skips it.
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        BookInfo.UnitInfo unitInfo = this.unitInfo;

        this.mainActivity.setTitles(null,unitInfo.unitname);
        this.sectionList = this.rootView.findViewById(R.id.lvSectionlist);
        this.tipsView = this.rootView.findViewById(R.id.tvTips);
        this.tipsView.setVisibility(View.GONE);

        ArrayList<HashMap<String, Object>> videolist = unitInfo.m_videolist;
        // The cached list is reused only when it is non-empty and metaDirty is false; otherwise
        // the code falls through to a reload.
        if (videolist!=null && videolist.size()>0) {

            if (!MainApp.adConfig.metaDirty) {
                bindAdapter();
                return;
            }
        }

        this.popup = new PopupWindow();

        // -2 is WRAP_CONTENT for both height and width.
        this.popup.setHeight(-2);
        this.popup.setWidth(-2);
        this.popup.setFocusable(true);

        @SuppressLint("InflateParams") View popupView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);

        this.popup.setContentView(popupView);

        this.popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // The old list is emptied and replaced by a fresh empty list that the response rows are
        // appended to.
        if (unitInfo.m_videolist!=null) {
            unitInfo.m_videolist.clear();
            unitInfo.m_videolist.trimToSize();
            unitInfo.m_videolist = null;
        }

        unitInfo.m_videolist = new ArrayList<>();

        // Each reload resets the current unit's StudyingPage to 1.
        MainApp.adConfig.currentUnit.StudyingPage = 1;

        ApiRequestTask asyncTask = new ApiRequestTask(this.mainActivity);

        HashMap<String, String> entries = PayUtils.singletonMap("funcid", String.valueOf(105));//获取视频章节列表

        int starting =0;
        int appendage =0;

        // Sends funcid 105, page index 0 and page size 0, plus whatever putResultEntries adds from
        // the book id; addCommonParams adds the shared parameters.
        PayUtils.putResultEntries(MainApp.adConfig.bookId, entries, "bookid", "pageindex", String.valueOf(starting));

        entries.put("pagesize", String.valueOf(appendage));

        asyncTask.addCommonParams(entries);

        asyncTask.requestMode = 1;

        asyncTask.url = "https://app.server.example/v3/userdata/videobook";

        // The request needs no positional arguments; everything it uses was set on the task's
        // fields above.
        String[] paramPackage = {};

        //启动异步任务
        asyncTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, paramPackage);
    }

}
