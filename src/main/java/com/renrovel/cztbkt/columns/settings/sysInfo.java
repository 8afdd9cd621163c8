/*
 * Settings screen. onViewCreated binds the rows to three listener classes. onScoreResult reacts to
 * the update and find-back replies. The update path goes from startDownload to ActionDispatcher,
 * which receives the finished file, and then to installApk, which opens the installer.
 * onActivityResult retries the install after the unknown-sources page. installToken is static, so
 * the download id outlives this fragment instance.
 */
package com.renrovel.cztbkt.columns.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.DownloadHelper;
import com.renrovel.speech.utilitis.ImageFragment;

import org.json.JSONArray;

import java.io.File;

import app.dispatch.ActionDispatcher;
import app.settings.listeners.DeleteDataClickListener;
import app.settings.listeners.InputDialogClickListener;
import app.settings.listeners.SettingsClickListener;
import elnorix.LoginDialog;

/**
 * System settings screen (drawer "系统设置"): usage settings, nickname, clearing personal data and
 * the cache, the app update, finding back a user, logout and exit. Server replies: 90 names the
 * newest installation package, 92 carries the text of the find-back login dialog.
 */
public class sysInfo extends ImageFragment {
    /** Id of the package download; ActionDispatcher.onDownloadComplete installs only this one. */
    public static long installToken = -1;

    /** The activity, kept under the name ActionDispatcher reads. */
    public MainActivity context;
    /**
     * Progress row for the package download; shown by startDownload and hidden on view creation
     * while no download exists.
     */
    public ProgressBar progressBar;
    public TextView progressText;
    /** The running package download; null until one starts, which closes the update chooser. */
    public DownloadHelper updateInfo;
    /**
     * Path passed to installApk after the permission page; it stays "" until set elsewhere, and
     * then installApk does nothing.
     */
    public String apkPath = "";
    public AlertDialog updateDialog;
    public AlertDialog permissionDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "SysInfo";
        return inflater.inflate(R.layout.fragment_sysinfo, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before any listener or dispatcher reads context.
        context = mainActivity;

        mainActivity.setTitles(MainApp.adConfig.bookName, "系统设置");

        TextView tvVersion = rootView.findViewById(R.id.tvVersion);
        tvVersion.setText("当前版本：" + MainApp.appVersion);
        progressBar = rootView.findViewById(R.id.pbUpdate);
        progressText = rootView.findViewById(R.id.tvUpdate);
        // With a maximum of 100, progress values are percentages.
        progressBar.setMax(100);
        // The progress row shows only while a package download runs.
        if (updateInfo == null) {
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }

        // The same SettingsClickListener instance serves all six rows; nickname and data deletion
        // get their own listeners.
        SettingsClickListener listener = new SettingsClickListener(this);
        int[] rows = {R.id.llSoundSetting, R.id.llUpdate, R.id.llClearCache, R.id.llFindBackUser,
                R.id.llLogout, R.id.llExit};
        for (int id : rows) {
            LinearLayout row = rootView.findViewById(id);
            row.setOnClickListener(listener);
        }
        rootView.findViewById(R.id.llNickname).setOnClickListener(new InputDialogClickListener(this));
        rootView.findViewById(R.id.llDeleteData).setOnClickListener(new DeleteDataClickListener(this));
    }

    @Override
    public final void onScoreResult(int funcid, String msg, JSONArray list, String body) {
        // Any funcid other than 90 or 92 is ignored.
        switch (funcid) {
            case 90: {
                // The newest package: [file name]. The file is fetched from Ufiles/download with
                // the same signed query as the splash update.
                String fileName = list == null ? "" : list.optString(0, "");
                if (fileName.length() == 0) {
                    Toast.makeText(mainActivity, "已经是最新版本。", Toast.LENGTH_SHORT).show();
                    break;
                }
                startDownload(fileName);
                break;
            }
            case 92: {
                // Finding back a user signs in again through the login dialog, which then does
                // not end the app on cancel.
                String infoText = list == null ? "" : list.optString(0, "");
                new LoginDialog(mainActivity, infoText, true).showDialog();
                break;
            }
        }
    }

    /**
     * Downloads the package through DownloadManager; ActionDispatcher gets the finished file.
     */
    public final void startDownload(String fileName) {
        // App-specific external storage needs no storage permission; the call returns null when
        // that storage is unavailable.
        File dir = mainActivity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // A directory that is missing and cannot be created stops the download before any state
        // changes.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            Toast.makeText(mainActivity, "存储不可用，无法下载更新。", Toast.LENGTH_SHORT).show();
            return;
        }
        // An earlier file of the same name is removed so the download starts from nothing.
        File old = new File(dir, fileName);
        if (old.exists()) {
            // The result of delete is not checked; a file that remains is left for DownloadHelper
            // to deal with.
            old.delete();
        }
        // Replacing updateInfo also makes later onViewCreated calls keep the progress row visible.
        updateInfo = new DownloadHelper(mainActivity, DownloadHelper.updateUrl(fileName), fileName);
        updateInfo.listener = new ActionDispatcher(18, this);
        // The id returned by start is kept statically so a completion from an older download can
        // be told apart.
        installToken = updateInfo.start();
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("正在下载更新……");
    }

    /**
     * Opens the system installer for the downloaded package.
     */
    public final void installApk(String path) {
        // Empty paths are ignored, so a missing apkPath never reaches the installer.
        if (path == null || path.length() == 0) {
            return;
        }
        progressText.setText("下载完成。");
        SplashActivity.installUpdate(mainActivity, path);
    }

    /**
     * Request code 3 returns from the unknown-sources settings page that
     * UnknownSourcesDialogListener opens.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            // canRequestPackageInstalls exists only from API 26; older versions go straight to
            // installing.
            if (Build.VERSION.SDK_INT < 26 || mainActivity.getPackageManager().canRequestPackageInstalls()) {
                installApk(apkPath);
            } else {
                Toast.makeText(mainActivity, "您拒绝了权限申请，无法安装更新。", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
