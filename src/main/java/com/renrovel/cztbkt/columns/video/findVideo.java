/*
 * Video search screen. On view creation it restores the last query and its results from
 * SharedPreferences. When a result with code 107 arrives, it turns each JSON row into a map,
 * appends the map to the unit's video list, shows either the list or the tips view, and saves the
 * query and the list. The list lives on the unit captured from MainApp when the fragment is built,
 * so every step reads and writes that shared object. populateVideoList needs listView to be bound
 * by onViewCreated first.
 */
package com.renrovel.cztbkt.columns.video;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.util.PayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.exercisedialog.ListItemViewBinder;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ImageFragment;
import app.click.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class findVideo extends ImageFragment {

    public Button clearButton;
    public EditText inputEdit;
    public ListView listView;
    public String searchText;
    public View splitView;
    public TextView tipsView;
    /**
     * Captured once at construction, so a later change of MainApp's current unit is not seen here.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;

    /**
     * The from-keys must match the map keys written in onScoreResult: UserType, VideoName and
     * SubName fill the section, name and sub-name views.
     */
    public final void populateVideoList() {
        SimpleAdapter adapter = new SimpleAdapter(
                this.mainActivity,
                this.unitInfo.m_videolist,
                com.renrovel.cztbkt.R.layout.item_videosection,
                new String[]{"UserType", "VideoName", "SubName"},
                new int[]{com.renrovel.cztbkt.R.id.rlSection, com.renrovel.cztbkt.R.id.tvSectionName, com.renrovel.cztbkt.R.id.tvSubName}
        );
        adapter.setViewBinder(new ListItemViewBinder(4));
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ItemClickListener(28, this));
    }

    @Override
    public final void onScoreResult(int resultCode, String msg, JSONArray arr, String score) {
        // Other result codes are ignored and leave any popup open.
        if (resultCode == 107) {
            if (arr != null) {
                // Each element is a positional array: id, name, file name, URL, media type, script
                // JSON, part, sub-name. A missing slot falls back to 0 or an empty string.
                for (int i = 0; i < arr.length(); i++) {
                    JSONArray item = arr.optJSONArray(i);
                    int videoId = item.optInt(0, 0);
                    String name = item.optString(1, "");
                    String fileName = item.optString(2, "");
                    String fileUrl = item.optString(3, "");
                    int mediaType = item.optInt(4, 0);
                    String scriptJson = item.optString(5, "");
                    int part = item.optInt(6, 0);
                    String subName = item.optString(7, "");

                    // Access level for each row: 102 when ads are disabled, otherwise 101 when
                    // unlocked, otherwise 1 for the first freecount rows and 0 after them. With a
                    // freecount of 3, rows 0 to 2 get 1 and row 3 gets 0.
                    int userType = MainApp.adDisabled ? 102 : (MainApp.adConfig.unlocked ? 101 : (i < this.unitInfo.freecount ? 1 : 0));

                    HashMap<String, Object> entry = new HashMap<>();
                    PayUtils.putResultEntries(videoId, entry, "VideoID", "VideoName", name);
                    entry.put("SubName", subName);
                    entry.put("FileName", fileName);
                    entry.put("FileURL", fileUrl);
                    entry.put("MediaType", String.valueOf(mediaType));
                    PayUtils.putResultEntries(userType, entry, "UserType", "Script", scriptJson);
                    entry.put("Part", String.valueOf(part));
                    // Rows are appended to whatever the list already holds; nothing here clears it
                    // first.
                    this.unitInfo.m_videolist.add(entry);
                }

                if (this.unitInfo.m_videolist.size() > 0) {
                    this.tipsView.setVisibility(View.GONE);
                    populateVideoList();
                } else {
                    this.tipsView.setVisibility(View.VISIBLE);
                }

                // These are the same file and keys that onViewCreated reads, so the next visit
                // restores this search. Mode 0 is private access.
                SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(this.mainActivity, "WSCZYYTBKTFiles", 0);
                prefs.putString("FindSongString", this.searchText);
                prefs.putString("FindSongList", new Gson().toJson(this.unitInfo.m_videolist));
                prefs.apply();
            }

            // The popup is closed for every 107 result, even when the array was null.
            if (this.popup != null) {
                this.popup.dismiss();
                this.popup = null;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.imageTag = "FindVideo";
        return inflater.inflate(com.renrovel.cztbkt.R.layout.fragment_findvideo, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Closing the popup here keeps its window from outliving the fragment's view.
        super.onDestroyView();
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mainActivity.setTitles(null, "查找视频");
        this.listView = this.rootView.findViewById(com.renrovel.cztbkt.R.id.lvSectionlist);
        this.tipsView = this.rootView.findViewById(com.renrovel.cztbkt.R.id.tvTips);
        this.clearButton = this.rootView.findViewById(com.renrovel.cztbkt.R.id.btClear);
        this.splitView = this.rootView.findViewById(com.renrovel.cztbkt.R.id.vvSplit);
        this.inputEdit = this.rootView.findViewById(com.renrovel.cztbkt.R.id.edInput);
        Button queryButton = this.rootView.findViewById(com.renrovel.cztbkt.R.id.btQuery);
        this.tipsView.setVisibility(View.GONE);

        // Restore the last search and its results
        SharedPreferences prefs = this.mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", 0);
        this.searchText = prefs.getString("FindSongString", "");
        String listJson = prefs.getString("FindSongList", "");

        // An empty stored list keeps the unit's current list instead of replacing it.
        if (!TextUtils.isEmpty(listJson)) {
            // The TypeToken keeps the generic element type that erasure would otherwise lose, so
            // rows come back as HashMaps.
            this.unitInfo.m_videolist = new Gson().fromJson(listJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
        }

        if (!TextUtils.isEmpty(this.searchText)) {
            this.inputEdit.setText(this.searchText);
            this.clearButton.setVisibility(View.VISIBLE);
            this.splitView.setVisibility(View.VISIBLE);

            if (this.unitInfo.m_videolist != null && this.unitInfo.m_videolist.size() > 0) {
                this.tipsView.setVisibility(View.GONE);
                populateVideoList();
            } else {
                this.tipsView.setVisibility(View.VISIBLE);
            }
        } else {
            // With no saved query, the list is not shown, even if one was restored above.
            this.inputEdit.setText("");
            this.clearButton.setVisibility(View.GONE);
            this.splitView.setVisibility(View.GONE);
        }

        // The buttons are wired only after the saved state has been restored.
        queryButton.setOnClickListener(new SearchClickListener(this));
        this.clearButton.setOnClickListener(new ClearSearchClickListener(this));
    }
}
