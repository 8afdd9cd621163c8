/*
 * Base activity for the app's screens: it checks startup state, preloads five sound clips, routes
 * the back key, unpacks server replies and runs runtime permission requests. onCreate sends the
 * user to SplashActivity when session settings or ad config are missing and clears launchAllowed,
 * which onDestroy checks before cleaning up. onResume sends a last-device request once per resume,
 * and onPause re-arms it. onLetter turns a JSON array reply into a call to the overridable
 * onPaymentResult. Permission requests park a static DataCallback that later receives {0} when
 * everything is granted, or an empty array on denial.
 */
package com.renrovel.speech.utilitis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;

import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.exercisedialog.PlaybackErrorListener;
import com.renrovel.cztbkt.qcode.Qcodepay;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import elnorix.ServerResponseHandler;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public abstract class BaseActivity extends AppCompatActivity implements LetterCallback, EasyPermissions.PermissionCallbacks {
    /**
     * On MainActivity, onKeyDown reads its popup and imageTag to decide how the back key is
     * handled.
     */
    public ImageFragment pageState;
    public NavController navController;
    public MediaPlayer clickSound;
    public MediaPlayer wrongSound;
    public MediaPlayer rightSound;
    public MediaPlayer successSound;
    /**
     * Counts back presses on the HOME page and cycles 0, 1, 2, then back to 0 once the exit
     * confirmation is shown.
     */
    public int backPressCount;
    public MediaPlayer failSound;
    /**
     * Cleared when onCreate redirects to the splash flow; onDestroy then skips unregistering and
     * releasing, since neither the map entry nor the players were created.
     */
    public boolean launchAllowed = true;
    /**
     * Set by onResume and cleared by onPause, so the device request runs once per resume.
     */
    public boolean resumed = false;
    
    /**
     * onLetter calls this hook with fields 2, 3 and 4 of a successful reply plus a message; the
     * base does nothing, so subclasses override it.
     */
    public void onPaymentResult(int i, String result, JSONArray array, String msg){}

    /**
     * Back handling for the current page; the base hands the key back to the system.
     */
    public boolean navigateBack() {
        // For MainActivity pages other than HOME, onKeyDown returns this value directly.
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
    }
    
    /**
     * Declared final and empty, so no subclass can react to this callback.
     */
    @Override
    public final void onDone() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 拦截：如果会话不存在或自启动未完成，重启到启动流程
        if (!(this instanceof SplashActivity) && !(this instanceof Advert)) {
            // Missing settings, a userId of zero or less, or absent ad config all count as an
            // unfinished startup.
            if (MainApp.settings == null || MainApp.settings.userId <= 0 || MainApp.adConfig == null) {
                finish();
                // The static state is reset and settings reloaded before the splash screen is
                // launched, so the restarted flow starts from fresh values.
                MainApp app = (MainApp) getApplication();
                MainApp.resetState();
                app.initSettings();
                startActivity(new Intent(app.getApplicationContext(), SplashActivity.class));
                launchAllowed = false;
                return;
            }
        }
        // Entries are keyed by class name, so a second instance of the same class replaces the
        // first in the map.
        MainApp.activities.put(getClass().getName(), this);
        backPressCount = 0;
        
        // Each player gets its own error listener with a distinct id, 2 through 6.
        clickSound = new MediaPlayer();
        clickSound.setOnErrorListener(new PlaybackErrorListener(2));
        wrongSound = new MediaPlayer();
        wrongSound.setOnErrorListener(new PlaybackErrorListener(3));
        rightSound = new MediaPlayer();
        rightSound.setOnErrorListener(new PlaybackErrorListener(4));
        successSound = new MediaPlayer();
        successSound.setOnErrorListener(new PlaybackErrorListener(5));
        failSound = new MediaPlayer();
        failSound.setOnErrorListener(new PlaybackErrorListener(6));
        
        // prepare() is synchronous, so every clip that loads is ready to play when onCreate
        // returns; the first IOException ends the loading sequence at that file.
        try {
            clickSound.setDataSource(MainApp.filesDirPath + "/click.mp3");
            clickSound.prepare();
            clickSound.setVolume(0.3f, 0.3f);
            
            wrongSound.setDataSource(MainApp.filesDirPath + "/wrong.mp3");
            wrongSound.prepare();
            // The wrong and fail clips play at 0.1 volume, the others at 0.3.
            wrongSound.setVolume(0.1f, 0.1f);
            
            rightSound.setDataSource(MainApp.filesDirPath + "/right.mp3");
            rightSound.prepare();
            rightSound.setVolume(0.3f, 0.3f);
            
            successSound.setDataSource(MainApp.filesDirPath + "/sucess.mp3");
            successSound.prepare();
            successSound.setVolume(0.3f, 0.3f);
            
            failSound.setDataSource(MainApp.filesDirPath + "/fail.mp3");
            failSound.prepare();
            failSound.setVolume(0.1f, 0.1f);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!launchAllowed) return;
        // Removal goes by value because the map is keyed by class name, not by instance.
        MainApp.activities.values().remove(this);
        if (clickSound != null) {
            // Each player is stopped if playing, released and then nulled, so the play methods'
            // null checks skip it after destroy.
            if (clickSound.isPlaying()) clickSound.stop();
            clickSound.release();
            clickSound = null;
        }
        if (wrongSound != null) {
            if (wrongSound.isPlaying()) wrongSound.stop();
            wrongSound.release();
            wrongSound = null;
        }
        if (rightSound != null) {
            if (rightSound.isPlaying()) rightSound.stop();
            rightSound.release();
            rightSound = null;
        }
        if (successSound != null) {
            if (successSound.isPlaying()) successSound.stop();
            successSound.release();
            successSound = null;
        }
        if (failSound != null) {
            if (failSound.isPlaying()) failSound.stop();
            failSound.release();
            failSound = null;
        }
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (this instanceof MainActivity) {
                MainActivity activity = (MainActivity) this;
                // While a popup is showing, back is swallowed silently.
                if (activity.pageState.popup != null && activity.pageState.popup.isShowing()) return true;
                playClickSound();
                if ("HOME".equals(activity.pageState.imageTag)) {
                    // On HOME, the first press only sets the count to 1, the second shows a toast
                    // and sets it to 2, and the third opens the exit confirmation and resets it to
                    // 0; all three return false.
                    if (backPressCount == 0) {
                        backPressCount = 1;
                        return false;
                    } else if (backPressCount == 1) {
                        Toast.makeText(this, "再按一次返回键将退出程序。", Toast.LENGTH_LONG).show();
                        backPressCount = 2;
                        return false;
                    } else if (backPressCount == 2) {
                        activity.showExitConfirm();
                        backPressCount = 0;
                    }
                    return false;
                } else return navigateBack();
            } else if (this instanceof Qcodepay) {
                // Qcodepay keeps the platform's default back handling.
                return super.onKeyDown(keyCode,event);
            } else {
                // Any other activity closes itself, and the key is reported as consumed.
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
    
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Skips repeat calls until onPause clears the flag.
        if (resumed) return;
        resumed = true;
        if (!(this instanceof SplashActivity) && !(this instanceof Advert)) {
            // Reads the stored user index from the private preferences file, using 0 when it is
            // absent.
            int storedIndex = getApplicationContext()
                    .getSharedPreferences("WSCZYYTBKTFiles", MainActivity.MODE_PRIVATE)
                    .getInt("UserIndex", 0);
            // Passes 152 and the index as strings; the response handler is built with id 1 and
            // this activity.
            new ApiRequestTask(new ServerResponseHandler(1, this))
                    .fetchLastDevice(String.valueOf(152), String.valueOf(storedIndex));
        }
    }
    
    // ==================== Sound Methods ====================
    
    public final void playClickSound() {
        // Each call rewinds the clip to the start before playing, so rapid calls restart it rather
        // than overlap; MainApp.settings.openAudio gates all five clips.
        if (clickSound != null && MainApp.settings.openAudio) {
            clickSound.seekTo(0);
            clickSound.start();
        }
    }
    
    public final void playWrongSound() {
        if (wrongSound != null && MainApp.settings.openAudio) {
            wrongSound.seekTo(0);
            wrongSound.start();
        }
    }
    
    public final void playRightSound() {
        if (rightSound != null && MainApp.settings.openAudio) {
            rightSound.seekTo(0);
            rightSound.start();
        }
    }
    
    public final void playFailSound() {
        if (failSound != null && MainApp.settings.openAudio) {
            failSound.seekTo(0);
            failSound.start();
        }
    }

    public final void playSuccessSound() {
        if (successSound != null && MainApp.settings.openAudio) {
            successSound.seekTo(0);
            successSound.start();
        }
    }
    
    // ==================== Letter Callback ====================
    
    @Override
    public final void onLetter(ServerResponse packet) {
        // An empty payload only shows a toast.
        if (TextUtils.isEmpty(packet.envelope)) {
            Toast.makeText(this, "服务器数据为空。", Toast.LENGTH_LONG).show();
            return;
        }
        JSONArray serverData;
        try {
            // This error string is checked before parsing because it is plain text, not a JSON
            // array.
            if (packet.envelope.equals("wxappid error")) {
                Toast.makeText(this, "暂时无法使用微信，请尝试其他方式。", Toast.LENGTH_LONG).show();
                return;
            }
            serverData = new JSONArray(packet.envelope);
        } catch (JSONException e) {
            Toast.makeText(this, "解析数据错误。", Toast.LENGTH_LONG).show();
            return;
        }
        // Index 0 is a status code (-1 when missing) and index 1 a message; any non-zero status
        // just shows the message. Example: [0,"ok",1,"x",[...]] with an empty body calls
        // onPaymentResult(1, "x", [...], "ok").
        int i = serverData.optInt(0, -1);
        String result = serverData.optString(1, "");
        if (i != 0) {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            return;
        }
        i = serverData.optInt(2, 0);
        String s = serverData.optString(3, "");
        // An empty body is replaced by the index-1 message, so the hook receives a message.
        if (packet.body.equals("")) packet.body = result;
        onPaymentResult(i, s, serverData.optJSONArray(4), packet.body);
    }
    
    // ==================== Permission Handling ====================
    
    public static DataCallback pendingPermissionCallback;
    public AlertDialog permissionDialog;
    /**
     * Holds the number of permissions in the most recent request.
     */
    public int pendingPermissionCount;
    /**
     * Rationale chosen for the last ungranted permission type; the settings dialog prefixes it to
     * its own text.
     */
    public String rationaleMessage;
    
    public final void onPermissionsDenied(int requestCode, List<String> permissions) {
        for (int i = 0; i < permissions.size(); i ++) {
            // Denial of the install-packages permission goes straight to the callback as an empty
            // array, without the settings dialog.
            if (permissions.get(i).contains("REQUEST_INSTALL_PACKAGES")) {
                if (pendingPermissionCallback != null) {
                    pendingPermissionCallback.onData(new int[0], requestCode);
                    return;
                }
            }
        }
        for (String p : permissions) {
            // The first permission still missing opens the settings dialog and returns without
            // calling the callback.
            if (!EasyPermissions.hasPermissions(this, p)) {
                String r = rationaleMessage + "\r\n您已拒绝此权限 , 需要手动前往设置界面为应用进行授权。";
                String rm = r;
                String dt = "需要手动设置权限";
                String cl = "前往设置界面";
                String ds = "不使用该功能";
                // The fallbacks to library strings apply only when a text is empty.
                if (android.text.TextUtils.isEmpty(rm)) rm = getString(R.string.rationale_ask_again);
                if (android.text.TextUtils.isEmpty(dt)) dt = getString(R.string.title_settings_dialog);
                if (android.text.TextUtils.isEmpty(cl)) cl = getString(android.R.string.ok);
                if (android.text.TextUtils.isEmpty(ds)) ds = getString(android.R.string.cancel);
                // The library's settings dialog starts its holder activity for result 16061.
                new AppSettingsDialog.Builder(this).setRationale(rm).setTitle(dt).setPositiveButton(cl)
                        .setNegativeButton(ds).setRequestCode(16061).build().show();
                return;
            }
        }
        // Reached when every listed permission is held by now; the callback still gets an empty
        // array.
        if (pendingPermissionCallback != null) {
            pendingPermissionCallback.onData(new int[0], requestCode);
        }
    }
    
    public final void requestPermissionsWithRationale(int requestCode, DataCallback callback, String... permissions) {
        pendingPermissionCallback = callback;
        pendingPermissionCount = permissions.length;
        // The loop acts only on the first permission not yet granted and returns from inside it;
        // rationaleMessage is chosen by that permission's type.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                // 权限未授予，先显示说明再请求
                if (perm.contains("RECORD_AUDIO")) {
                    rationaleMessage = "系统需要麦克风权限，才能完成录音功能。\r\n麦克风权限用于录制、回放您的语音，并为您的语音进行测评。";
                } else if (perm.contains("REQUEST_INSTALL_PACKAGES")) {
                    rationaleMessage = "系统需要安装权限，才能自动下载安装软件更新包。您也可以在应用市场自行下载更新本APP。";
                } else if (perm.contains("CAMERA")) {
                    rationaleMessage = "系统需要摄像头权限，才能完成拍照。\r\n摄像头权限用于拍摄照片，完成照片图片的翻译。";
                } else if (perm.contains("WRITE_EXTERNAL_STORAGE")) {
                    rationaleMessage = "系统需要存储权限，以存储图片。\r\n存储权限用于存储您拍摄和上传的图片。";
                } else if (perm.contains("READ_EXTERNAL_STORAGE") || perm.contains("READ_MEDIA_IMAGES")) {
                    rationaleMessage = "系统需要存储权限，以读取相册图片。\r\n存储权限用于读取您相册的图片，以便完成图片翻译功能。";
                }
                // When MainApp.adDisabled is set, the first permission that needs a rationale is
                // requested alone through EasyPermissions; if none needs one, an app dialog asks
                // first and its buttons hand off to the two click listeners.
                if (MainApp.adDisabled) {
                    String rationalePerm = "";
                    for (String p : permissions) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                            rationalePerm = p;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(rationalePerm)) {
                        // 需要说明，用第三方库显示
                        String rationale = rationaleMessage;
                        // rationaleMessage stays null when no permission type has matched so far,
                        // so the library's default text is used.
                        if (rationale == null) {
                            rationale = getString(R.string.rationale_ask);
                        }
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, rationalePerm)
                            .setRationale(rationale).setPositiveButtonText("去授权").setNegativeButtonText("取消").build());
                    } else {
                        // 不需要说明，直接弹原生对话框
                        permissionDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.app_name)
                            .setMessage(rationaleMessage)
                            .setPositiveButton("同意", new AddWordClickListener(this, requestCode, permissions))
                            .setNegativeButton("拒绝", new DismissClickListener(this, requestCode))
                            .create();
                        permissionDialog.show();
                    }
                    return;
                }
                String rationale = rationaleMessage;
                if (rationale == null) {
                    rationale = getString(R.string.rationale_ask);
                }
                // Otherwise every requested permission goes through EasyPermissions with the
                // chosen rationale.
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, permissions)
                    .setRationale(rationale).setPositiveButtonText("去授权").setNegativeButtonText("取消").build());
                return;
            }
        }
        // 所有权限已授予
        rationaleMessage = "";
        if (pendingPermissionCallback != null) {
            pendingPermissionCallback.onData(new int[]{0}, requestCode);
        }
    }
}
