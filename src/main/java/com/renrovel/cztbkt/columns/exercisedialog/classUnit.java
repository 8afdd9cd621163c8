/*
 * Fragment showing a grid of the current book's units that have lessons. It first makes sure a
 * per-book unit folder exists under the app's files directory. It then shows the cached unit list
 * or, if none is cached, shows a waiting popup and requests all units under event 100. The reply
 * is parsed with Gson into the shared unit list. showUnits filters and labels units for the grid,
 * and the static showCover sets a unit tile's overlay and badges from a progress value.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AutoRowHeightGridView;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.ItemClickListener;
import app.click.WordListAdapter;
import app.util.PayUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class classUnit extends ImageFragment {
    public AutoRowHeightGridView gridView;
    public String photoDir;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.imageTag = "ClassUnit";
        return inflater.inflate(R.layout.fragment_wordunit, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mainActivity.setTitles(null, "干货课堂");
        this.gridView = this.rootView.findViewById(R.id.gvUnitlist);
        // Builds the folder path from the files directory, "/book", the book id and "/unit/".
        this.photoDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/unit/");
        File unitFile = new File(this.photoDir);
        // If the folder neither exists nor can be created, nothing is shown and no request is
        // sent.
        if (unitFile.exists() || unitFile.mkdirs()) {
            ArrayList unitList = MainApp.adConfig.unitList;
            if (unitList != null && unitList.size() > 0) {
                showUnits();
                return;
            }
            this.popup = new PopupWindow();
            this.popup.setHeight(-2);
            this.popup.setWidth(-2);
            this.popup.setFocusable(true);
            View popView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            this.popup.setContentView(popView);
            this.popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // The tag 100 matches the event that onScoreResult handles.
            new ApiRequestTask(this.mainActivity).fetchAllUnits(String.valueOf(100));
        }
    }

    @Override
    public final void onScoreResult(int event, String content, JSONArray jsonArray, String version) {
        if (event == 100) {
            if (jsonArray != null) {
                // The parsed reply replaces the whole shared unit list.
                MainApp.adConfig.unitList = (ArrayList) new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<BookInfo.UnitInfo>>() {
                }.getType());
                showUnits();
            }
            // The popup closes whether or not data arrived.
            if (this.popup != null) {
                this.popup.dismiss();
                this.popup = null;
            }
        }
    }

    public final void showUnits() {
        if (MainApp.adConfig.unitList.size() > 0) {
            ArrayList<BookInfo.UnitInfo> unitInfos = new ArrayList<>();
            BookInfo.UnitInfo unitInfo;
            for (int unit = 0; unit < MainApp.adConfig.unitList.size(); unit++) {
                unitInfo = (BookInfo.UnitInfo) MainApp.adConfig.unitList.get(unit);
                // _index keeps the unit's position in the full list, even though only lesson units
                // reach the grid.
                unitInfo._index = unit;
                // Units with is_lesson of 0 or below are left out of the grid.
                if (unitInfo.is_lesson > 0) {
                    // For example, unitname "Unit 1" with unittitle "Hello" gives "Unit 1 Hello";
                    // when both are equal the name is used once.
                    if (!unitInfo.unittitle.equals(unitInfo.unitname)) unitInfo.fullName = unitInfo.unitname + " " + unitInfo.unittitle;
                    else unitInfo.fullName = unitInfo.unitname;
                    // userType precedence: 102 when ads are disabled, otherwise 101 for VIP users,
                    // otherwise 2 - is_lesson. For example, is_lesson 1 gives 1 and is_lesson 2
                    // gives 0.
                    if (MainApp.adDisabled) unitInfo.userType = 102;
                    else if (MainApp.adConfig.vipUser) unitInfo.userType = 101;
                    else unitInfo.userType = 2 - unitInfo.is_lesson;
                    unitInfos.add(unitInfo);
                }
            }
            // The filtered list is stored in the shared config alongside the full unit list.
            MainApp.adConfig.visibleUnits = unitInfos;
            WordListAdapter wordListAdapter = new WordListAdapter(this, getActivity(), unitInfos);
            this.gridView.setAdapter(wordListAdapter);
            // Grid clicks go to the shared listener with code 10, which receives this fragment.
            this.gridView.setOnItemClickListener(new ItemClickListener(10, this));
            return;
        }
        // Reached only when the unit list itself is empty; units that exist but have no lessons
        // give an empty grid and no toast.
        Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
    }

    /**
     * Applies the int progressBar to a unit tile. At 0 or below, requestButton shows and clock
     * gets a grey overlay; above 0 both are cleared. The bitmap progressText goes into
     * nowPlayImage. unitImage shows only strictly between 0 and 100, e.g. 50 shows it while 0 or
     * 100 hide it. nowPlayImage and unitImage may be null; clock and requestButton may not.
     */
    public static void showCover(classUnit owner, FrameLayout clock, Bitmap progressText, int progressBar, ImageView nowPlayImage, ImageView requestButton, TextView unitImage) {
        if (progressBar <= 0) {
            requestButton.setVisibility(View.VISIBLE);
            clock.setForeground(owner.getResources().getDrawable(R.drawable.shape_transgray));
        } else {
            requestButton.setVisibility(View.GONE);
            clock.setForeground(null);
        }
        if (nowPlayImage != null) {
            nowPlayImage.setImageBitmap(progressText);
        }
        if (unitImage != null) {
            if (progressBar <= 0 || progressBar >= 100) {
                // INVISIBLE keeps the badge's layout space, unlike the GONE used for
                // requestButton.
                unitImage.setVisibility(View.INVISIBLE);
            } else {
                unitImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
