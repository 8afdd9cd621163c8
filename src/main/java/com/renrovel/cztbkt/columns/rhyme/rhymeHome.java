/*
 * Shows the unit list for book "137". On first view it puts up a centred waiting popup and asks
 * ApiRequestTask for class-120 units. The reply comes back through onScoreResult, which turns each
 * row into a ColumnInfo, stores it in units and hands the list to showUnitList. Because units is a
 * fragment field, a recreated view reuses the stored list and skips the request. Item taps go to
 * ListItemClickListener with code 7, and the popup is closed both on the reply and when the view
 * is destroyed.
 */
package com.renrovel.cztbkt.columns.rhyme;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.ColumnItemAdapter;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

import app.model.ColumnInfo;

public class rhymeHome extends ImageFragment{
    /**
     * Holds the ColumnInfo entries built in onScoreResult. It stays null until the first reply and
     * outlives view recreation, which lets onViewCreated skip the fetch.
     */
    public ArrayList units;
    public ListView listView;

    /**
     * Binds units to the list through a ColumnItemAdapter built with mode 2. It expects units to
     * be non-null and listView to be already looked up by onViewCreated. An empty list shows a
     * long toast instead of setting an adapter.
     */
    public final void showUnitList(){
        if(units.size() > 0){
            FragmentActivity activity = getActivity();
            ColumnItemAdapter adapter = new ColumnItemAdapter(2);
            adapter.items = units;
            adapter.inflater = LayoutInflater.from(activity);
            listView.setAdapter(adapter);
        }else{
            Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onScoreResult(int sub_class, String sub_classify, JSONArray score_array, String session){
        switch (sub_class){
            case 120:
            // A null array leaves units untouched and only closes the popup below.
            if(score_array != null){
                // The list is rebuilt from scratch on each reply, so repeated replies do not pile
                // up.
                units = new ArrayList();
                for(int i = 0; i < score_array.length(); i++){
                    JSONArray unit = score_array.optJSONArray(i);
                    // Each row is a positional array holding id, name, image, question URL, type
                    // and question count. Missing slots fall back to 0 or an empty string.
                    int unit_id = unit.optInt(0, 0);
                    String unit_name = unit.optString(1, "");
                    String unit_img = unit.optString(2, "");
                    String unit_ques = unit.optString(3, "");
                    int unit_type = unit.optInt(4, 0);
                    int ques_count = unit.optInt(5, 0);

                    // Rows with no questions are dropped.
                    if(ques_count > 0){
                        ColumnInfo new_unit = new ColumnInfo();
                        new_unit.id = unit_id;
                        new_unit.name = unit_name;
                        new_unit.photo = unit_img;
                        new_unit.photoUrl = unit_ques;

                        // userType is 102 when ads are disabled and 101 when the ad config is
                        // unlocked. Otherwise it is 2 minus the question count, so 1 question
                        // gives 1 and 3 questions give -1.
                        if(MainApp.adDisabled){
                            new_unit.userType = 102;
                        }else if(MainApp.adConfig.unlocked){
                            new_unit.userType = 101;
                        }else{
                            new_unit.userType = (2 - ques_count);
                        }

                        int cnt = units.size();
                        units.add(new_unit);
                    }
                }
                // The last kept unit is removed before display, so at least two kept rows are
                // needed. With a single row that has questions, the toast is shown and the list
                // view gets no adapter.
                if(units.size() > 1){
                    units.remove(units.size() - 1);
                    showUnitList();
                }else{
                    Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
                }
            }
            // This runs whether or not the array was null, so the waiting popup closes on any
            // class-120 reply.
            if(popup != null){
                popup.dismiss();
                popup = null;
            }
            break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        imageTag = "RhymeHome";
        return inflater.inflate(R.layout.fragment_videounit, container, false);
    }

    @Override
    public final void onDestroyView(){
        super.onDestroyView();
        // Dismissing here keeps a popup still waiting for its reply from lingering after the view
        // is gone.
        if(popup != null){
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles(null, "经典童谣");

        // Makes sure the unit image folder exists. If it cannot be created, the method returns
        // before listView is looked up, leaving it null and without a click listener.
        String image_dir = MainApp.filesDirPath + "/book137/unit/";
        File dir = new File(image_dir);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return;
            }
        }

        listView = rootView.findViewById(R.id.lvUnitlist);
        listView.setOnItemClickListener(new ListItemClickListener(this, 7));

        // Reuses units kept from an earlier view. Otherwise it shows a focusable waiting popup and
        // requests class-120 units for book "137"; the answer arrives in onScoreResult.
        if(units != null && units.size() > 0){
            showUnitList();
        }else{
            popup = new PopupWindow();
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            View waiting_view = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(waiting_view);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            new ApiRequestTask(mainActivity).fetchSmallUnits(String.valueOf(120), "137");
        }
    }
}
