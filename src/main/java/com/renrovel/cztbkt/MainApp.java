/*
 * Fills process-wide static fields when the application starts. These include a shared
 * SettingsStore, the package and files-directory names, a fixed version code, an uppercase hex
 * SHA-1 digest, a manufacturer flag and the user's settings loaded from the "HechiCZFiles"
 * preferences. Other classes read these statics directly, so they hold real values only after
 * onCreate has run. exitApp finishes every activity held in activityStack and then ends the
 * process. The trailing lifecycle overrides only call through to super.
 */
package com.renrovel.cztbkt;

import app.shared.common.store.SettingsStore;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MainApp extends Application {

    public static MainApp instance;

    public static SettingsStore settings;

    public static String packageName, filesDir, versionCode;

    public static int maxLength, maxCount;
    public static float fontScale;
    public static String signature;
    public static boolean isHuawei;
    public static String deviceInfo;

    /**
     * Keyed map of open activities that exitApp walks; a null value is skipped there.
     */
    public static Map<String, Activity> activityStack = new HashMap<>();

    @Override
    public void onCreate() {
        // Set before super.onCreate so the static reference exists as early as possible.
        instance = this;
        super.onCreate();

        // An existing SettingsStore is reused rather than replaced.
        if (SettingsStore.instance == null) {
            SettingsStore.instance = new SettingsStore();
        }
        settings = SettingsStore.instance;
        packageName = getApplicationInfo().packageName;
        getApplicationContext();
        // getVersionCode returns a constant, so this is always "102005".
        versionCode = String.valueOf(getVersionCode());

        byte[] cert = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update("APP_SECRET_PLACEHOLDER".getBytes());
            cert = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Stays empty if SHA-1 is unavailable and cert remains null.
        String sign = "";
        if (cert != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : cert) {
                // b & 0xFF maps the signed byte to 0..255, for example -1 becomes 255 and then
                // "ff", while 10 becomes "a" and is padded to "0a". A 20-byte SHA-1 digest
                // therefore yields 40 hex characters.
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }

            sign = sb.toString().toUpperCase();
        }

        signature = sign;
        deviceInfo = "";

        boolean result = false;

        // Reads the manufacturer through the hidden SystemProperties API
        try {
            // Reflection on the hidden class; any failure, such as the class or method being
            // missing or access being refused, is swallowed and leaves isHuawei false.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            String manufacturer = (String) method.invoke(clazz, "ro.product.manufacturer");
            // The comparison is exact and case-sensitive.
            if ("HUAWEI".equals(manufacturer) || "HONOR".equals(manufacturer)) {
                result = true;
            }
        } catch (Exception ignore) {

        }

        isHuawei = result;

        filesDir = getFilesDir().toString();

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("HechiCZFiles", 0);

        settings.userId = prefs.getInt("UserID", 0);
        settings.curBook = prefs.getInt("CurBook", 0);
        settings.hasDiandu = prefs.getInt("HasDiandu", 0);
        settings.hasWord = prefs.getInt("HasWord", 0);
        settings.hasExercise = prefs.getInt("HasExercise", 0);
        settings.hasDictation = prefs.getInt("HasDictation", 0);
        settings.hasSpoken = prefs.getInt("HasSpoken", 0);// 口语交际
        settings.hasVideo = prefs.getInt("HasVideo", 0);
        settings.hasListening = prefs.getInt("HasListenning", 0);// 听力
        settings.hasNotes = prefs.getInt("HasNotes", 0);// 笔记
        settings.hasDrycargo = prefs.getInt("HasDrycargo", 0);// 干货资料
        settings.hasKewen = prefs.getInt("HasKewen", 0);// 课文
        settings.hasPattern = prefs.getInt("HasPattern", 0);// 句型
        settings.hasSongs = prefs.getInt("HasSongs", 0);// 唱歌
        settings.hasDialog = prefs.getInt("HasDialog", 0);
        settings.hasGame = prefs.getInt("HasGame", 0);// 游戏
        settings.hasText = prefs.getInt("HasText", 0);
        // Defaults to 3, unlike the feature flags above, which default to 0.
        settings.addLetter = prefs.getInt("AddLetter", 3);

        settings.bookName = prefs.getString("BookName", "请选择您的课本");
        settings.gradeSem = prefs.getString("GradeSem", "您尚未选择课本");
        settings.openAudio = prefs.getBoolean("OpenAudio", true);
        settings.letterSound = prefs.getBoolean("LetterSound", false);

        settings.bookPhotoName = prefs.getString("BookPhotoName", "您尚未选择课本");
        settings.autoNext = prefs.getBoolean("AutoNext", false);
        settings.autoNextInterval = prefs.getInt("AutoNextInterval", 0);
        // Defaults to 1 repeat when nothing is stored.
        settings.autoNextRepeat = prefs.getInt("AutoNextRepeat", 1);
        // A userId of 0, which is also the default when none is saved, marks a guest.
        settings.isGuest = settings.userId == 0;
    }

    public static void exitApp() {
        // HashMap iteration order is unspecified, so activities are finished in no set order.
        for (Map.Entry<String, Activity> entry : activityStack.entrySet()) {
            Activity act = entry.getValue();
            if (act != null) {
                act.finish();
            }
        }
        // Ends the process at once.
        System.exit(0);
    }

    public long getVersionCode() {
        return 102005L;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
