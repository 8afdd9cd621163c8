/*
 * Startup runs in a fixed order. onCreate stores the screen size and checks the AgreePolicy flag
 * in the WSCZYYTBKTFiles preferences, then either shows the agreement dialog or calls
 * continueStartup. continueStartup saves the flag and sends the login, and the reply arrives in
 * onPaymentResult. From there the update dialog takes over, or proceed copies the reply into the
 * shared MainApp.settings and MainApp.adConfig objects. afterLogin then fetches the advert files
 * still missing, and finishLoading posts SplashTask kind 0 once none are outstanding. The APK
 * install path is separate: installApk either waits for the install permission or opens the system
 * installer straight away.
 */
package com.renrovel.cztbkt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.DownloadHelper;
import com.renrovel.speech.utilitis.PrivacyDialog;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

import app.main.SplashCallbackHandler;
import app.main.SplashTask;
import app.model.BookSession;
import app.model.ProgressRecord;
import app.ui.callbacks.AppUiHandler;
import app.snackbar.MultiTaskHolder;

/**
 * The launcher. On first start it asks for the user agreement, then logs in (funcid 1), offers an
 * update when the server names a newer version, fills MainApp.settings and MainApp.adConfig from
 * the login reply, and hands on to Advert through SplashTask.
 */
public class SplashActivity extends BaseActivity {
    /** Id of the APK download that SplashCallbackHandler installs when it completes. */
    public static long apkDownloadId = -1;
    /** Request code of the install-permission settings screen. */
    public static int installCode = 3;
    /** 0 before the agreement, 1 once startup has continued past it. */
    public static int launchState;

    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * finishLoading posts through this view's queue, so onCreate must have assigned it before any
     * login reply arrives.
     */
    public View progressView;
    public DownloadHelper downloader;
    /** The text shown in the login dialog when a WeChat sign-in has to be repeated. */
    public String loginCallback = "";
    public AlertDialog updateDialog;
    public String apkPath = "";
    /**
     * afterLogin resets this and totalCount to 0 on every call, so counts never carry over from an
     * earlier attempt.
     */
    public int loadedCount;
    /**
     * The number of advert downloads afterLogin started; 0 means none were needed and the next
     * screen was posted at once.
     */
    public int totalCount;
    public Handler handler;
    public final Runnable progressRunnable = new SplashTask(this, 1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressView = findViewById(R.id.llSplash);
        progressBar = findViewById(R.id.pbUpdate);
        progressText = findViewById(R.id.tvUpdate);
        // Dialog sizes elsewhere are worked out from the screen's height and width kept here.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        MainApp.debugEnabled = dm.heightPixels;
        MainApp.adInterval = dm.widthPixels;
        // The session is created only when absent, so a later onCreate in the same process keeps
        // the existing object.
        if (MainApp.adConfig == null) MainApp.adConfig = new BookSession();
        // The flag stays 0 until continueStartup writes 1, so the agreement shows on a first start
        // or after the app's preferences have been cleared.
        SharedPreferences sp = getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        if (sp.getInt("AgreePolicy", 0) == 0) {
            // The agreement's dismiss handler calls continueStartup once the user agrees.
            PrivacyDialog agreement = new PrivacyDialog(this, "请您阅读并同意用户协议和隐私政策后开始使用。", new SplashCallbackHandler(this));
            Dialog dialog = (Dialog) agreement.dialog;
            dialog.setContentView((View) agreement.contentView);
            // Not cancelable, so the back key cannot close the dialog without going through its
            // handler.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            continueStartup();
        }
    }

    /**
     * Runs once the agreement stands: logs in with the saved user index.
     */
    public final void continueStartup() {
        launchState = 1;
        SharedPreferences sp = getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        // apply writes in the background; only the next launch's onCreate reads the flag again.
        sp.edit().putInt("AgreePolicy", 1).apply();
        // The user index defaults to 0 when none was ever saved.
        new ApiRequestTask(this).login(String.valueOf(1), String.valueOf(sp.getInt("UserIndex", 0)));
    }

    /**
     * The login reply list: [userId, bookId, -, logCount, LogTimes, version code, update file name,
     * update type, update text, adverts]. No reply unlocks the book (nothing sets
     * adConfig.unlocked). A version above the app's own offers an update.
     */
    @Override
    public void onPaymentResult(int i, String result, JSONArray array, String msg) {
        // Replies to other requests, and a login reply without a list, are ignored, and startup
        // goes no further.
        if (i != 1 || array == null) return;
        MainApp.settings.updateFileName = array.optString(6, "");
        MainApp.settings.updateType = array.optInt(7, 0);
        // Example: with versionCode 12, a reply version of 13 and a non-empty file name shows the
        // update dialog; 13 with an empty name, or a reply version of 12, goes straight to
        // proceed.
        if (array.optInt(5, 0) > MainApp.versionCode && MainApp.settings.updateFileName.length() > 0) {
            // The whole reply array is handed to AppUiHandler along with the dialog.
            new MultiTaskHolder(this, array.optString(8, ""), MainApp.settings.updateType,
                    new AppUiHandler(this, array, 0)).showDialog();
        } else {
            proceed(array);
        }
    }

    /**
     * Keeps the login data and goes on to the next screen.
     */
    public final void proceed(JSONArray array) {
        MainApp.settings.saveUserId(this, array.optInt(0, 0));
        // A userId of 0 or below counts as logged out.
        MainApp.settings.loggedOut = MainApp.settings.userId <= 0;
        MainApp.settings.logCount = array.optInt(3, 0);
        MainApp.settings.values.put("LogTimes", array.optString(4, "0"));
        MainApp.adConfig.userId = MainApp.settings.userId;
        MainApp.adConfig.bookId = array.optInt(1, 0);
        // Advert reads the book to load from the saved CurBook.
        if (MainApp.adConfig.bookId > 0) BookSession.saveCurrentBook(this, MainApp.adConfig.bookId);
        // The adverts asked for with advs=1: rows of [advId, type, file name, link type, link].
        MainApp.settings.progressRecords = new ArrayList<>();
        // If index 9 is missing or is not an array, progressRecords stays empty and afterLogin
        // goes on at once.
        JSONArray advs = array.optJSONArray(9);
        for (int i = 0; advs != null && i < advs.length(); i++) {
            JSONArray row = advs.optJSONArray(i);
            ProgressRecord record = new ProgressRecord();
            record.advId = row.optInt(0, 0);
            record.type = row.optInt(1, 0);
            record.fileName = row.optString(2, "");
            record.linkType = row.optInt(3, 0);
            record.link = row.optString(4, "");
            MainApp.settings.progressRecords.add(record);
        }
        afterLogin();
    }

    /**
     * Downloads the advert files not yet under filesDir/advs; SplashCallbackHandler counts them in
     * and goes on when all are in. With none to load, the next screen follows at once.
     */
    public final void afterLogin() {
        loadedCount = 0;
        totalCount = 0;
        File dir = new File(MainApp.filesDirPath + "/advs");
        // mkdirs does nothing when the folder already exists, so this is harmless on later
        // launches.
        dir.mkdirs();
        if (MainApp.settings.progressRecords != null) {
            for (ProgressRecord record : MainApp.settings.progressRecords) {
                File file = new File(dir, record.fileName);
                // Rows without a file name and files already on disk are skipped, so each advert
                // file is fetched once across launches.
                if (record.fileName.length() == 0 || file.exists()) continue;
                totalCount++;
                // The second argument is the target path under advs, which is the same path the
                // skip test above checks.
                new BackgroundTask(0, new SplashCallbackHandler(this)).execute(
                        ApiRequestTask.serverUrl("https://download.example/v3/Ufiles/download?filename=" + record.fileName), file.getPath());
            }
        }
        // Example: three records with two files already on disk give totalCount 1, and startup
        // waits for that download; all three present give 0, and the next screen is posted now.
        if (totalCount == 0) finishLoading();
    }

    public final void finishLoading() {
        // Posting runs SplashTask kind 0 later from the view's queue instead of inside the current
        // call.
        progressView.post(new SplashTask(this, 0));
    }

    /**
     * From Android 8 on, the install waits for AndroidOPermissionActivity to get the permission.
     */
    public final void installApk(String path) {
        // canRequestPackageInstalls exists only from API 26, so the SDK check must come first to
        // avoid calling it on older systems.
        if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
            // The callback keeps the APK path so the install can continue once the permission
            // screen is done.
            AndroidOPermissionActivity.pendingCallback = new UpdateHandler(this).new InstallCallback(path);
            startActivity(new Intent(this, AndroidOPermissionActivity.class));
            return;
        }
        installUpdate(this, path);
    }

    /** Opens the system installer for the package at path; sysInfo's update uses it too. */
    public static void installUpdate(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared for the app, otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.renrovel.cztbkt.fileprovider", new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed because
        // context need not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Carries the splash screen to the install that waits for a permission.
     */
    public static final class UpdateHandler {
        public final SplashActivity splashActivity;

        public UpdateHandler(SplashActivity splashActivity) {
            this.splashActivity = splashActivity;
        }

        public final class InstallCallback implements AndroidOPermissionActivity.PermissionCallback {
            public final UpdateHandler outer = UpdateHandler.this;
            /**
             * The APK path handed to installApk.
             */
            public final String captured;

            public InstallCallback(String captured) {
                this.captured = captured;
            }
        }
    }
}
