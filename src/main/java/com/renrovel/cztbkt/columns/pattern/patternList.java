/*
 * Lists the current unit's sentence patterns, reusing the unit's m_patternlist when it already has
 * entries. Otherwise it shows a waiting popup and requests the patterns. The reply arrives in
 * onScoreResult, which turns each row into a ChapterRecord, appends it to the same list, binds the
 * adapter and dismisses the popup. onDestroyView dismisses a popup that is still showing.
 */
package com.renrovel.cztbkt.columns.pattern;

import app.util.PayUtils;
import app.click.ItemClickListener;
import app.model.ChapterRecord;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.ColumnItemAdapter;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class patternList extends ImageFragment {

    /**
     * Read once when the fragment is constructed, so later changes to currentUnit do not reach
     * this instance.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public ListView listView;

    @Override
    public final void onScoreResult(int funcId, String str, JSONArray jsonArray, String str2) {
        // Only replies tagged 150 are handled, the funcid sent in onViewCreated; other replies
        // return early and leave the popup showing.
        if (funcId != 150) return;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ChapterRecord chapterRecord = new ChapterRecord();
                // Each row is a positional array: id, English, Chinese, audio file and URL, image
                // file and URL, flag, video file and URL, then detail, extra and notes. Missing
                // positions default to 0 or the empty string.
                JSONArray row = jsonArray.optJSONArray(i);
                int id = row.optInt(0, 0);
                String english = row.optString(1, "");
                String chinese = row.optString(2, "");
                String audioFile = row.optString(3, "");
                String audioUrl = row.optString(4, "");
                String imageFile = row.optString(5, "");
                String imageUrl = row.optString(6, "");
                int flag = row.optInt(7, 0);
                String videoFile = row.optString(8, "");
                String videoUrl = row.optString(9, "");
                String detail = row.optString(10, "");
                String extra = row.optString(11, "");
                String notes = row.optString(12, "");
                chapterRecord.id = id;
                chapterRecord.english = english;
                chapterRecord.chinese = chinese;
                chapterRecord.audioFile = audioFile;
                chapterRecord.audioUrl = audioUrl;
                chapterRecord.imageFile = imageFile;
                chapterRecord.imageUrl = imageUrl;
                chapterRecord.flag = flag;
                chapterRecord.videoFile = videoFile;
                chapterRecord.videoUrl = videoUrl;
                chapterRecord.detail = detail;
                chapterRecord.extra = extra;
                chapterRecord.notes = notes;
                // The rows are appended to the empty list installed in onViewCreated.
                unitInfo.m_patternlist.add(chapterRecord);
            }
            // An empty array leaves the list empty and shows a toast saying the content is being
            // prepared instead of binding an adapter.
            if (unitInfo.m_patternlist.size() > 0) {
                ColumnItemAdapter adapter = new ColumnItemAdapter(mainActivity, unitInfo.m_patternlist,1);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ItemClickListener(15, this));
            } else {
                Toast.makeText(mainActivity, "内容整理中...", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null array shows a toast saying no patterns were obtained.
            Toast.makeText(mainActivity, "未获取到句型！", Toast.LENGTH_SHORT).show();
        }
        // Every reply that gets past the funcId check ends here, so the popup does not outlive the
        // load.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        imageTag = "PatternList";
        return layoutInflater.inflate(R.layout.fragment_videolist, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Covers a reply that never arrived before the view was destroyed.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a current unit the view stays blank: super.onViewCreated, the titles and the
        // list are all skipped.
        if (unitInfo == null) {
            Toast.makeText(getActivity(), "单元信息出错。", Toast.LENGTH_LONG).show();
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles("重点句型", unitInfo.unitname);

        listView = rootView.findViewById(R.id.lvSectionlist);
        // A cached non-empty list is shown at once and no request is made.
        if(unitInfo.m_patternlist!=null&&unitInfo.m_patternlist.size()>0){
            ColumnItemAdapter adapter = new ColumnItemAdapter(mainActivity, unitInfo.m_patternlist,1);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickListener(15, this));
        }else {
            // The popup is focusable, sized to its content and centred over the activity's decor
            // view. It stays up until onScoreResult or onDestroyView dismisses it.
            popup = new PopupWindow();
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            View contentView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(contentView);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            if (unitInfo.m_patternlist != null) {
                unitInfo.m_patternlist.clear();
                unitInfo.m_patternlist.trimToSize();
                unitInfo.m_patternlist = null;
            }
            // A new list is installed before the request, so the appends in onScoreResult always
            // land in a non-null list.
            unitInfo.m_patternlist = new ArrayList<>();
            ApiRequestTask task = new ApiRequestTask(mainActivity);
            // The request carries funcid 150 and the current unit's id, plus the task's common
            // parameters.
            HashMap params = PayUtils.singletonMap("funcid", String.valueOf(150));
            params.put("unitid", String.valueOf(MainApp.adConfig.currentUnit._id));
            task.addCommonParams(params);
            task.requestMode = 1;
            task.url = "https://app.example/v3/Lesson/patternlist";
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
        }

    }
}
