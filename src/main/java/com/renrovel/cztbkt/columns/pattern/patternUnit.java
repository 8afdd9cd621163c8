/*
 * Lists the current book's units that contain sentence patterns. On view creation it sets the
 * titles and makes sure the book's unit directory exists. It then builds the list from the cached
 * MainApp.adConfig.unitList, or shows a waiting popup and fetches the units with request id 100.
 * onScoreResult parses that reply into the cache, fills the list and closes the popup.
 * populateUnitList also gives each unit a display name and a userType tier, which showCover uses
 * to draw a lock overlay and a free badge.
 */
package com.renrovel.cztbkt.columns.pattern;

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
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.ItemClickListener;
import app.click.WordListAdapter;
import app.util.PayUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class patternUnit extends ImageFragment {
    //单元课文列表显示
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles(MainApp.adConfig.bookName, "重点句型");
        unitList = rootView.findViewById(R.id.lvUnitlist);
        unitDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/unit/");
        File file = new File(unitDir);
        if (!file.exists()) {
            // If the directory cannot be created, the method returns and neither the fetch nor the
            // list runs, which leaves the screen empty.
            if (!file.mkdirs()) return;
        }
        if(MainApp.adConfig.unitList==null || MainApp.adConfig.unitList.size()<=0) {
            popup = new PopupWindow();
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            View popView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(popView);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            ApiRequestTask task = new ApiRequestTask(mainActivity);
            // The id "100" must match the check in onScoreResult, otherwise the reply is ignored
            // and the popup stays open.
            task.fetchAllUnits(String.valueOf(100));
        }else populateUnitList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the popup here keeps it from outliving the view while a fetch is still pending.
        if (popup != null ) {
            popup.dismiss();  // 销毁弹出框
            popup = null;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "PatternUnit";
        View view = inflater.inflate(R.layout.fragment_dictationunit, container, false);

        return view;
    }

    public void populateUnitList() {
        if (MainApp.adConfig.unitList.size()>0) {
            ArrayList<BookInfo.UnitInfo> fu = new ArrayList<>();

            for(int i=0;i<MainApp.adConfig.unitList.size();i++) {
                BookInfo.UnitInfo u = MainApp.adConfig.unitList.get(i);
                // _index keeps each unit's position in the full list, because the filtered list
                // gives it a different position.
                u._index = i;
                if(u.is_pattern>0) {
                    // A unitname of "Unit 1" with a unittitle of "Hello" gives "Unit 1 Hello", and
                    // equal strings give just "Unit 1".
                    if (!u.unittitle.equals(u.unitname)) u.fullName = u.unitname + " " + u.unittitle;
                    else u.fullName = u.unitname;
                    // 102 marks ads disabled and 101 marks a VIP user. Otherwise is_pattern 1
                    // gives 1, a free unit, and is_pattern 2 gives 0, which showCover draws as
                    // locked.
                    if (MainApp.adDisabled) u.userType = 102;
                    else if (MainApp.adConfig.vipUser) u.userType = 101;
                    else u.userType = 2 - u.is_pattern;
                    fu.add(u);
                }
            }
            // adConfig and the adapter share the same list object, so changes to one appear in the
            // other.
            MainApp.adConfig.filteredUnits = fu;
            WordListAdapter adapter = new WordListAdapter(this, getActivity(), fu);
            unitList.setAdapter(adapter);
            unitList.setOnItemClickListener(new ItemClickListener(16, this));
        }else Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
    }
    @Override
    public void onScoreResult(int requestID, String method, JSONArray jsonArray, String result) {
        if(requestID != 100) return;
        // A null array leaves the cached unit list unchanged, but the popup below is still closed.
        if(jsonArray!=null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<BookInfo.UnitInfo>>() {}.getType();
            ArrayList<BookInfo.UnitInfo> ul = gson.fromJson(jsonArray.toString(), listType);
            MainApp.adConfig.unitList = ul;
            populateUnitList();
        }
        if (popup != null ) {
            popup.dismiss();  // 销毁弹出框
            popup = null;
        }
    }
    public String unitDir;
    public ListView unitList;

    /**
     * Units with a userType of 0 or less get a lock icon blended over their cover. The free badge
     * shows only for a userType from 1 to 99, so a VIP user (101), ads disabled (102) and locked
     * units all hide it.
     */
    public static void showCover(patternUnit f, Bitmap avatar, int userType, ImageView ivAnswer, LinearLayout llAnswerWrapper) {
        int size = f.getResources().getDimensionPixelSize(R.dimen.App_size_dp60);
        if (userType <= 0) {
            Bitmap unlock = AppUtils.drawableToBitmap(f.mainActivity, R.drawable.ic_locked, size, size, false);
            AppUtils.drawableToBitmap(f.mainActivity, R.drawable.ic_square, size, size, false);
            avatar = AppUtils.overlayBitmapFaded(avatar, unlock);
        }
        ivAnswer.setImageBitmap(avatar);
        TextView tvFree = llAnswerWrapper.findViewById(R.id.tvFree);
        if(tvFree!=null) {
            if (userType > 0 && userType < 100) tvFree.setVisibility(View.VISIBLE);
            else tvFree.setVisibility(View.INVISIBLE);
        }
    }
}
