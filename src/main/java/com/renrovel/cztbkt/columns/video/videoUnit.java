/*
 * Fragment listing the current book's units that have video. On creation it makes sure the book's
 * unit image directory exists. It then either builds the list from MainApp.adConfig.unitList, or
 * shows a waiting popup and fetches all units with code 100, which onScoreResult parses into that
 * shared list before building. refreshUnitList filters and annotates the units, stores them in
 * videoUnitList and hands them to a WordListAdapter. showCover draws a unit's cover, blending a
 * lock icon over it for locked entries.
 */
package com.renrovel.cztbkt.columns.video;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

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

import app.click.WordListAdapter;
import org.json.JSONArray;

public class videoUnit extends ImageFragment {
    public ListView listView;
    public String photoDir;

    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        imageTag = "VideoUnit";
        return inflater.inflate(R.layout.fragment_videounit, container, false);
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
    public final void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles(MainApp.adConfig.bookName, "视频学习");
        // The path is filesDirPath/book<bookId>/unit/, e.g. book 12 gives .../book12/unit/.
        photoDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId
                + "/unit/";

        File path = new File(photoDir);
        // If the directory is missing and cannot be created, the method stops here, before the
        // list view is found or any request is made.
        if (!path.exists() && !path.mkdirs()) return;

        listView = rootView.findViewById(R.id.lvUnitlist);
        listView.setOnItemClickListener(new ListItemClickListener(this, 1));

        if(null != MainApp.adConfig.unitList && MainApp.adConfig.unitList.size() > 0) {
            refreshUnitList();
        } else {
            popup = new PopupWindow();
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            View popView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(popView);

            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            new ApiRequestTask(mainActivity).fetchAllUnits(
                    String.valueOf(100));
        }
    }

    @Override
    public final void onScoreResult(int code, String info, JSONArray results, String error) {
        if(code == 100) {
            if(results != null) {
                // Replaces the shared unit list wholesale; Gson maps each JSON object onto a
                // BookInfo.UnitInfo by field name.
                MainApp.adConfig.unitList = new Gson().fromJson(results.toString(),
                        new TypeToken<ArrayList<BookInfo.UnitInfo>>() {}.getType());

                refreshUnitList();
            }

            if(null != popup) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    /**
     * Sets bmap on view and hides NameView when one is given. When type is 0 or below, the lock
     * icon, 60dp square, is first blended over bmap.
     */
    public static void showCover(final videoUnit unit, Bitmap bmap, final int type,
                                  final ImageView view, final TextView NameView) {


        int resize = unit.getResources().getDimensionPixelSize(R.dimen.App_size_dp60);

        //为0时处于锁定状态，需要显示图标
        if(type <= 0) {
            //锁定图标大小为60dp
            Bitmap lock = AppUtils.drawableToBitmap(unit.mainActivity,
                    R.drawable.ic_locked, resize, resize, false);

            //背景图相同大小的纯色图
            AppUtils.drawableToBitmap(unit.mainActivity,
                    R.drawable.ic_square, resize, resize, false);

            //合并锁定图标
            bmap = AppUtils.overlayBitmapFaded(bmap, lock);
        }

        view.setImageBitmap(bmap);
        if(null != NameView) NameView.setVisibility(View.INVISIBLE);
    }

    public final void refreshUnitList() {
        if(MainApp.adConfig.unitList.size() > 0) {
            ArrayList<BookInfo.UnitInfo> _data2 = new ArrayList<>();

            for(int i = 0; i < MainApp.adConfig.unitList.size(); i++) {
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) MainApp.adConfig.unitList.get(i);
                // _index is set before filtering, so it keeps the unit's position in the full
                // unitList, not in the filtered list.
                unit._index = i;

                if(unit.is_video <= 0) continue;

                // fullName joins name and title with a space unless they are equal, e.g. "Unit 1"
                // and "Hello" give "Unit 1 Hello".
                if(!unit.unittitle.equals(unit.unitname)) {
                    unit.fullName = unit.unitname + " " + unit.unittitle;
                } else {
                    unit.fullName = unit.unitname;
                }

                if(MainApp.adDisabled) {
                    unit.userType = 102;
                } else if(MainApp.adConfig.vipUser) {
                    unit.userType = 101;
                } else {
                    // Only units with is_video above 0 reach this line, so is_video 1 gives
                    // userType 1 and is_video 2 gives 0, a value that showCover overlays with a
                    // lock.
                    unit.userType = 2 - unit.is_video;
                }

                _data2.add(unit);
            }

            // The filtered list is also stored globally, and its indexes differ from the unitList
            // positions kept in _index.
            MainApp.adConfig.videoUnitList = _data2;
            WordListAdapter adapter = new WordListAdapter(this, getActivity(), _data2);
            listView.setAdapter(adapter);
        } else {
            // Reached when the unit list, including one just parsed from the reply, is empty.
            Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
        }
    }
}
