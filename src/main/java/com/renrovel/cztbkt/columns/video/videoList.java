/*
 * Fragment listing the videos of the unit that was current when it was created. If that unit
 * already holds a video list, it is bound straight away. Otherwise a waiting popup is shown, an
 * empty list is installed and the server is asked for the list with code 80. onScoreResult fills
 * the list from the returned rows, binds it and closes the popup; onDestroyView also closes the
 * popup if no reply came.
 */
package com.renrovel.cztbkt.columns.video;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.exercisedialog.ListItemViewBinder;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;
import java.util.HashMap;

import app.click.ItemClickListener;
import org.json.JSONArray;

public class videoList extends ImageFragment {

    public final BookInfo.UnitInfo unitInfo;
    public ListView listView;

    public videoList() {
        // Captured once at construction, so switching MainApp.adConfig.currentUnit later does not
        // change which unit this fragment shows.
        unitInfo = MainApp.adConfig.currentUnit;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageTag = "VideoList";
        return inflater.inflate(R.layout.fragment_videolist, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if(null != popup) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Returning before super.onViewCreated leaves the title and the list untouched.
        if(unitInfo == null) {
            Toast.makeText(getActivity(), "单元信息出错。", Toast.LENGTH_LONG).show();
            return;
        }

        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles("\u89c6\u9891\u5b66\u4e60", unitInfo.unitname);
        listView = rootView.findViewById(R.id.lvSectionlist);

        if (unitInfo.m_videolist != null && unitInfo.m_videolist.size() > 0) {
            //如果unit中视频列表有内容，直接返回
            bindSectionList();
        } else {
            //不然，重新获取单元
            popup = new PopupWindow();
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            View popView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(popView);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            //列表如果未用，清空列表；
            if (unitInfo.m_videolist != null) {
                unitInfo.m_videolist.clear();
                unitInfo.m_videolist.trimToSize();
                unitInfo.m_videolist = null;
            }

            // This branch runs only when the list is null or empty, so rows from the reply are
            // appended from index 0.
            unitInfo.m_videolist = new ArrayList<>();
            // The first argument 80 is the code onScoreResult checks for; the book id and the unit
            // _id select which list is returned.
            new ApiRequestTask(mainActivity).fetchVideoList(String.valueOf(80), String.valueOf(MainApp.adConfig.bookId), String.valueOf(unitInfo._id));
        }
    }

    //辅导视频部分，由服务返回信息
    @Override
    public final void onScoreResult(int code, String info, JSONArray results, String errText) {
        if(code == 80) {
            if(results != null) {
                JSONArray row;
                int i, id, mediaType, userType;
                String name, filename, url, script, subName;

                for(i = 0; i < results.length(); i++) {
                    // Each row is a JSON array read by position: 0 id, 1 name, 2 file name, 3 URL,
                    // 4 media type, 5 script, 6 part, 7 sub name. Missing entries fall back to 0
                    // or an empty string.
                    row = results.optJSONArray(i);
                    id = row.optInt(0, 0);
                    userType = 1;
                    name = row.optString(1, "");
                    filename = row.optString(2, "");
                    url = row.optString(3, "");
                    mediaType = row.optInt(4, 0);
                    script = row.optString(5, "");
                    int part = row.optInt(6, 0);
                    subName = row.optString(7, "");
                    //第9列未使用
                    row.optInt(8, 0);

                    // Access level per row is 102 when ads are disabled and 101 for VIP users.
                    // Otherwise it is 1 for the first freecount rows and 0 after them; with
                    // freecount 3 and five rows, a regular user gets 1, 1, 1, 0, 0.
                    if (MainApp.adDisabled) userType = 102;
                    else if(MainApp.adConfig.vipUser) userType = 101;
                    else if (i >= unitInfo.freecount) userType = 0;

                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("VideoID", id);
                    hashMap.put("VideoName", name);
                    hashMap.put("SubName", subName);
                    hashMap.put("FileName", filename);
                    hashMap.put("FileURL", url);
                    hashMap.put("MediaType", mediaType);
                    hashMap.put("UserType", userType);
                    hashMap.put("Script", script);
                    hashMap.put("Part", part);

                    unitInfo.m_videolist.add(hashMap);
                }

                bindSectionList();
            }

            // The popup is closed even when results is null, so an empty reply does not leave the
            // wait indicator on screen.
            if(null != popup) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    public final void bindSectionList() {
        // Maps UserType to rlSection, VideoName to tvSectionName and SubName to tvSubName in
        // item_videosection; unitInfo.m_videolist must be non-null here.
        SimpleAdapter mAdapter = new SimpleAdapter(mainActivity, unitInfo.m_videolist,
                R.layout.item_videosection, new String[]{"UserType", "VideoName", "SubName"},
                new int[]{R.id.rlSection, R.id.tvSectionName, R.id.tvSubName});
        mAdapter.setViewBinder(new ListItemViewBinder(5));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new ItemClickListener(29, this));
    }

}
