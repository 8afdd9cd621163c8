/*
 * Each instance runs one of six unrelated jobs, chosen by the switch in run. Every job reads its
 * inputs from the three untyped fields target, payload and callback, and each case casts them to
 * different types. A caller must therefore fill those fields with exactly the types its case
 * expects before the runnable runs. The cases share no state beyond these fields; only the fling
 * case reposts itself and so runs more than once.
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
import appbar.HeaderBehavior;
import bizlaunch.PayHolder;
import app.ui.callbacks.AppUiHandler;
import app.main.DialogChoiceListener;
import downloader.DownloadTask;
import fileutil.FileCleaner;
import app.ui.helpers.DialogHolder;
import app.dorralin.ui.MultiCallback;
import app.dorralin.ui.WordItem;
import launchlog.LaunchLogger;
import II1LLIl.PayLogger;
import app.media.PlayUrlTask;
import notifiers.ResultNotifier;
import payment.PayRequest;
import requests.DownloadRequest;
import results.ResultCallable;
import results.ResultReceiver;
import text.StringConcat;
import viewcompat.ViewCompatStore;
import viewcompat.ViewPostHelper;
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
 * Pieces of library internals (pay SDK download, pay task and biz launch, the SSL warning dialog,
 * AppBarLayout's fling frame, a callable runner) that the decompiled TaskRunnable carried as its
 * constructor without arguments and task types 2 to 7, and that no code of the app calls. Kept out
 * of the build; the README names this file.
 */
final class TaskRunnableSdkParts {
    /**
     * Final and assigned only in the constructor, it picks the branch of run.
     */
    public final int taskType;
    /**
     * target, payload and callback are untyped slots whose meaning changes per case; a wrong type
     * fails with ClassCastException only when run executes.
     */
    public Object target;
    public Object payload;
    public Object callback;

    /**
     * This constructor fixes taskType at 7, so target, payload and callback must be assigned
     * before the task is posted.
     */
    public TaskRunnableSdkParts(){
        this.taskType =7;
    }

    /**
     * Runs on the calling thread; case 2 opens a network connection and so must not be called on
     * the main thread.
     */
    public final void run() {
        switch (this.taskType) {
            // Empties dk.dirPath before downloading so no files from an earlier attempt remain
            // next to the new zip.
            case 2:
                BackgroundTask dk=(DownloadTask)this.target;
                // dirPath is both the folder that is emptied and the parent of the zip written
                // below.
                File file=new File(dk.dirPath);
                if(file.exists()) FileCleaner.clearDirectory(dk.dirPath);
                // mkdir creates only the last level, so the parent of dirPath must already exist.
                file.mkdir();
                String downloadUrl=((DownloadRequest)this.payload).url;
                // For example, a dirPath of "/a/b" gives "/a/b/downloading.zip".
                String zipPath = PayUtils.appendTwoStrings(new StringBuilder(), dk.dirPath, "/downloading.zip");
                AppUiHandler callback=(AppUiHandler) this.callback;
                try {
                    HttpURLConnection http=(HttpURLConnection)new URL(downloadUrl).openConnection();
                    http.connect();
                    // Every non-200 response, redirects included, is sent to the catch below as an
                    // IOException.
                    if(http.getResponseCode()!=HttpURLConnection.HTTP_OK)throw new IOException("Server returned HTTP " +http.getResponseCode()+ "");
                    http.getContentLength();
                    File tmp = new File(zipPath);

                    if (tmp.exists()) tmp.delete();
                    // try-with-resources closes both streams even when the copy or
                    // unzipAndVerifyDownload throws, and that exception then reaches the outer
                    // catch.
                    try (InputStream in = http.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                        // Copies the body in 4 KB chunks until read returns -1 at the end of the
                        // stream.
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        // Reached only after the whole body has been copied without error.
                        callback.unzipAndVerifyDownload();
                    }
                } catch (Throwable e) {
                    // Any Throwable ends up here and clears the owner's downloading flag.
                    PayLogger.logError(e);
                    ((DownloadTask) callback.owner).downloading=false;
                }
                break;

            // Passes the request and the pay info string to PayTask's static entry point on the
            // current thread.
            case 3:
                // In this case callback holds the pay info String and target holds the PayTask,
                // unlike the other cases.
                String payInfo=(String)this.callback;
                PayRequest payRequest=(PayRequest) this.payload;
                PayTask payTask=(PayTask)this.target;
                PayTask.a(payTask,payRequest,payInfo);
                break;


            // Starts the intent from the activity when there is one, otherwise from the held
            // context. If the context is null as well, nothing is started.
            case 4:
                try{
                    PayHolder wtf=(PayHolder)this.target;
                    if(wtf.activity!=null)wtf.activity.startActivity((Intent)this.payload);
                    else{
                        // The missing activity is logged as ErrActNull2 before the code falls back
                        // to the context.
                        PayEventLog.logEvent(wtf.contextHolder, "biz", "ErrActNull2", "");
                        Context context= ((PayHolder)this.target).contextHolder.context;
                        if (context != null)
                            context.startActivity((Intent)this.payload);

                    }
                }catch(Throwable e) {
                    PayEventLog.logError(((PayHolder)this.target).contextHolder, "biz", "ErrActEx2", e);
                    PayHolder holder = (PayHolder)this.target;
                    LaunchLogger.logLaunchFailure(holder.contextHolder, holder.activity, "startActivityEx");
                    // notify needs the monitor of callback, otherwise it throws
                    // IllegalMonitorStateException. The status is set first so a waiter sees
                    // "scheme_failed" when it wakes.
                    synchronized(this.callback){
                        try {
                            ((PayHolder)this.target).status= "scheme_failed";
                            this.callback.notify();
                        } catch (Throwable e1) {
                            PayEventLog.logError(((PayHolder)this.target).contextHolder, "biz", "BSAResultEx", e1);
                        }
                    }
                }
                break;
            // Builds a warning dialog on the given activity. It cannot be dismissed by touching
            // outside it, and key presses go to BackKeyBlocker.
            case 5:
                // payload must be an Activity here, because the dialog is attached to it.
                AlertDialog.Builder builder= new AlertDialog.Builder((Activity)this.payload);
                if (!TextUtils.isEmpty(null)) builder.setPositiveButton(null, null);
                // The negative button's listener is DialogChoiceListener kind 2, with this
                // runnable as its owner.
                if (!TextUtils.isEmpty("确定")) builder.setNegativeButton("确定", new DialogChoiceListener(2,this));
                builder.setTitle("安全警告");
                builder.setMessage("安全连接证书校验无效，将无法保证访问数据的安全性，请安装支付宝后重试。");
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnKeyListener(new BackKeyBlocker());
                try {
                    // If show throws, the failure is logged and no dialog appears.
                    alertDialog.show();
                } catch (Throwable mt) {
                    PayLogger.logInfo("mspl", "showDialog ");
                    java.io.StringWriter writer = new java.io.StringWriter();
                    java.io.PrintWriter printWriter = new java.io.PrintWriter(writer);
                    mt.printStackTrace(printWriter);
                    writer.toString();
                }
                break;

            // One frame of a fling. While the scroller is still running, the header moves to its
            // current Y and this same runnable is reposted for the next animation frame.
            case 6:
                // callback is the header view; when it is null the fling ends without being
                // reposted.
                View child=(View)this.callback;
                if (child != null) {
                    HeaderBehavior behavior=((HeaderBehavior)this.target);
                    OverScroller overScroller= behavior.scroller;
                    // A behavior without a scroller also ends the loop.
                    if(overScroller!=null){
                        CoordinatorLayout parent=(CoordinatorLayout)this.payload;
                        // computeScrollOffset returns true while the fling is still moving and
                        // updates getCurrY for this frame.
                        if(overScroller.computeScrollOffset()){
                            // The full int range is passed as the bounds, so this call adds no
                            // clamping of its own.
                            behavior.setHeaderTopBottomOffset(parent, child, overScroller.getCurrY(), Integer.MIN_VALUE, Integer.MAX_VALUE);
                            WeakHashMap map = ViewCompatStore.animatorMap;
                            // Reposting the same runnable on the next frame continues the loop
                            // until computeScrollOffset returns false.
                            ViewPostHelper.postOnAnimation(child, this);}
                        else{
                            // Once the fling has finished, AppBarLayout's behavior takes over.
                            // This cast requires the HeaderBehavior to be an
                            // AppBarLayout.BaseBehavior.
                            AppBarLayout.BaseBehavior abb=(AppBarLayout.BaseBehavior)behavior;
                            abb.pwrqg87pftydwe(parent, (AppBarLayout)child);
                            if (((AppBarLayout)child).OO0oo80o0) {
                                ((AppBarLayout)child).iiiL(((AppBarLayout)child).摢咴习讒蕉莴(AppBarLayout.BaseBehavior.蜳魆荬捙蔧蒄茹擪袘(parent)));
                            }
                        }
                    }
                }
                break;
            // Runs the callable on the current thread and delivers its result to the receiver by
            // posting through the Handler.
            case 7:
                Object result =null;
                try {
                    // Any Exception from call leaves result null; an Error is not caught and
                    // leaves run.
                    result = ((ResultCallable)this.payload).call();
                } catch (Exception e) {
                    // 忽略异常，result 为 null
                }
                // The receiver gets the result, which may be null, together with the fixed
                // arguments 23 and false.
                ResultNotifier notifier = new ResultNotifier((ResultReceiver) this.callback, result,23,false);
                ((Handler)this.target).post(notifier);
                break;
        }
    }
}
