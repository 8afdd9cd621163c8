/*
 * Fetches a unit's page list and audio list from two server calls, downloads missing files into
 * the book's pages and mp3 folders, and shows the pages in a grid. onViewCreated sends both
 * requests only when the unit's page list is empty and shows a loading popup; replies arrive in
 * onScoreResult keyed by id. Each branch counts files already on disk, queues downloads for the
 * rest and sets its flag when all are present; the popup closes once both flags are set.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.MultiViewAdapter;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AutoRowHeightGridView;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.ItemClickListener;
import app.model.AnswerRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class dianduPagesFragment extends ImageFragment {

    public LayoutInflater layoutInflater;
    public AutoRowHeightGridView gridView;
    public String pagesDir;
    public MultiViewAdapter pageAdapter;
    public ProgressBar progressBar;
    /**
     * Set once every page file is present; together with audioLoaded it decides when the loading
     * popup closes.
     */
    public boolean pagesLoaded;

    /**
     * Totals come from the response lengths; the loaded counts start with files already on disk
     * and are compared against the totals.
     */
    public int pageCount;
    public int loadedPageCount;
    public int audioCount;
    public int loadedAudioCount;
    public boolean audioLoaded;

    // 153: page list of the unit, 154: audio files of the unit
    @Override
    public final void onScoreResult(int apiId, String error, JSONArray data, String bookData) {
        String path;
        String url;
        if (apiId == 153) {
            if (data != null) {
                loadedPageCount = 0;
                pageCount = data.length();
                // The replies may arrive in either order, so each branch sets the maximum to
                // pageCount + audioCount: 12 pages then 30 audio files end at 42.
                progressBar.setMax(pageCount + audioCount);
                for (int i = 0; i < pageCount; i++) {
                    JSONArray pageArr = data.optJSONArray(i);
                    int pageId = pageArr.optInt(0, -1);
                    // A missing or non-numeric id also reads as -1 through optInt's default; it
                    // aborts the load with a toast, closes the popup and returns to the home
                    // screen.
                    if (pageId == -1) {
                        Toast.makeText(mainActivity, "读取点读信息出错，请检查您是否已购买本书。", Toast.LENGTH_SHORT).show();
                        if (popup != null) {
                            popup.dismiss();
                            popup = null;
                        }
                        mainActivity.navController.navigate(R.id.id_home);
                        return;
                    }
                    int pageType = pageArr.optInt(1);
                    String audioFile = pageArr.optString(2, "");
                    String audioUrl = pageArr.optString(3, "");
                    int wordCount = pageArr.optInt(4, 0);
                    // Elements 1 to 4 go to pageNumber, fileName, url and status; element 2 names
                    // the file under pagesDir and element 3 is where it is downloaded from.
                    AnswerRecord page = new AnswerRecord();
                    page.regions = null;
                    page.pageId = pageId;
                    page.pageNumber = pageType;
                    page.fileName = audioFile;
                    page.url = audioUrl;
                    page.status = wordCount;
                    path = pagesDir + "/" + audioFile;
                    File file = new File(path);
                    // A name that resolves outside pagesDir, or an empty name that resolves to
                    // pagesDir itself, is never fetched but is still counted, so the total can be
                    // reached.
                    if (!isInsideDir(pagesDir, path)) {
                        loadedPageCount++;
                    } else if (file.exists() && file.isFile() && file.length() > 0) {
                        loadedPageCount++;
                    } else {
                        // Missing or empty files are downloaded on the shared pool with a
                        // PageLoadCallback and are not counted here.
                        new com.renrovel.speech.utilitis.BitmapLoadTask(new PageLoadCallback(this)).executeOnExecutor(ApiRequestTask.cachedThreadPool, audioUrl, path);
                    }
                    // Each word becomes a 16-slot array: elements 0 to 8 are copied with 0.0 or ""
                    // defaults, slots 9 to 13 are zero, slot 14 takes element 9 and slot 15 takes
                    // element 10, falling back to the pinyin.
                    JSONArray wordArr = pageArr.optJSONArray(5);
                    int wordLen = wordArr.length();
                    Object[] words = new Object[wordLen];
                    for (int j = 0; j < wordLen; j++) {
                        JSONArray wordArr2 = wordArr.optJSONArray(j);
                        Double startTime = wordArr2.optDouble(0, 0.0d);
                        Double endTime = wordArr2.optDouble(1, 0.0d);
                        String word = wordArr2.optString(2, "");
                        Double rectX = wordArr2.optDouble(3, 0.0d);
                        Double rectY = wordArr2.optDouble(4, 0.0d);
                        Double width = wordArr2.optDouble(5, 0.0d);
                        Double height = wordArr2.optDouble(6, 0.0d);
                        String pinyin = wordArr2.optString(7, "");
                        String lexicality = wordArr2.optString(8, "");
                        words[j] = new Object[]{startTime, endTime, word, rectX, rectY, width, height, pinyin,
                                lexicality, 0, 0, 0,
                                0, 0, wordArr2.optInt(9, 0),
                                wordArr2.optString(10, pinyin)};
                    }
                    page.regions = words;
                    // The page is added even while its file is still downloading.
                    MainApp.adConfig.currentUnit.m_pagelist.add(page);
                }

                // Only true here when no download was started; otherwise pagesLoaded stays false
                // in this method.
                if (loadedPageCount >= pageCount) {
                    pageAdapter.notifyDataSetChanged();
                    pagesLoaded = true;
                    if (audioLoaded && popup != null) {
                        popup.dismiss();
                        popup = null;
                    }
                }
            }
        } else if (apiId == 154 && data != null) {
            audioCount = data.length();
            loadedAudioCount = 0;
            progressBar.setMax(pageCount + audioCount);
            // Audio goes into the book's mp3 folder; if it cannot be created, nothing is queued
            // and audioLoaded stays false.
            String audioDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId
                    + "/mp3";
            File tf = new File(audioDir);
            if (!tf.exists()) {
                if (!tf.mkdirs()) {
                    return;
                }
            }

            for (int i = 0; i < audioCount; i++) {
                JSONArray audioArr = data.optJSONArray(i);
                String audioName = audioArr.optString(0, "");
                url = audioArr.optString(1, "");
                // A name of "-1" ends the method, so files listed before it may already be
                // downloading while audioLoaded stays false.
                if (audioName.equals("-1")) {
                    return;
                }
                path = audioDir + "/" + audioName;
                File file = new File(path);
                if (!isInsideDir(audioDir, path)) {
                    loadedAudioCount++;
                } else if (file.exists() && file.isFile() && file.length() > 0) {
                    loadedAudioCount++;
                } else {
                    new BackgroundTask(0, new PageLoadCallback(this)).executeOnExecutor(ApiRequestTask.cachedThreadPool, url, path);
                }
            }

            // As with pages, true here only when every file was already present.
            if (loadedAudioCount >= audioCount) {
                audioLoaded = true;
                if (pagesLoaded && popup != null) {
                    popup.dismiss();
                    popup = null;
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "." and "..", and requires the base plus a separator
     * as prefix, so "/x/pages2/a" is not inside "/x/pages" and the folder is not inside itself; an
     * IOException gives false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        imageTag = "DianDuPage";
        return inflater.inflate(R.layout.fragment_diandupages, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Closes the loading window so it does not outlive the fragment's view.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a selected unit there is nothing to show, so it goes to the id_dianduunit
        // destination and skips setup.
        if (MainApp.adConfig.currentUnit == null) {
            mainActivity.navController.navigate(R.id.id_dianduunit);
            return;
        }
        mainActivity.setTitles("课本点读", MainApp.adConfig.currentUnit.unitname);
        gridView = rootView.findViewById(R.id.gvPage);
        pagesDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/pages";
        File tf = new File(pagesDir);
        if (!tf.exists()) {
            // If the folder cannot be made, setup stops before the adapter is attached.
            if (!tf.mkdirs()) {
                return;
            }
        }
        // Requests go out only when the unit has no cached pages; a filled list is shown at once
        // with no popup.
        if(MainApp.adConfig.currentUnit.m_pagelist == null
                || MainApp.adConfig.currentUnit.m_pagelist.size() == 0){
            MainApp.adConfig.currentUnit.m_pagelist = new ArrayList<>();
            popup = new PopupWindow();
            popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            // The popup takes no focus or touches, so it only shows progress.
            popup.setFocusable(false);
            popup.setOutsideTouchable(false);
            popup.setTouchable(false);
            View contentView = View.inflate(getActivity(), R.layout.popwindow_loading, null);
            progressBar = contentView.findViewById(R.id.pbLoading);
            progressBar.setProgress(0);
            popup.setContentView(contentView);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            // Both flags are reset before the two requests run in parallel on the cached pool.
            pagesLoaded = false;
            audioLoaded = false;
            ApiRequestTask task;
            HashMap<String, String> params;

            task = new ApiRequestTask(mainActivity);
            params = new HashMap<>();
            // The funcid values 153 and 154 are the ids onScoreResult branches on.
            params.put("funcid", String.valueOf(153));
            params.put("bookid", String.valueOf(MainApp.adConfig.bookId));
            params.put("unitid", String.valueOf(MainApp.adConfig.currentUnit._id));
            task.addCommonParams(params);
            task.requestMode = 1;
            task.url = "https://app.example/v3/bookdata/unitpages";
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool);

            task = new ApiRequestTask(mainActivity);
            params = new HashMap<>();
            params.put("funcid", String.valueOf(154));
            params.put("bookid", String.valueOf(MainApp.adConfig.bookId));
            params.put("unitid", String.valueOf(MainApp.adConfig.currentUnit._id));
            task.addCommonParams(params);
            task.requestMode = 1;
            task.url = "https://app.example/v3/bookdata/unitmp3";
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
        }

        // The adapter wraps the same list instance that onScoreResult appends to, so new pages
        // show after notifyDataSetChanged.
        pageAdapter = new MultiViewAdapter(dianduPagesFragment.this,
                MainApp.adConfig.currentUnit.m_pagelist, 1);
        gridView.setAdapter(pageAdapter);
        gridView.setOnItemClickListener(new ItemClickListener(6, dianduPagesFragment.this));
    }
}
