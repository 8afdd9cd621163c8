/*
 * Gathers the splash screen's callbacks in one object: authorization results, a confirm or cancel
 * choice, finished downloads and asset loads. When authorization succeeds under a login type
 * containing FakeLogin, it stores AlreadyLogin in the preferences file and continues with
 * afterLogin. When authorization fails, it reopens the login dialog. Confirm resets the stored
 * user to 0 and logs in again, and cancel exits the app. Bitmaps and messages both raise
 * loadedCount, and finishLoading runs once the count reaches totalCount.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.DialogActions;
import com.renrovel.speech.utilitis.TaskCallback;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

import app.dispatch.ActionDispatcher;
import elnorix.LoginDialog;
import elnorix.WxAuthCallback;

public final class SplashCallbackHandler implements DialogActions, WxAuthCallback, TaskCallback, BitmapCallback, DialogCallback {

    public final SplashActivity activity;

    public SplashCallbackHandler(SplashActivity sa) {
        activity = sa;
    }

    @Override
    public void onAuthResult(OAuthErrCode code, String wxAuthCode) {
        if (code == OAuthErrCode.WechatAuth_Err_OK) {
            // A successful code under any other login type does nothing here.
            if (MainApp.settings.loginType.contains("FakeLogin")) {
                SharedPreferences.Editor editor = activity.getApplicationContext()
                        .getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).edit();
                editor.putInt("AlreadyLogin", 1);
                editor.apply();
                Toast.makeText(activity, "授权登录成功。", Toast.LENGTH_LONG).show();
                activity.afterLogin();
            }
        } else {
            // The login dialog reopens before the toast appears, so the user can scan again.
            new LoginDialog(activity, activity.loginCallback, false).showDialog();
            Toast.makeText(activity, "未正常扫码授权，请重试。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfirm() {
        // The in-memory userId and the stored UserID and UserIndex are all set to 0 before the
        // login request, so they match when it is sent.
        MainApp.settings.userId = 0;
        activity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).edit()
                .putInt("UserID", 0).putInt("UserIndex", 0).apply();
        new ApiRequestTask(activity).login(String.valueOf(1), "0");
    }

    @Override
    public void onCancel() {
        MainApp.exitApp();
    }

    @Override
    public void onProgress(Integer... pct) {
    }

    @Override
    public void onDownloadComplete(String path, long id) {
        SplashActivity ac = activity;
        // Every finished download sets progress to 100 and stores apkPath. Only the download whose
        // id equals apkDownloadId goes on to installation.
        ac.progressBar.setProgress(100);
        ac.apkPath = path;
        if (id == SplashActivity.apkDownloadId) {
            int api = Build.VERSION.SDK_INT;
            // Android 8 to 10 need the install permission before installing
            if (api >= 26 && api < 30) {
                if (!ac.getPackageManager().canRequestPackageInstalls()) {
                    // Without the install permission, this asks for permission with an
                    // ActionDispatcher carrying code 11 and this handler, then returns. The path
                    // stays in ac.apkPath.
                    ac.requestPermissionsWithRationale(2,
                            new ActionDispatcher(11, this),
                            "android.permission.DOWNLOAD_WITHOUT_NOTIFICATION",
                            "android.permission.REQUEST_INSTALL_PACKAGES");
                    return;
                }
                ac.installApk(ac.apkPath);
                return;
            }
            ac.installApk(path);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        SplashActivity ac = activity;
        // Because the check uses >= and not ==, every extra report also calls finishLoading. With
        // totalCount 3, both the third and the fourth reports call it.
        ac.loadedCount++;
        if (ac.loadedCount >= ac.totalCount) {
            ac.finishLoading();
        }
    }

    @Override
    public void onMessage(String message) {
        SplashActivity ac = activity;
        // A message raises the same counter as a bitmap, so either callback moves loadedCount
        // toward totalCount.
        ac.loadedCount++;
        if (ac.loadedCount >= ac.totalCount) {
            ac.finishLoading();
        }
    }
}
