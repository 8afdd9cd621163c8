/*
 * Fragment that shows a book's word units in a grid. When its view is created, it sets the titles
 * and makes sure the per-book unit photo directory exists. If MainApp.adConfig already holds a
 * unit list, it builds the grid at once. Otherwise it shows a waiting popup and requests all units
 * with code 100. onScoreResult then parses the JSON reply into unitList, builds the grid and
 * dismisses the popup.
 */
package com.renrovel.cztbkt.columns.word;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AutoRowHeightGridView;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.WordListAdapter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class WordUnit extends ImageFragment {



    public AutoRowHeightGridView gridView;
    public String photoDir;

    // Locked units are greyed out; the progress label shows only while a unit is partly done.
    public static void showCover(WordUnit unit, FrameLayout layout, Bitmap bitmap, int progress,
            ImageView coverImage, ImageView lockImage, TextView progressText) {
        if (progress <= 0) {
            lockImage.setVisibility(View.VISIBLE);
            layout.setForeground(unit.getResources().getDrawable(R.drawable.shape_transgray));
        } else {
            lockImage.setVisibility(View.GONE);
            layout.setForeground(null);
        }
        if (coverImage != null) {
            coverImage.setImageBitmap(bitmap);
        }
        if (progressText != null) {
            // The progress label shows only for values strictly between 0 and 100. For example, 50
            // shows it, while 0 or 100 hides it.
            if (progress > 0 && progress < 100) {
                progressText.setVisibility(View.VISIBLE);
                return;
            }
            progressText.setVisibility(View.INVISIBLE);
        }
    }

    public final void _loadUnitList() {
        // An empty list, including one parsed from an empty response array, only shows a toast and
        // leaves the grid without an adapter.
        if ( MainApp.adConfig.unitList.size()<=0) {
            Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
        }  else {
            ArrayList<BookInfo.UnitInfo> item4s2 = new ArrayList<BookInfo.UnitInfo>();
            for (int index = 0; index < MainApp.adConfig.unitList.size(); index++) {
                BookInfo.UnitInfo unitInfo = MainApp.adConfig.unitList.get(index);
                // _index records each unit's position in the full unit list, and it is set even on
                // units the filter below skips.
                unitInfo._index = index;

                if (unitInfo.is_word>0) {
                    // The full name joins name and title with a space, unless the two are equal,
                    // in which case the name is used alone.
                    if (!unitInfo.unittitle.equals(unitInfo.unitname)) {
                        unitInfo.fullName= unitInfo.unitname + " " + unitInfo.unittitle;
                    } else {
                        unitInfo.fullName= unitInfo.unitname;
                    }
                    // Disabled ads take precedence (102), then VIP (101), and otherwise the type
                    // is 2 - is_word. For example, an is_word of 1 gives 1 and 2 gives 0.
                    if (MainApp.adDisabled){
                        unitInfo.userType = 102;
                    }else {
                        if (MainApp.adConfig.vipUser){
                            unitInfo.userType = 101;
                        }
                        else {
                            unitInfo.userType = 2-unitInfo.is_word;
                        }
                    }
                    item4s2.add(unitInfo);
                }
            }
            // wordUnitList is replaced by the filtered list on every call, so it holds only units
            // with is_word above 0.
            MainApp.adConfig.wordUnitList = item4s2;

            WordListAdapter adapter = new WordListAdapter(this, getActivity(), item4s2);
            gridView.setAdapter(adapter );
            gridView.setOnItemClickListener(new ListItemClickListener(this,3 ));
        }
    }




    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "WordUnit";
        View view = inflater.inflate(R.layout.fragment_wordunit, container, false);
        return view;
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The popup is dismissed and nulled with the view, so a later response does not touch a
        // window whose view is gone.
        if (popup!= null){
            popup.dismiss();
            popup = null;
        }
    }
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles(MainApp.adConfig.bookName, "单词学习");

        gridView = rootView.findViewById(R.id.gvUnitlist);

        // For book id 7, this gives filesDirPath + "/book7/unit/".
        photoDir = MainApp.filesDirPath+"/book"+ MainApp.adConfig.bookId  +"/unit/";

        File directory = new File(photoDir);
        if (!directory.exists() ) { //修复目录
            // If the directory cannot be created, the method returns before loading units, so
            // neither the grid nor the request is set up.
            if (!directory.mkdirs()) return;
        }
        if (MainApp.adConfig.unitList!= null && MainApp.adConfig.unitList.size()>0) {
            _loadUnitList();
        } else {

            // -2 is WRAP_CONTENT. The popup stays up until a response
            // with what 100 arrives.
            popup = new PopupWindow();
            popup.setHeight(-2);
            popup.setWidth(-2);
            popup.setFocusable(true);
            View localView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(localView);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            ApiRequestTask apiRequestTask = new ApiRequestTask(mainActivity);
            // The code sent here must match the 100 that onScoreResult checks; replies with any
            // other code are ignored.
            apiRequestTask.fetchAllUnits(String.valueOf(100));
        }
    }

    @Override
    public final void onScoreResult(int what, String msg, JSONArray jsonArr, String resultFile) {
        if (what==100){

            // A null array leaves unitList as it was, but the popup is still dismissed.
            if (jsonArr!=null){
                MainApp.adConfig.unitList = new Gson().fromJson(
                        jsonArr.toString(),
                        new TypeToken<ArrayList<BookInfo.UnitInfo>>() {}.getType()
                );
                _loadUnitList();
            }
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        }
    }

}
