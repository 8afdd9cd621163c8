/*
 * Shows a list of market apps in a fragment. onViewCreated shows a waiting popup, sends request 34
 * to the market endpoint on the shared thread pool, and binds the list view to appList through the
 * adapter. onScoreResult then rebuilds appList from the response and queues icon downloads into
 * the files directory. requestedIds records icon file names already on disk or already queued, so
 * each name is fetched at most once.
 */
package com.renrovel.bookshop.columns;

import app.util.PayUtils;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class AppMarket extends ImageFragment {

    /**
     * Filled from the "packagename" argument; a value of three characters or fewer, including the
     * empty default, turns filtering off.
     */
    public String packageFilter;
    public MultiViewAdapter adapter;
    public ArrayList appList;
    public String iconDirPrefix;
    public ArrayList requestedIds;
    /**
     * Reset on every response and compared with completedIconTasks to decide when the popup can
     * close.
     */
    public int pendingIconTasks;
    public int completedIconTasks;

    public LayoutInflater inflater;

    /**
     * Canonicalizes both paths and requires the target to lie strictly below the base, e.g. dir
     * "/f/app/" with name "../a.png" resolves to "/f/a.png" and yields false; an IOException also
     * yields false.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(dir + name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void onScoreResult(int taskId, String message, JSONArray data, String author) {
        // Only the market list request (funcid 34, sent in onViewCreated) is handled here.
        if (taskId == 34) {
            pendingIconTasks = 0;
            completedIconTasks = 0;
            appList.clear();
            appList.trimToSize();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONArray item = data.optJSONArray(i);
                    String pkgName = item.optString(0, "");
                    // With filter "" every entry is kept; with "com.a.b" only the row whose first
                    // column equals it is kept.
                    if (packageFilter == null || packageFilter.length() <= 3 || packageFilter.equals(pkgName)) {
                        BookTextInfo entry = new BookTextInfo();
                        entry.title = pkgName;
                        entry.subtitle = item.optString(1, "");
                        entry.name = PayUtils.concatThree("https://api.appmarket.example/v3/Ufiles/wxlink?appid=", pkgName, "&source=com.example.market");
                        entry.id = item.optString(4, "");
                        entry.label = item.optString(5, "");
                        // Column 6 holds "##"-separated icon file names that pair by index with
                        // the URLs in column 7.
                        entry.items = item.optString(6, "").split("##");

                        // download icons whose files are not cached yet
                        String iconUrls = item.optString(7, "");
                        if (iconUrls.trim().length() > 0) {
                            String[] items = iconUrls.split("##");
                            for (int j = 0; j < items.length; j++) {
                                String iconUrl = items[j];
                                // URLs of two characters or fewer are skipped, as are names
                                // already requested or names that would resolve outside the icon
                                // directory.
                                if (iconUrl.length() > 2 && !requestedIds.contains(entry.items[j]) && isInsideDir(iconDirPrefix, entry.items[j])) {
                                    String iconFileName = iconDirPrefix + entry.items[j];
                                    String[] params = {iconUrl, iconFileName};
                                    pendingIconTasks++;
                                    BackgroundTask task = new BackgroundTask(0, new MarketIconCallback(this));
                                    task.executeOnExecutor(ApiRequestTask.cachedThreadPool, params);
                                    // Recorded right after queueing, so a name repeated in later
                                    // rows is not downloaded again.
                                    requestedIds.add(entry.items[j]);
                                }
                            }
                        }
                        appList.add(entry);
                    }
                }
            }

            // When no downloads were queued, 0 >= 0 holds, so the popup closes and the list
            // refreshes at once.
            if (completedIconTasks >= pendingIconTasks) {
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.imageTag = "AppMarket";
        return inflater.inflate(R.layout.fragment_market, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle so) {
        super.onViewCreated(view, so);

        mainActivity.setTitles(MainApp.adConfig.bookName, "应用市场");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing key gives "", which disables filtering.
            packageFilter = bundle.getString("packagename", "");
        }

        popup = new PopupWindow();
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        View popView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
        popup.setContentView(popView);
        // Focusable and centered over the whole window, it shows while the list request is
        // running.
        popup.showAtLocation(this.requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        ApiRequestTask request = new ApiRequestTask(mainActivity);
        String funcId = String.valueOf(34);
        HashMap map = new HashMap<>();
        map.put("funcid", funcId);
        request.addCommonParams(map);
        request.requestMode = 1;
        request.url = "https://api.appmarket.example/v3/Ufiles/marketapp";
        String[] noArgs = new String[0];
        // Runs asynchronously; its result arrives later through onScoreResult with task id 34.
        request.executeOnExecutor(ApiRequestTask.cachedThreadPool, noArgs);

        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        ListView lvApps = rootView.findViewById(R.id.lvApps);

        tvTitle.setText("示例应用市场");
        // Ends with "/app/", so file names are appended directly to build icon paths.
        this.iconDirPrefix = PayUtils.appendTwoStrings(new StringBuilder(), MainApp.filesDirPath, "/app/");
        // Seeding with existing files keeps icons already cached from being downloaded again.
        this.requestedIds = AppUtils.listFileNames(iconDirPrefix);
        this.appList = new ArrayList();
        this.adapter = new MultiViewAdapter(this, appList, 0);
        lvApps.setAdapter(adapter);
        lvApps.setOnItemClickListener(new EmptyItemClickListener());
    }
}
