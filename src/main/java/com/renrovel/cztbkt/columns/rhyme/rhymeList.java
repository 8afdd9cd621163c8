/*
 * Shows the sections of the unit whose id and name are held in GameState. On first view it puts up
 * a centred waiting popup, creates an empty sections list and asks ApiRequestTask for the class-80
 * video list of book "137" and the selected unit. onScoreResult turns each returned row into a
 * map, appends it to sections and binds them through a SimpleAdapter, with taps going to
 * ListItemClickListener with code 8. A recreated view reuses sections without a new request.
 */
package com.renrovel.cztbkt.columns.rhyme;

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
import com.renrovel.cztbkt.columns.exercisedialog.ListItemViewBinder;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;
import java.util.HashMap;

import state.GameState;

import org.json.JSONArray;

public class rhymeList extends ImageFragment{
    /**
     * A list of HashMap rows keyed by VideoID, VideoName, SubName, FileName, FileURL, MediaType,
     * UserType, Script and Part. It is created empty just before the fetch.
     */
    public ArrayList sections;
    public ListView sectionListView;

    /**
     * The UserType, VideoName and SubName values feed the row container and the two text views,
     * with binding passing through ListItemViewBinder(6). The click listener is attached here, so
     * taps only work once sections have been shown.
     */
    public final void showSectionList(){
        SimpleAdapter adapter = new SimpleAdapter(mainActivity, sections,
                R.layout.item_videosection,
                new String[] {"UserType", "VideoName", "SubName"},
                new int[] {R.id.rlSection, R.id.tvSectionName, R.id.tvSubName});
        adapter.setViewBinder(new ListItemViewBinder(6));
        sectionListView.setAdapter(adapter);
        sectionListView.setOnItemClickListener(new ListItemClickListener(this, 8));
    }

    @Override
    public final void onScoreResult(int sub_class, String sub_classify, JSONArray score_array, String session){
        switch (sub_class){
            case 80:
            if(score_array != null){
                // Rows are appended, not replaced, so sections must be empty before the request;
                // onViewCreated creates it fresh right before fetching.
                for(int i = 0; i < score_array.length(); i++){
                    JSONArray section = score_array.optJSONArray(i);
                    // The positional fields are id, name, media file, media URL, media type,
                    // script, play part, subtitle and a show-title flag. Absent slots fall back to
                    // 0 or an empty string.
                    int sect_id = section.optInt(0, 0);
                    String sect_name = section.optString(1, "");
                    String media_file = section.optString(2, "");
                    String media_url = section.optString(3, "");
                    int media_type = section.optInt(4, 0);
                    String sect_script = section.optString(5, "");
                    int play_part = section.optInt(6, 0);
                    String sect_subname = section.optString(7, "");
                    int show_title = section.optInt(8, 0);

                    // Ads disabled gives 102 and an unlocked config gives 101. Otherwise only the
                    // first row (i = 0) keeps 1 and every later row gets 0, so three rows give 1,
                    // 0, 0.
                    int user_type = 1;
                    if (MainApp.adDisabled) {
                        user_type = 102;
                    }else if (MainApp.adConfig.unlocked) {
                        user_type = 101;
                    }else if (i >= 1) {
                        user_type = 0;
                    }

                    HashMap<String, Object> sect_map = new HashMap<>();
                    sect_map.put("VideoID", sect_id);
                    sect_map.put("VideoName", sect_name);
                    sect_map.put("SubName", sect_subname);
                    sect_map.put("FileName", media_file);
                    sect_map.put("FileURL", media_url);
                    sect_map.put("MediaType", media_type);
                    sect_map.put("UserType", user_type);
                    sect_map.put("Script", sect_script);
                    sect_map.put("Part", play_part);
                    sections.add(sect_map);
                }
                // This is called even when the array is empty, which binds an empty adapter.
                showSectionList();
            }
            // The popup is dismissed on any class-80 reply, including a null array, which leaves
            // the list unbound.
            if(popup != null){
                popup.dismiss();
                popup = null;
            }
            break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        imageTag = "RhymeList";
        return inflater.inflate(R.layout.fragment_videolist, container, false);
    }

    @Override
    public final void onDestroyView(){
        super.onDestroyView();
        // Closes a popup still waiting for its reply so it does not stay on screen after the view
        // is destroyed.
        if(popup != null){
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // The subtitle is the unit name stored in GameState.
        mainActivity.setTitles("经典童谣", GameState.selectedUnitName);
        sectionListView = rootView.findViewById(R.id.lvSectionlist);

        // A non-empty list kept from an earlier view is shown at once, with no new request.
        if(sections != null && sections.size() > 0){
            showSectionList();
        }else{
            popup = new PopupWindow();
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            View waiting_view = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(waiting_view);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            // A fresh list is required here because onScoreResult only appends to it.
            sections = new ArrayList();
            new ApiRequestTask(mainActivity).fetchVideoList(String.valueOf(80), "137", String.valueOf(GameState.selectedUnitId));
        }
    }
}
