/*
 * Shows the units of the current book as a grid of tiles. onViewCreated sets the titles, prepares
 * a per-book unit folder and sends a unit request tagged 120. onScoreResult takes the reply with
 * that tag, turns each enabled row into a ColumnInfo, and binds the list to gridView with a click
 * listener, or shows a toast when no row qualifies.
 */
package com.renrovel.cztbkt.columns.letter;

import app.util.PayUtils;
import app.click.WordListAdapter;

import com.renrovel.speech.utilitis.AppUtils;

import app.model.ColumnInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AutoRowHeightGridView;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class LetterUnit extends ImageFragment {
    public String unitDir;
    public AutoRowHeightGridView gridView;

    @Override
    public final void onScoreResult(int what, String tag, JSONArray resArr, String toast) {
        // 120 is the value onViewCreated passes as the first argument of fetchSmallUnits; other
        // values and a null array are ignored.
        if (what == 120 && resArr != null) {
            // 解析响应报文中的JSON数据
            ArrayList<ColumnInfo> unitItems = new ArrayList<ColumnInfo>();
            for (int i = 0; i < resArr.length(); i++) {
                JSONArray obj = resArr.optJSONArray(i);
                int id = obj.optInt(0, 0);
                String title = obj.optString(1, "");
                String content = obj.optString(2, "");
                String imageUrl = obj.optString(3, "");
                int enabled = obj.optInt(4, 0);
                // Rows whose fifth column is 0 or missing are dropped, since optInt falls back to
                // 0.
                if (enabled > 0) {
                    ColumnInfo unitInfo = new ColumnInfo();
                    unitInfo.id = id;
                    unitInfo.title = title;
                    unitInfo.photo = content;
                    unitInfo.photoUrl = imageUrl;
                    if (MainApp.adDisabled) {
                        unitInfo.userType = 102;
                    } else {
                        // userType is 102 when ads are disabled and 101 when the book is unlocked;
                        // otherwise it is 2 minus the enabled flag, so enabled 1 gives 1 and
                        // enabled 2 gives 0.
                        unitInfo.userType = MainApp.adConfig.unlocked
                                ? 101
                                : 2 - enabled;
                    }
                    unitItems.add(unitInfo);
                }
            }

            if (unitItems.size() > 0) {
                // 关联一个适配器来绘制每个界面条目
                WordListAdapter pagedListAdapter = new WordListAdapter(this, getActivity(), unitItems);
                gridView.setAdapter(pagedListAdapter);
                // 实现条目的点击事件
                gridView.setOnItemClickListener(new ListItemClickListener(this, 19));
            } else {
                Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // imageTag is set here so it is in place before onViewCreated runs.
        imageTag = "LetterUnit";
        return inflater.inflate(R.layout.fragment_letterunit, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "趣学字母");
        gridView = rootView.findViewById(R.id.gvUnitlist);
        // unitDir is derived from the files path and the current bookId, so each book gets its own
        // folder.
        unitDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/unit/");
        // If the folder is missing and cannot be created, the method returns before the request is
        // sent, and the grid stays empty.
        File fileDir = new File(unitDir);
        //检测文件夹是否存在，不存在则创建
        if (!fileDir.exists() && !fileDir.mkdirs()) return;
        //显示字词单元
        new ApiRequestTask(mainActivity).fetchSmallUnits(String.valueOf(120), "509");
    }
}
