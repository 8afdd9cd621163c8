/*
 * Lists the current book's units that have point-reading enabled, keeping them in the app-wide
 * MainApp.adConfig.unitList. onViewCreated first makes sure the book's unit directory exists. It
 * then either fills the list at once from cached units, or shows a waiting popup and asks
 * ApiRequestTask for the units. onScoreResult with command 100 parses the returned JSON array into
 * the shared list and fills the view. bindUnitIcon decorates each row's icon according to its read
 * level.
 */
package com.renrovel.cztbkt.columns.diandu;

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

import app.click.ItemClickListener;
import app.click.WordListAdapter;
import app.util.PayUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class DianduUnit extends ImageFragment {
    public String unitDir;
    public ListView unitListView;

    @Override
    public final void onScoreResult(int command, String msg, JSONArray scoreItems, String code) {
        // Only command 100 is handled; any other command leaves the popup showing.
        if (command == 100) {
            if (scoreItems != null) {
                Gson gson = new Gson();
                // Gson needs the TypeToken to keep the generic element type; with a raw ArrayList
                // class it would build maps instead of UnitInfo objects.
                ArrayList<BookInfo.UnitInfo> units = gson.fromJson(scoreItems.toString(),
                        new TypeToken<ArrayList<BookInfo.UnitInfo>>() {
                        }.getType());

                // Replaces the shared list, so later visits to this fragment take the cached path
                // in onViewCreated.
                MainApp.adConfig.unitList = units;

                populateUnitList();
            }

            // The popup is dismissed even when scoreItems is null, so an empty reply does not
            // leave it on screen.
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        imageTag = "DianduUnit";
        return inflater.inflate(R.layout.fragment_dianduunit, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Dismissing here keeps the popup from outliving the view it was shown over.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
	
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "课本点读");

        unitListView = rootView.findViewById(R.id.lvUnitlist);
        unitDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/unit/");
        // If the directory is missing and mkdirs fails, the method returns before any list is
        // shown or fetched.
        File f = new File(unitDir);
        boolean exist = true;
        if (!f.exists()) {
            exist = f.mkdirs();
        }
        if (!exist) {
            return;
        }
        if (MainApp.adConfig.unitList != null && MainApp.adConfig.unitList.size() > 0) {
            populateUnitList();
            return;
        }
        // download
        popup = new PopupWindow();
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        View popUpView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
        popup.setContentView(popUpView);
        // Stays centered over the decor view until onScoreResult or onDestroyView dismisses it.
        popup.showAtLocation(requireActivity().getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        ApiRequestTask apiRequestTask = new ApiRequestTask(mainActivity);
        apiRequestTask.fetchAllUnits(String.valueOf(100));
    }

	public final void populateUnitList() {
        // Requires unitList to be non-null; an empty list shows a toast instead of setting an
        // adapter.
        if (MainApp.adConfig.unitList.size() > 0) {
            ArrayList<BookInfo.UnitInfo> dianduList = new ArrayList<>();

            BookInfo.UnitInfo info;
            for (int i = 0; i < MainApp.adConfig.unitList.size(); i++) {
                info = MainApp.adConfig.unitList.get(i);
                // _index keeps each unit's position in the full list, because dianduList drops
                // units and its positions no longer match.
                info._index = i; // 记录原始索引

                if (info.is_diandu > 0) {
                    // For example, unitname "Unit 1" and unittitle "Hello" give "Unit 1 Hello";
                    // equal values are shown once.
                    if (!info.unittitle.equals(info.unitname)) {
                        info.fullName = info.unitname + ' ' + info.unittitle;
                    } else {
                        info.fullName = info.unitname;
                    }
                    // The first matching rule wins: adDisabled gives 102, else vipUser gives 101,
                    // else 2 - is_diandu, so is_diandu 1 gives 1 and is_diandu 2 gives 0.
                    if (MainApp.adDisabled) {
                        info.userType = 102;
                    } else if (MainApp.adConfig.vipUser) {
                        info.userType = 101;
                    } else {
                        info.userType = 2 - info.is_diandu;
                    }

                    dianduList.add(info);
                }
            }
            // Publishes the filtered units on the shared config, in the same order as the adapter
            // rows.
            MainApp.adConfig.visibleUnits = dianduList;

            WordListAdapter adapter = new WordListAdapter(
                    this, getActivity(), dianduList);
            unitListView.setAdapter(adapter);

            unitListView.setOnItemClickListener(new ItemClickListener(
                    5, this));
        } else {
            Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
        }
    }

    public static void bindUnitIcon(DianduUnit fragment, Bitmap unitIcon, int canread, ImageView couldread, LinearLayout tvUnittitle) {
        int iconWidth = fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp60);
        Bitmap lockBm;
        // A read level of zero or below overlays a faded lock bitmap, sized to the App_size_dp60
        // dimension, on the unit icon.
        if (canread <= 0) {
            lockBm = AppUtils.drawableToBitmap(fragment.mainActivity, R.drawable.ic_locked,
                    iconWidth, iconWidth, false);
            Bitmap sqrBm = AppUtils.drawableToBitmap(fragment.mainActivity, R.drawable.ic_square,
                    iconWidth, iconWidth, false);
            unitIcon = AppUtils.overlayBitmapFaded(unitIcon, lockBm);
        }

        couldread.setImageBitmap(unitIcon);

        // 学豆点读的免费标签
        TextView tvFree = tvUnittitle.findViewById(R.id.tvFree);
        if (tvFree != null) {
            // The free tag shows only for read levels 1 to 99; INVISIBLE hides it but keeps its
            // space in the row.
            if (canread > 0 && canread < 100) {
                tvFree.setVisibility(View.VISIBLE);
            } else {
                tvFree.setVisibility(View.INVISIBLE);
            }
        }
    }
}
