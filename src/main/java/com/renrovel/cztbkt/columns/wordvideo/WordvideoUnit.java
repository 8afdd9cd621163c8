/*
 * Lists the current book's units that have word lessons and decides how each may be opened.
 * onViewCreated ensures the unit image folder exists, then either builds the list from units
 * cached in MainApp.adConfig or shows a waiting popup and requests all units. onScoreResult parses
 * that reply with Gson, caches it and builds the list. showCover then draws a row's cover and free
 * tag from the access code that refreshUnitList assigned.
 */
package com.renrovel.cztbkt.columns.wordvideo;

import app.util.PayUtils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.WordListAdapter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

// 单词精讲
public class WordvideoUnit extends ImageFragment {

    public ListView unitListView;
    public String photoDir;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        imageTag = "WordvideoUnit";
        return inflater.inflate(R.layout.fragment_dianduunit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles(MainApp.adConfig.bookName, "单词精讲");

        unitListView = rootView.findViewById(R.id.lvUnitlist);

        // The path is filesDirPath + "/book" + bookId + "/unit/". If the folder cannot be created,
        // nothing is loaded and no popup appears.
        photoDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/unit/");
        File bookDir = new File(photoDir);
        if (!bookDir.exists()) {
            if (bookDir.mkdirs() == false) {
                return;
            }
        }

        // A cached unit list skips the request and the waiting popup.
        if (MainApp.adConfig.unitList != null && MainApp.adConfig.unitList.size() > 0) {
            refreshUnitList();
            return;
        }

        popup = new PopupWindow();
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        View root = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
        popup.setContentView(root);
        popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        ApiRequestTask apiRequestTask = new ApiRequestTask(mainActivity);
        apiRequestTask.fetchAllUnits(String.valueOf(100));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This keeps the popup from outliving the view when the view is destroyed before the reply
        // arrives.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public void onScoreResult(int requestCode, String response, JSONArray
            jUnits, String unit) {
        if (requestCode == 100) {
            if (jUnits != null) {
                Gson gson = new Gson();
                ArrayList<BookInfo.UnitInfo> froms = gson.fromJson(jUnits.toString(), new TypeToken<ArrayList<BookInfo.UnitInfo>>() {
                }.getType());
                // The parsed list replaces the shared cache, so later visits take the cached path
                // in onViewCreated.
                MainApp.adConfig.unitList = froms;
                refreshUnitList();
            }
            // The popup is dismissed even when jUnits is null, so a failed load does not leave it
            // showing.
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    public void refreshUnitList() {
        if (MainApp.adConfig.unitList.size() > 0) {
            ArrayList dataList = new ArrayList();
            for (int i = 0; i < MainApp.adConfig.unitList.size(); i++) {
                BookInfo.UnitInfo unitInfo = (BookInfo.UnitInfo) MainApp.adConfig.unitList.get(i);
                // _index is set before filtering, so it is the position in the full unitList and
                // can differ from the row position in visibleUnits.
                unitInfo._index = i;
                if (unitInfo.is_word2 > 0) {
                    // For example, unitname "Unit 1" with unittitle "Hello" gives "Unit 1 Hello",
                    // while equal names are not repeated.
                    if (!unitInfo.unittitle.equals(unitInfo.unitname)) {
                        unitInfo.fullName = unitInfo.unitname + " " + unitInfo.unittitle;
                    } else {
                        unitInfo.fullName = unitInfo.unitname;
                    }
                    //能不能点击
                    if (MainApp.adDisabled) {
                        unitInfo.userType = 102;
                    } else if (MainApp.adConfig.vipUser) {
                        //会员可以点
                        unitInfo.userType = 101;
                    } else {
                        // is_word2 1 gives userType 1 and is_word2 2 gives 0. showCover locks any
                        // value at or below 0 and shows the free tag for 1 to 99, while 101 and
                        // 102 get neither.
                        unitInfo.userType = 2 - unitInfo.is_word2;
                    }
                    dataList.add(unitInfo);
                }
            }
            // The same filtered list is shared through MainApp.adConfig and shown by the adapter.
            MainApp.adConfig.visibleUnits = dataList;

            // 配置Adapter
            WordListAdapter adapter = new WordListAdapter(this, getActivity(), dataList);//传递当前Activity和数据列表

            // 绑定适配器
            unitListView.setAdapter(adapter);
            // 设置单击监听器
            unitListView.setOnItemClickListener(new ListItemClickListener(this, 5));

        } else {
            // Reached when the parsed reply holds no units.
            Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
        }
    }

    public static void showCover(WordvideoUnit wordvideoUnit, Bitmap bmp1, int _userType, ImageView imageView, LinearLayout linearLayout) {
        int size = wordvideoUnit.getResources().getDimensionPixelSize(R.dimen.App_size_dp60);
        Bitmap bitmap = bmp1;
        // For a userType at or below 0, the lock icon is overlaid on the cover through
        // overlayBitmapFaded. Other values show the cover unchanged.
        if (_userType <= 0) {
            Bitmap iconLock = AppUtils.drawableToBitmap(wordvideoUnit.mainActivity, R.drawable.ic_locked, size, size, false);
            Bitmap iconSquare = AppUtils.drawableToBitmap(wordvideoUnit.mainActivity, R.drawable.ic_square, size, size, false);

            bitmap = AppUtils.overlayBitmapFaded(bmp1, iconLock);
        }
        imageView.setImageBitmap(bitmap);


        TextView tvFree = linearLayout.findViewById(R.id.tvFree);
        // Rows whose layout has no tvFree only get the cover.
        if (tvFree != null) {
            if (_userType > 0 && _userType < 100) {
                tvFree.setVisibility(View.VISIBLE);

            } else {
                tvFree.setVisibility(View.INVISIBLE);
            }
        }
    }
}
