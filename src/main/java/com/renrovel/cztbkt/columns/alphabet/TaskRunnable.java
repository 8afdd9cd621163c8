/*
 * Runs one deferred job chosen by taskType, usually posted to a Handler by a click listener. Types
 * 0, 1, 10 and the default branch open the File payload and play it through the target's player,
 * and on any exception call the fallback held in callback. Types 8 and 9 reset a state object and
 * then redraw the LinearLayout passed as callback.
 */
package com.renrovel.cztbkt.columns.alphabet;

import app.util.PayUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.transition.PayEventLog;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.appbar.AppBarLayout;
import com.renrovel.cztbkt.columns.games.gameLink;
import com.renrovel.cztbkt.columns.dorralin.hbGameLink;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;
import com.renrovel.cztbkt.columns.letter.LetterMain;
import com.renrovel.cztbkt.columns.word.WordMain;

import app.ui.callbacks.AppUiHandler;
import app.main.DialogChoiceListener;
import app.ui.helpers.DialogHolder;
import app.dorralin.ui.MultiCallback;
import app.dorralin.ui.WordItem;
import II1LLIl.PayLogger;
import app.media.PlayUrlTask;
import app.webbridge.BackKeyBlocker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;

/**
 * One Runnable that switches on taskType. Each case casts target, payload and callback to its own
 * expected types, so passing the wrong type for a case fails with ClassCastException when the task
 * runs, not when it is built. The pay SDK and AppBarLayout pieces the decompiled class also carried
 * (task types 2 to 7) are kept out of the build in TaskRunnableSdkParts.
 */
public final class TaskRunnable implements Runnable{
    /**
     * The job kind is fixed at construction, while the three object slots stay reassignable after
     * that.
     */
    public final int taskType;
    public Object target;
    public Object payload;
    public Object callback;

    /**
     * The argument order is target, payload, callback, type. AudioItemClickListener passes the
     * fragment, the temp file, an AppUiHandler and 0.
     */
    public TaskRunnable(Object target, Object payload, Object callback, int t){
        this.taskType =t;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }
    public final void run() {
        switch (this.taskType) {
            case 0:
                // This cast sits outside the try, so a wrong target type throws instead of
                // reaching the fallback.
                AbdcMain abdc=(AbdcMain)this.target;
                try {
                    // The payload cast is inside the try, so a non-File payload, a missing file or
                    // a failed prepare all end in the fallback.
                    FileInputStream fis = new FileInputStream((File)this.payload);
                    // A playing clip is stopped before reset so the new data source replaces it
                    // cleanly.
                    if (abdc.mediaPlayer.isPlaying()) abdc.mediaPlayer.stop();
                    abdc.mediaPlayer.reset();
                    // The data source is set from the stream's file descriptor, not from a path.
                    abdc.mediaPlayer.setDataSource(fis.getFD());
                    abdc.mediaPlayer.prepare();
                    abdc.mediaPlayer.start();

                } catch (Exception e) {
                    e.printStackTrace();
                    ((AppUiHandler)this.callback).startPlayback();
                }

                break;

            case 1:
                WordMain gouzi=(WordMain)this.target;
                try {
                    FileInputStream fis = new FileInputStream((File)this.payload);
                    if (gouzi.mediaPlayer.isPlaying()) gouzi.mediaPlayer.stop();
                    gouzi.mediaPlayer.reset();
                    gouzi.mediaPlayer.setDataSource(fis.getFD());
                    gouzi.mediaPlayer.prepare();
                    gouzi.mediaPlayer.start();

                } catch (Exception e) {
                    e.printStackTrace();
                    ((AppUiHandler)this.callback).startPlayback();
                }

                break;
            // Clears the holder's count and dismissed flag before renderItem redraws the layout,
            // so the redraw sees the reset values.
            case 8:
                DialogHolder holder1 = (DialogHolder)this.payload;
                holder1.count = 0;
                holder1.dismissed = false;
                ((gameLink)this.target).renderItem((LinearLayout)this.callback);
                break;
            // Clears playState and playing on the item before refreshTile redraws its layout.
            case 9:
                WordItem item = (WordItem)this.payload;
                item.playState = 0;
                item.playing = false;
                ((hbGameLink)this.target).refreshTile((LinearLayout)this.callback);
                break;
            case 10:
                hbWordMain huanben=(hbWordMain)this.target;
                try {
                    FileInputStream fis = new FileInputStream((File)this.payload);
                    if (huanben.mediaPlayer.isPlaying()) huanben.mediaPlayer.stop();
                    huanben.mediaPlayer.reset();
                    huanben.mediaPlayer.setDataSource(fis.getFD());
                    huanben.mediaPlayer.prepare();
                    huanben.mediaPlayer.start();

                } catch (Exception e) {
                    // This branch reports failure through MultiCallback.onFinished instead of an
                    // AppUiHandler.
                    e.printStackTrace();
                    ((MultiCallback)this.callback).onFinished();
                }
                break;
            // Any taskType not listed, for example 11, lands here and plays through LetterMain's
            // wordPlayer, falling back to PlayUrlTask.play.
            default:
                LetterMain gouzi1=(LetterMain)this.target;
                try {
                    FileInputStream fis = new FileInputStream((File)this.payload);
                    if (gouzi1.wordPlayer.isPlaying()) gouzi1.wordPlayer.stop();
                    gouzi1.wordPlayer.reset();
                    gouzi1.wordPlayer.setDataSource(fis.getFD());
                    gouzi1.wordPlayer.prepare();
                    gouzi1.wordPlayer.start();

                } catch (Exception e) {
                    e.printStackTrace();
                    ((PlayUrlTask)this.callback).play();
                }
        }

    }
}
