/*
 * Lists the units of the current book that have song or video content. onViewCreated sets the
 * title and makes sure the book's unit folder exists. It then either draws
 * MainApp.adConfig.unitList, if that already holds units, or shows a waiting popup and requests
 * the unit list with code 100. onScoreResult parses that reply into the shared list, draws it and
 * closes the popup; onDestroyView also closes the popup if the view goes first. renderUnitList
 * filters the shared list, fills each unit's display name and userType, and writes the filtered
 * list back, so a later visit skips the request.
 */
package com.renrovel.reading.columns.song;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

import app.click.ItemClickListener;
import app.click.WordListAdapter;

public class songUnit extends ImageFragment {

    public ListView listView;
    public String photoDir;

    /**
     * Only a userType of zero or below gets the faded lock. The free label is always made
     * INVISIBLE, which keeps its space in the row.
     */
    public static void showCover(songUnit songUnit, Bitmap card, int userType, ImageView imageView, LinearLayout item) {
        int sizePx = songUnit.getResources().getDimensionPixelSize(R.dimen.App_size_dp60);
        if (userType <= 0) {
            Bitmap icon = AppUtils.drawableToBitmap(songUnit.mainActivity, R.drawable.ic_locked, sizePx, sizePx, false);
            AppUtils.drawableToBitmap(songUnit.mainActivity, R.drawable.ic_square, sizePx, sizePx, false);
            card = AppUtils.overlayBitmapFaded(card, icon);
        }
        imageView.setImageBitmap(card);
        TextView tv = item.findViewById(R.id.tvFree);
        if (tv != null) tv.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onScoreResult(int reqCode, String key, JSONArray data, String content) {
        // The popup is closed for every reply 100, even when data is null and nothing is drawn.
        if (reqCode == 100) {
            if (data != null) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // UnitInfo objects rather than maps.
                MainApp.adConfig.unitList = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<BookInfo.UnitInfo>>() {
                }.getType());
                renderUnitList();
            }
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.imageTag = "SongUnit";
        return inflater.inflate(R.layout.fragment_dictationunit, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Closing and nulling the popup here keeps it from staying on screen after the view is
        // gone, and a late reply then skips the dismiss.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName,"视频学习");
        listView = rootView.findViewById(R.id.lvUnitlist);
        // With bookId 7 this is filesDirPath + "/book7/unit/".
        photoDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/unit/";
        File file = new File(photoDir);
        // If the folder cannot be created the method stops, with no list drawn and no request
        // sent.
        if (!file.exists() && !file.mkdirs()) return;
        if (MainApp.adConfig.unitList == null || MainApp.adConfig.unitList.size() <= 0) {
            //先获取单元列表
            popup = new PopupWindow();
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            View v = View.inflate(this.getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(v);
            int x = 0, y = 0;
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, x, y);
            ApiRequestTask apinet = new ApiRequestTask(mainActivity);
            // The reply comes back later through onScoreResult with code 100.
            apinet.fetchAllUnits(String.valueOf(100));
        } else {
            renderUnitList();
        }
    }

    public final void renderUnitList() {
        // Assumes unitList is not null. A list that filters down to no units still sets an empty
        // adapter and shows no toast.
        if (MainApp.adConfig.unitList.size() > 0) {
            ArrayList<BookInfo.UnitInfo> teacherDataList = new ArrayList<>();
            for (int i = 0; i < MainApp.adConfig.unitList.size(); i++) {
                BookInfo.UnitInfo data = (BookInfo.UnitInfo) MainApp.adConfig.unitList.get(i);
                // _index is the position in the list being filtered. On first load, a unit at
                // position 3 keeps 3 even if it is the second row shown, but a later render of the
                // already filtered list renumbers it to 1.
                data._index = i;
                if (data.is_song <= 0 && data.is_video <= 0) continue;
                // If the name and title differ they are joined with a space, so "Unit 1" and
                // "Hello" give "Unit 1 Hello"; if they are equal, the name is shown once.
                if (!data.unittitle.equals(data.unitname))
                    data.fullName = data.unitname + " " + data.unittitle;
                else
                    data.fullName = data.unitname;
                // userType 102 means ads are disabled and 101 means VIP. Otherwise it is 2 minus
                // the larger flag: a flag of 1 gives 1, and a flag of 2 gives 0, which
                // showCover shows as locked.
                if (MainApp.adDisabled)
                    data.userType = 102;
                else if (MainApp.adConfig.vipUser)
                    data.userType = 101;
                else
                    data.userType = 2 - Math.max(data.is_song, data.is_video);
                teacherDataList.add(data);
            }
            // The shared list now holds only song or video units, so filtering it again on the
            // next render drops nothing.
            MainApp.adConfig.unitList = teacherDataList;
            WordListAdapter adapter = new WordListAdapter(this, getActivity(), teacherDataList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickListener(19, this));
        } else {
            Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
        }
    }

}
