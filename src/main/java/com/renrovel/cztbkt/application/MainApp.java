/*
 * Holds process-wide state in static fields of the Application subclass. onCreate starts an
 * InitRunnable on a background thread and then runs initSettings. initSettings records the
 * instance and context, reads the package version, creates a default UserSession when none exists,
 * seeds the ad counter, computes signHash, sets the file paths and overlays saved preferences on
 * the session. Other methods depend on that work: getProxy needs instance and videoCacheDir, and
 * maybeShowAd counts from the seeded value. Open screens are kept in the activities map so
 * finishActivities and exitApp can finish them together.
 */
package com.renrovel.cztbkt.application;

import app.util.PayUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.renrovel.speech.utilitis.AppUtils;

import startup.CacheFileNameGenerator;
import startup.InitRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import app.main.BeforeMainDialog;

import app.model.BookSession;
import app.model.UserSession;

public class MainApp extends Application {
    public static MainApp instance=null;
    /**
     * Raw map from a name to an Activity. The authorization screen looks up MainActivity here by
     * its fully qualified class name. It is a plain HashMap with no locking.
     */
    public static final HashMap activities=new HashMap();

    public static void finishActivities() {
        // Each non-null entry is asked to finish, and the map is emptied only after the loop, so
        // this method does not change the map while walking it.
        Iterator iterator = activities.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry =(Map.Entry) iterator.next();
            Activity activity= (Activity) entry.getValue();
            if(activity!=null){
                activity.finish();
            }
        }
        activities.clear();
    }
    public static void exitApp(){
        // Unlike finishActivities, this does not clear the map, because System.exit ends the
        // process right after.
        Iterator iterator = activities.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry =(Map.Entry) iterator.next();
            Activity activity= (Activity) entry.getValue();
            if(activity!=null){
                activity.finish();
            }
        }
        System.exit(0);
    }


    public HttpProxyCacheServer proxyServer;
    /**
     * Built on first call and reused afterwards. It dereferences instance and reads videoCacheDir,
     * so it may only run after initSettings. If the cache directory exists or can be created, the
     * proxy stores files there; otherwise the builder's default directory is used.
     */
    public static HttpProxyCacheServer getProxy() {
        MainApp app = MainApp.instance;
        if(app.proxyServer==null){
            File vcd=new File(videoCacheDir);
            if(vcd.exists()||vcd.mkdirs()){
                app.proxyServer=new HttpProxyCacheServer.Builder(app).fileNameGenerator(new CacheFileNameGenerator()).cacheDirectory(vcd).build();
            }else {
                app.proxyServer=new HttpProxyCacheServer.Builder(app).fileNameGenerator(new CacheFileNameGenerator()).build();
            }
        }
        return app.proxyServer;
    }

    /**
     * Makes two checks in turn. First it reads the debugger-connected flag directly and, when that
     * is false, through reflection, with any exception counting as false. Then it reads the
     * TracerPid line of /proc/self/status: "TracerPid:\t1234" splits into ["TracerPid:","1234"]
     * and gives true, while "TracerPid:\t0" or no such line leaves false.
     */
    public static boolean isBeingDebugged() {
        boolean isDebug = false;
        BufferedReader bufferedReader = null;
        boolean Debuger = false;
        try {
            try {
                Debuger = Debug.isDebuggerConnected();
                if (!Debuger) {
                    Object result = Class.forName("android.os.Debug").getMethod("isDebuggerConnected").invoke(null);
                    if (result != null) {
                        Debuger = (Boolean) result;
                    }
                }
            } catch (Exception exception) {
                Debuger = false;
            }
            isDebug = Debuger;
            if (!isDebug) {
                String str;
                try {
                    bufferedReader = new BufferedReader(new FileReader("/proc/self/status"));
                    while(true) {
                        str = bufferedReader.readLine();
                        if (str == null || str.startsWith("TracerPid:")) {
                            break;
                        }
                    }
                    // A non-zero TracerPid means a tracer is attached to the process.
                    isDebug = str != null && Integer.parseInt(str.split("\\s+")[1]) > 0;
                } catch (IOException | NumberFormatException iOException) {
                    // A read error or an unparsable number is only logged and leaves the result
                    // false.
                    Log.d("MainApp", "TracerPid error", iOException);
                } finally {
                    if (bufferedReader != null)
                        try {
                            bufferedReader.close();
                        } catch (IOException iOException) {
                            Log.d("MainApp", "close BufferedReader error", iOException);
                        }
                }
            }
        } catch (Throwable $ex) {
            if(bufferedReader!=null){
            try {
                bufferedReader.close();
            } catch (IOException iOException) {
                Log.d("MainApp", "close BufferedReader error", iOException);
            }}
            throw $ex;
        }
        return isDebug;
    }
    public static String itemsLayout="";
    /**
     * Computed once per process and cached in itemsLayout. Below Android O the Build.SERIAL field
     * is read by reflection: a failure leaves "serial" and a null value gives "kaouyu". When a
     * Wi-Fi MAC address is available, it is combined with that value through PayUtils.combine.
     * From O on the second part stays "kaouyu". A missing feature code becomes "PsuedoID".
     */
    public static String getDeviceUuid(){
        if(TextUtils.isEmpty(itemsLayout)){
            String aid=AppUtils.getDeviceFeatureCode();
            String oss2="";
            String oss1="kaouyu";
            if(Build.VERSION.SDK_INT< Build.VERSION_CODES.O) {
                oss1="serial";
                try {
                    Object serial= Build.class.getField("SERIAL").get(null);
                    if(serial!=null){
                        oss1=serial.toString();
                    }else {
                        oss1="kaouyu";
                    }
                }catch (Exception ignored){

                }
                oss2= AppUtils.getWlanMacAddress();
                if(!TextUtils.isEmpty(oss2)){
                    oss1= PayUtils.combine(oss2, oss1);
                }
            }
            if(TextUtils.isEmpty(oss1)){
                oss1="kaouyu";
            }
            if(TextUtils.isEmpty(aid)){
                aid="PsuedoID";
            }
            // Each int hashCode is sign-extended to form one long half of the UUID, so only 2^32
            // values occur per half. For example, a feature code hashing to 97 gives a string
            // starting "00000000-0000-0061-". String.hashCode is fixed by the language, so the
            // same inputs give the same UUID across runs.
            UUID deviceUuid=new UUID(aid.hashCode(), oss1.hashCode());
            itemsLayout=deviceUuid.toString();
        }
        return itemsLayout;
    }

    public static BookSession adConfig=null;
    public static boolean adDisabled=false;
    /** When set, the dictation type dialog offers the word levels to choose from; otherwise all levels are dictated. */
    public static boolean isHandlingRequest;
    public int adCounter;
    /**
     * Counts only while adConfig is set, its adBlocked flag is off and adDisabled is false. The
     * dialog appears when the counter is a multiple of interval: with interval 3 and a counter of
     * 2, five calls see 2, 3, 4, 5 and 6 and show it on the second and fifth. interval must be
     * non-zero, because % by zero throws ArithmeticException.
     */
    public final void maybeShowAd(Context c,int interval){
        if(adConfig!=null&&!adConfig.adBlocked&&!adDisabled) {
            if (adCounter % interval == 0) {
                BeforeMainDialog bmd = new BeforeMainDialog(c);
                bmd.show();
            }
            adCounter++;
        }
    }
    public static int debugEnabled;
    public static String filesDirPath;
    public static String videoCacheDir;
    public static String appId;
    public static String signHash;
    public static String extraInfo;
    public static boolean debuggerAttached;
    public static int adInterval;
    public static float textScale;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Started before initSettings with no ordering between them, so the runnable can run
        // before or while the static fields are filled.
        new Thread(new InitRunnable()).start();
        initSettings();
    }

    public static UserSession settings;

    /**
     * Runs as the main screen opens: the unit lists of the previous book are dropped, so the home
     * page asks for the units of the book Advert has just loaded.
     */
    public static void prepareMain() {
        if (adConfig != null) adConfig.unitList = null;
    }

    /**
     * Drops the session state and closes every open screen, before the start flow runs again.
     */
    public static void resetState() {
        // settings still points to the old session until initSettings runs again and reassigns it.
        finishActivities();
        adConfig = null;
        UserSession.instance = null;
    }

    public static Context context;
    /** The app's version name and code, sent with every request and compared with the server's. */
    public static String appVersion = "";
    public static int versionCode;
    public final void initSettings(){
        instance=this;
        context=getApplicationContext();
        try {
            android.content.pm.PackageInfo info=getPackageManager().getPackageInfo(getPackageName(),0);
            appVersion=info.versionName;
            versionCode=info.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Defaults apply only when no session exists yet. The preferences read at the end then
        // overwrite userId, openAudio, letterSound, autoNext, autoNextInterval and autoNextRepeat,
        // so letterSound ends up true unless it was saved as false.
        if(UserSession.instance==null){
            UserSession us=new UserSession();
            us.selectedAnswer=true;
            us.currentQuestion=true;
            us.userId=0;
            us.openAudio=true;
            us.letterSound=false;
            us.autoNext=true;
            us.autoNextInterval=0;
            us.autoNextRepeat=1;
            us.adCount=0;
            us.values=new HashMap<>();
            UserSession.instance=us;
        }
        settings=UserSession.instance;
        Random r=new Random();
        // Starting at a random value from 0 to 4 means the first ad does not always come on the
        // first call to maybeShowAd.
        adCounter=r.nextInt(5);
        appId=String.valueOf(102019);
        MessageDigest digester=null;
        byte[] b=null;
        try {
            // SHA-1 yields 20 bytes, which become 40 uppercase hex digits. Each byte is masked
            // with 0xff and padded to two digits, so 0x0a becomes "0A" and -1 becomes "FF". If
            // SHA-1 is unavailable, signHash is left empty.
            digester=MessageDigest.getInstance("SHA-1");
            digester.update("YOUR_SIGN_SECRET".getBytes());
            b=digester.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String de="";
        if(b!=null) {
            StringBuilder sb = new StringBuilder();
            for (byte bt : b) {
                String oss = Integer.toHexString(bt & 0xff);
                if (oss.length() == 1) {
                    sb.append("0");
                    sb.append(oss);
                } else {
                    sb.append(oss);
                }
            }
            de = sb.toString().toUpperCase();
        }
        signHash=de;
        extraInfo="";
        filesDirPath=getFilesDir().toString();
        // Made by PayUtils.appendTwoStrings from filesDirPath and "/videocache/". getProxy builds
        // its cache directory from this value, so it depends on this line having run.
        videoCacheDir= PayUtils.appendTwoStrings(new StringBuilder(), filesDirPath,"/videocache/");
        SharedPreferences mainSettings = getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        // This is the same preferences file Alipayresult reads its SHOULD_GO_ADVERT flag from. A
        // stored UserID of 0, or no stored value, marks the user as logged out below.
        settings.userId=mainSettings.getInt("UserID",0);
        settings.openAudio=mainSettings.getBoolean("OpenAudio",true);
        settings.letterSound=mainSettings.getBoolean("LetterSound",true);
        settings.autoNext=mainSettings.getBoolean("AutoNext",true);
        settings.autoNextInterval=mainSettings.getInt("AutoNextInterval",0);
        settings.autoNextRepeat=mainSettings.getInt("AutoNextRepeat",1);
        settings.loggedOut= settings.userId == 0;
    }
}
