/*
 * Routes callbacks from several interfaces to many screens: permission results, bitmap loads,
 * download completion, per-item load progress, game results, speech scores and dialog results.
 * Each caller builds a dispatcher with a mode number and its own object. Inside a callback the
 * mode picks the branch, and that branch casts the untyped target to the type it expects before
 * reading and changing its public fields. Most branches also check the request or result code, so
 * a dispatcher acts only on the request it was built for. When download completion needs a
 * permission, it wraps itself in a new mode-18 dispatcher, so the permission answer comes back
 * through onData.
 */
package app.dispatch;

import app.util.PayUtils;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.games.gameCross;
import com.renrovel.cztbkt.columns.games.gameLink;
import com.renrovel.cztbkt.columns.listening.listeningStart;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.cztbkt.columns.settings.sysInfo;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.ConstantsHolder;
import com.renrovel.speech.utilitis.DataCallback;
import com.renrovel.speech.utilitis.InfoDialogListener;
import com.renrovel.speech.utilitis.ExitRunnable;
import com.renrovel.speech.utilitis.ProgressListener;
import com.renrovel.speech.utilitis.TaskCallback;

import app.click.WordListAdapter;
import elnorix.LoginDialog;
import state.GameState;
import app.dorralin.ui.ImageRowHolder;
import app.model.ConfigState;
import app.model.QuestionRecord;
import app.snackbar.MultiTaskHolder;
import app.settings.listeners.DeleteDataClickListener;
import app.settings.listeners.SettingsClickListener;
import app.settings.listeners.UnknownSourcesDialogListener;
import app.settings.listeners.UpdateDialogClickListener;
import app.main.BeforeMainDialog;
import app.main.DialogChoiceListener;
import app.main.SplashCallbackHandler;
import app.translate.speech.TranslateRecordHandler;



import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;


/**
 * One class carries every callback interface, so a single instance can be handed to any API that
 * wants one of them. Which callback a caller actually uses depends on the mode it chose.
 */
public class ActionDispatcher implements DataCallback, BitmapCallback, InfoDialogListener, TaskCallback, ProgressListener, app.main.DialogCallback {
    /**
     * Fixed at construction. Each callback switches on it, and a value no case names falls into
     * that callback's default branch, so the same number can mean different things in different
     * callbacks.
     */
    public final int mode;
    /**
     * The object the chosen branch works on. Its real type depends on mode and callback: for
     * example a LanguageCheckListener in onData mode 0, or another ActionDispatcher in mode 18.
     */
    public Object target;

    public ActionDispatcher(int mode, Object target){
        this.mode = mode;
        this.target = target;
    }






    /**
     * Progress updates are ignored by every mode.
     */
    @Override
    public void onProgress(Integer... progress) {

    }


    /**
     * Handles permission results. Any branch acts only when grantResults has at least one entry
     * and the first entry is granted; an empty array counts as a denial.
     */
    @Override
    public void onData(int[] grantResults,int requestCode) {
        switch (this.mode){
            case 0:
                // A mode-0 dispatcher ignores every request code except 9.
                if(requestCode == 9){
                    int n = grantResults.length;
                    LanguageCheckListener listener = (LanguageCheckListener) this.target;
                    rhymeMain rhyme = listener.owner;
                    // If request is cancelled, the result arrays are empty.
                    if (n > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // With no tracks, nothing happens and no message is shown. An index
                        // outside 0 to trackCount-1 shows the same prompt as a null item.
                        if (rhyme.trackCount > 0) {
                            if (rhyme.currentIndex >= 0 && rhyme.currentIndex < rhyme.trackCount) {
                                RecordItem item = (RecordItem) rhyme.tracks.get(rhyme.currentIndex);
                                if (item == null) {
                                    Toast.makeText(rhyme.mainActivity,"请点击选择跟读的句子。", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Before a new recording starts, playback is stopped: the
                                    // video is paused, the play button is reset with tag 1, the
                                    // media player and any running countdown are stopped, and the
                                    // previous recorder is stopped and dropped.
                                    rhyme.playState = 1;
                                    rhyme.videoView.pause();
                                    rhyme.playButton.setImageResource(com.renrovel.cztbkt.R.drawable.ic_bottom_play);
                                    rhyme.playButton.setTag(1);
                                    if (null != rhyme.mediaPlayer && rhyme.mediaPlayer.isPlaying()) {
                                        rhyme.mediaPlayer.stop();
                                    }
                                    if (null != rhyme.countDownTimer) {
                                        rhyme.countDownTimer.cancel();
                                        rhyme.countDownTimer = null;
                                    }
                                    if(rhyme.recorder != null){
                                        // Stopping a recorder that is not recording throws
                                        // IllegalStateException. The exception is caught so the
                                        // new recording can still start.
                                        try{
                                            rhyme.recorder.stop();
                                        }catch(IllegalStateException e){
                                            e.printStackTrace();
                                        }
                                        rhyme.recorder = null;
                                    }
                                    rhyme.recordText.setText("点击停止");
                                    rhyme.recordIcon.setImageLevel(0);
                                    rhyme.playRecordText.setText("正在录音");
                                    rhyme.playRecordIcon.setImageLevel(0);
                                    rhyme.resetShields();
                                    rhyme.scoreText.setText("");
                                    rhyme.updateProgress(rhyme.recordDuration,0);
                                    // The key joins the user id and the item's sequence, so userId
                                    // 42 and sequence 3 give "42_3". The file path is built from
                                    // tempDir and this key.
                                    String adId = String.valueOf(MainApp.settings.userId)+"_"+item.sequence;
                                    String filepath = PayUtils.appendTwoStrings(new StringBuilder(), rhyme.tempDir, adId);
                                    // The recorder is the shared ConstantsHolder.instance, not a
                                    // new object, so this call reuses whatever recorder the rest
                                    // of the app holds.
                                    rhyme.recorder = ConstantsHolder.instance;
                                    rhyme.currentMediaName = AppUtils.generateRandomString(8);
                                    // The recorder gets its path and result handler before
                                    // start(). The countdown of recordDuration starts only after
                                    // recording has begun.
                                    rhyme.recorder.prepare(filepath, new MultiTaskHolder(listener,filepath, item, adId, 10));
                                    rhyme.recorder.start();
                                    rhyme.countDownTimer = new DelayedActionTimer(rhyme, rhyme.recordDuration);
                                    rhyme.countDownTimer.start();
                                }
                            } else {
                                Toast.makeText(rhyme.mainActivity,"请点击选择跟读的句子。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        Toast.makeText(rhyme.mainActivity,"没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 11:
                if(requestCode == 2){
                    int n = grantResults.length;
                    // SplashCallbackHandler exposes the splash activity whose apkPath was set
                    // before the permission was asked for.
                    SplashActivity sa = ((SplashCallbackHandler) this.target).activity;
                    if (n > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        sa.installApk(sa.apkPath);
                    }else{
                        int installCode = SplashActivity.installCode;
                        // On denial, the dialog is kept in updateDialog. Its positive and negative
                        // buttons get DialogChoiceListener with choice 0 and 1, which the activity
                        // uses to tell them apart.
                        AlertDialog.Builder builder = new AlertDialog.Builder(sa);
                        builder.setTitle(com.renrovel.cztbkt.R.string.app_name);
                        builder.setMessage("为了正常升级APP，请点击设置按钮，允许安装未知来源应用，本功能仅限用于本APP版本更新。");
                        builder.setPositiveButton("设置", new DialogChoiceListener(0,sa));
                        builder.setNegativeButton("取消", new DialogChoiceListener(1,sa));
                        sa.updateDialog = builder.create();
                        sa.updateDialog.show();
                    }
                }
                break;
            case 16:
                if(requestCode == 4){
                    int n = grantResults.length;
                    // The target is an UpdateDialogClickListener, whose owner is the
                    // SettingsClickListener holding the context the request needs.
                    SettingsClickListener toasty = ((UpdateDialogClickListener) this.target).owner;
                    if (n > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // On grant, the update query is sent with funcid "90" plus the common
                        // parameters, as request mode 1. It runs on the shared cached thread pool
                        // with no arguments, so its result arrives through the task's own
                        // callbacks, not here.
                        ApiRequestTask task = new ApiRequestTask(toasty.owner.context);
                        String funcId = String.valueOf(90);
                        HashMap map = new HashMap<>();
                        map.put("funcid", funcId);
                        task.addCommonParams(map);
                        task.requestMode = 1;
                        task.url = "https://app.example/v3/Ufiles/maxversion";
                        String[] params = new String[0];
                        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, params);
                    }else{
                        Toast.makeText(toasty.owner.context, "您拒绝了权限申请，无法下载更新。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 18:
                if(requestCode == 2){
                    int n = grantResults.length;
                    // Mode 18 is created in onDownloadComplete with that dispatcher as target.
                    // This unwraps it to reach the sysInfo screen whose apkPath was already
                    // stored.
                    sysInfo toasty = (sysInfo) ((ActionDispatcher) this.target).target;
                    if (n > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        toasty.installApk(toasty.apkPath);
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(toasty.context);
                        builder.setTitle(com.renrovel.cztbkt.R.string.app_name);
                        builder.setMessage("为了正常升级APP，请点击设置按钮，允许安装未知来源应用，本功能仅限用于本APP版本更新。");
                        builder.setPositiveButton("设置", new UnknownSourcesDialogListener(toasty,0));
                        builder.setNegativeButton("取消", new UnknownSourcesDialogListener(toasty,1));
                        toasty.updateDialog = builder.create();
                        toasty.updateDialog.show();
                    }
                }
                break;
            default: {
                // The target is cast before the request code is checked, so any mode without its
                // own case must pass a TranslateRecordHandler.
                TranslateRecordHandler handler = ((TranslateRecordHandler) this.target);
                if (requestCode == 7) {
                    int n = grantResults.length;
                    // If request is cancelled, the result arrays are empty.
                    if (n > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        TranslateFragment toasty = handler.fragment;
                        // If creating the file fails, the IOException is only logged and photoFile
                        // stays null, so no camera intent is sent.
                        File photoFile = null;
                        try {
                            photoFile = TranslateFragment.createImageFile(toasty.mainActivity);
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Log.e("TranslateFragment", "IOException", ex);
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null && photoFile.exists()) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // From API 24 (N) a FileProvider content Uri is used, with read and
                            // write grants on the intent. Older versions pass a plain file Uri.
                            // Either way the Uri is stored in photoUri so the capture result can
                            // find the image.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                toasty.photoUri = FileProvider.getUriForFile(toasty.mainActivity, "com.renrovel.cztbkt.fileprovider", photoFile);
                                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            } else {
                                toasty.photoUri = Uri.fromFile(photoFile);
                            }
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, toasty.photoUri);
                            // The capture starts with request code 5 only when some activity can
                            // handle it; otherwise the call silently does nothing.
                            if (takePictureIntent.resolveActivity(toasty.mainActivity.getPackageManager()) != null) {
                                toasty.startActivityForResult(takePictureIntent, 5);
                            }
                        }
                    }else{
                        Toast.makeText(handler.fragment.mainActivity, "您拒绝了权限申请，可能无法打开相机拍照！", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == 14) {
                    int n = grantResults.length;
                    // If request is cancelled, the result arrays are empty.
                    if (n > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        androidx.fragment.app.Fragment toasty = handler.fragment;
                        // The gallery picker is opened from the fragment with request code 15, so
                        // its answer returns to that fragment's result handler.
                        Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        toasty.startActivityForResult(it, 15);
                    }else{
                        Toast.makeText(handler.fragment.mainActivity, "您拒绝了权限申请，可能无法打开相册！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Handles the end-of-game dialog choice. Mode 20 drives gameCross through resetGame, and any
     * other mode drives gameLink through restartGame; the two branches otherwise follow the same
     * steps. A true flag moves on, and false returns to the unit screen.
     */
    public void onGameResult(boolean flag){
        switch(this.mode){
            case 20:{
                    gameCross toasty = (gameCross)this.target;
                    if(flag){
                        toasty.mainActivity.playClickSound();
                        int n = GameState.unitIndex;
                        // When unitIndex is -100, progress is tracked by levelIndex and not by the
                        // levels list. Moving on then requires adConfig.unlocked or adDisabled;
                        // otherwise the dialog is shown and nothing changes.
                        if (n == -100) {
                            boolean flag2 = MainApp.adConfig.unlocked || MainApp.adDisabled;
                            if (!flag2) {
                                BeforeMainDialog dialog = new BeforeMainDialog(toasty.mainActivity);
                                dialog.show();
                                return;
                            }
                            GameState.levelIndex = GameState.levelIndex + 1;
                            toasty.resetGame();
                        } else {
                            ArrayList levels = GameState.levels;
                            // The next level is the entry after the current index, so unitIndex 2
                            // reads levels.get(3).
                            final QuestionRecord level = (QuestionRecord) levels.get(n + 1);
                            if(level == null){
                                toasty.mainActivity.navController.navigate(R.id.id_gameunit);
                                return;
                            }
                            // A level with mode 0 or less is not entered. The app goes back to the
                            // unit screen and shows the dialog. A positive mode makes it current
                            // by id and position, then the game restarts.
                            if(level.mode <= 0){
                              toasty.mainActivity.navController.navigate(R.id.id_gameunit);
                              new BeforeMainDialog(toasty.mainActivity).show();
                            }else{
                              GameState.unitId = (String.valueOf(level.id));
                              GameState.unitIndex = level.position;
                              toasty.resetGame();
                            }
                        }
                    }else{
                        // Declining still plays the click sound before leaving.
                        toasty.mainActivity.playClickSound();
                        // 退出游戏
                        toasty.mainActivity.navController.navigate(R.id.id_gameunit);
                    }
                }
                break;
            default:{
                    // Same flow as case 20, applied to gameLink.
                    gameLink toasty = (gameLink)this.target;
                    if(flag) {
                        toasty.mainActivity.playClickSound();
                        int n = GameState.unitIndex;
                        if (n == -100) {
                            boolean flag2 = MainApp.adConfig.unlocked || MainApp.adDisabled;
                            if (!flag2) {
                                BeforeMainDialog dialog = new BeforeMainDialog(toasty.mainActivity);
                                dialog.show();
                                return;
                            }
                            GameState.levelIndex = GameState.levelIndex + 1;
                            toasty.restartGame();
                        } else {
                            ArrayList levels = GameState.levels;
                            final QuestionRecord level = (QuestionRecord) levels.get(n + 1);
                            if(level == null){
                                toasty.mainActivity.navController.navigate(R.id.id_gameunit);
                                return;
                            }
                            if(level.mode <= 0){
                                toasty.mainActivity.navController.navigate(R.id.id_gameunit);
                                new BeforeMainDialog(toasty.mainActivity).show();
                            }else{
                                GameState.unitId = (String.valueOf(level.id));
                                GameState.unitIndex = level.position;
                                toasty.restartGame();
                            }
                        }
                    }else{
                        toasty.mainActivity.playClickSound();
                        //退出游戏
                        toasty.mainActivity.navController.navigate(R.id.id_gameunit);
                    }
                }
                break;
        }
    }



    /**
     * Receives a speech score. The target's context must be a WordListAdapter whose source is a
     * PhoneticFollow; once that screen is stopped, the score is dropped.
     */
    @Override
    public void onResult(int playMode, String callbackStatus,int timePlayed, String currentWord, String packedExtra) {
        LoginDialog dialog = (LoginDialog)this.target;
        do{
            if(((PhoneticFollow)((WordListAdapter)dialog.context).source).stopped){
                break;
            }
            // An empty status counts as "0.0". The value is floored to an int, so "87.6" stores
            // 87. A non-numeric status makes parseFloat throw. The adapter is then refreshed so
            // the row shows the new score.
            String score = TextUtils.isEmpty(callbackStatus)?"0.0":callbackStatus;
            ((ConfigState)dialog.content).score = (int)Math.floor(Float.parseFloat(score));
            ((WordListAdapter)dialog.context).notifyDataSetChanged();
        }while(false);
    }


    /**
     * Mode 10 ignores the bitmap and only tells the Advert screen to schedule the main start.
     * Other modes place the bitmap in the row holder's icon.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        switch(this.mode){
            case 10:
                int i = Advert.INITIAL_STATE;
                ((Advert)this.target).scheduleMainStart();
                break;
            default:
                ((ImageRowHolder)this.target).icon.setImageBitmap(bitmap);
        }
    }


    /**
     * The progress bar and apkPath are updated for every download, but installation follows only
     * when downloadId equals sysInfo.installToken.
     */
    @Override
    public void onDownloadComplete(String path, long downloadId) {
        sysInfo toasty = ((sysInfo) this.target);
        toasty.progressBar.setProgress(100);
        toasty.apkPath = path;
        if(downloadId == sysInfo.installToken){
            // Only from API 26 (O) up to, but not including, API 30 (R) is the
            // install-unknown-apps permission checked. Other versions install straight away.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
                boolean b = toasty.context.getPackageManager().canRequestPackageInstalls();
                if(!b){
                    int requestCode = 2;
                    // The permission answer returns as request code 2 to a mode-18 dispatcher
                    // wrapping this one. That branch installs from toasty.apkPath, which is why
                    // apkPath is set before the check.
                    ActionDispatcher callback = new ActionDispatcher(18, this);
                    String[] permissions = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES};
                    toasty.context.requestPermissionsWithRationale(requestCode, callback, permissions);
                }else{
                    toasty.installApk(toasty.apkPath);
                }
            }else{
                toasty.installApk(path);
            }
        }
    }



    /**
     * Every item load moves the progress bar by one. Once the count reaches totaldownloads and both
     * flags are set, finishLoading runs, and any later load that still meets the condition runs
     * it again.
     */
    @Override
    public void onMessage(String name) {
        listeningStart start = (listeningStart) this.target;
        // The pre-increment makes the first finished item show progress 1.
        int count = ++start.dldcount;
        start.pbLoading.setProgress(count);
        if (start.dldcount >= start.totaldownloads && start.completed && start.lastdatacompleted) {
            start.finishLoading();
        }
    }

    /**
     * Handles confirmation-dialog results. Only resultCode 1 acts; any other result leaves data
     * untouched.
     */
    @Override
    public void onResult(int resultCode, int requestCode) {
        switch(this.mode){
            case 15:
                if (requestCode == 13) {
                    if (resultCode == 1) {
                        Context context = ((DeleteDataClickListener) this.target).owner.context;
                        // Only the USER_NICK entry is overwritten with an empty string; other
                        // stored values stay.
                        SharedPreferences preferences = context.getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("USER_NICK", "");
                        editor.apply();
                    }
                }
                break;
            default:
                if (requestCode == 10) {
                    if (resultCode == 1) {
                        // Seven cache directories under filesDirPath are cleared. The book
                        // directory is named from the current bookId, so bookId 5 gives "/book5"
                        // and other books' folders are kept.
                        String outPath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId;
                        AppUtils.clearDirectory(outPath);
                        outPath = MainApp.filesDirPath + "/app";
                        AppUtils.clearDirectory(outPath);
                        outPath = MainApp.filesDirPath + "/dicttemp";
                        AppUtils.clearDirectory(outPath);
                        outPath = MainApp.filesDirPath + "/usertemp";
                        AppUtils.clearDirectory(outPath);
                        outPath = MainApp.filesDirPath + "/advs";
                        AppUtils.clearDirectory(outPath);
                        outPath = MainApp.filesDirPath + "/face";
                        AppUtils.clearDirectory(outPath);
                        outPath = MainApp.filesDirPath + "/videocache";
                        AppUtils.clearDirectory(outPath);
                    }
                } else if (requestCode == 6) {
                    if (resultCode == 1) {
                        // The application context is used, so the preferences are read from the
                        // application context and not from the screen's own context.
                        Context context = ((SettingsClickListener) this.target).owner.context.getApplicationContext();
                        SharedPreferences preferences = context.getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Every value in this preferences file is wiped and written
                        // asynchronously. ExitRunnable(3) is then posted to run 500 ms
                        // later.
                        editor.clear();
                        editor.apply();
                        new Handler().postDelayed(new ExitRunnable(3), 500L);
                    }
                }
        }
    }
}
