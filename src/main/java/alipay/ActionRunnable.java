package alipay;

import app.dispatch.RecordItem;
import app.dispatch.RhymeItemHost;
import app.snackbar.MultiTaskHolder;
import click.MultiHolder;
import com.renrovel.cztbkt.columns.alphabet.WordReadDialog;
import com.renrovel.cztbkt.columns.diandu.RecordStartListener;
import com.renrovel.cztbkt.columns.diandu.ClickTextDialog;
import com.renrovel.cztbkt.columns.exercise.RecordToggleClickListener;
import com.renrovel.cztbkt.columns.pattern.PatternResult;
import com.renrovel.cztbkt.columns.video.VideoItem;
import com.renrovel.reading.columns.song.SongItem;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.ConditionVariable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.appcompat.view.menu.u6462u54b4u4e60u8b92u8549u83b4_2;
import androidx.transition.lu4e28IiiIu4e281_2;

import biz.BizContext;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.google.android.material.appbar.AppBarLayout;
import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.aliapi.Alifind;
import com.renrovel.cztbkt.columns.exercise.exerType8;
import com.renrovel.bookshop.columns.goBuy;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;
import com.renrovel.cztbkt.columns.dorralin.hbWordRead;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.pattern.patternMain;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.cztbkt.columns.word.WordRead;
import com.renrovel.speech.utilitis.FileCallback;
import com.renrovel.speech.utilitis.ImageHolder;

import compat.RecreationWatcher;
import compat.StopInvoker;

import dropdown.DropdownIconController;
import dropdown.PopupCheckTask;

import events.ResultSink;

import fonts.FontCallback;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import logging.TraceLog;

import pagetasks.RecordResultTask;

import payconfig.BlockingTask;
import payconfig.SdkConfig;

import payflow.PayCallback;
import payflow.PayResults;
import payflow.PayStarter;

import phonetics.PhoneticPlayTask;


import player.PlayState;

import app.common.HostRef;

import report.ReportRpc;

import shared.ValueHolder;

import stats.StatStore;
import stats.StatUploader;

/**
 * Runs one of many unrelated actions chosen by kind; target and argument are cast to the types
 * that branch expects, so a mismatched pair throws ClassCastException in run(). Any kind without
 * its own case, including negatives, takes the default branch.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Alifind alifind = (Alifind) target;
                // PayTask and AuthTask calls block until the user finishes, so this must run off
                // the main thread. The result map reaches the UI only through the handler.
                Map<String, String> result = new AuthTask(alifind).authV2((String) argument, true);
                Message message = new Message();
                // what 2 marks an auth result; the pay branch sends what 1, so the handler tells
                // them apart by this value.
                message.what = 2;
                message.obj = result;
                alifind.handler.sendMessage(message);
                return;
            }
            case 1: {
                MultiHolder task = (MultiHolder) target;
                // Both the finishing check and the page's destroyed flag must pass; otherwise
                // nothing is touched and the recording is not played.
                if (!((com.renrovel.cztbkt.columns.alphabet.RecordPermissionClickListener) task.owner).dialog.activity.isFinishing()) {
                    WordReadDialog page = ((com.renrovel.cztbkt.columns.alphabet.RecordPermissionClickListener) task.owner).dialog;
                    if (!page.isDismissed) {
                        // Playback state is set before the player is touched, with the same value
                        // every record-playback branch uses.
                        page.playState = 3;
                        page.tvStatus.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        // A recording may still be playing, so it is stopped before reset() and
                        // the new source.
                        if (page.recordPlayer.isPlaying()) {
                            page.recordPlayer.stop();
                        }
                        page.recordPlayer.reset();
                        try {
                            page.recordPlayer.setDataSource((String) argument);
                            page.recordPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (!page.recordPlayer.isPlaying()) {
                            // playingViewId is set only at the point start() is called, so it
                            // names the view whose recording is actually playing.
                            page.playingViewId = R.id.tvPlayrecordText;
                            page.recordPlayer.start();
                        }
                    }
                }
                return;
            }
            case 2: {
                MultiHolder task = (MultiHolder) target;
                Dialog dialog = ((RecordStartListener) task.owner).dialog.dialog;
                // Runs only while the page's dialog exists and still has a window.
                if (dialog != null && dialog.getWindow() != null) {
                    try {
                        ClickTextDialog page = ((RecordStartListener) task.owner).dialog;
                        page.stopButton.setImageResource(R.drawable.ic_stop);
                        // The scoring placeholder appears only when the page scores recordings.
                        if (page.scored) {
                            page.scoreProgress.setVisibility(0);
                            page.scoreText.setText("\u6b63\u5728\u8bc4\u5206\uff0c\u8bf7\u7a0d\u5019");
                        }
                        page.recordText.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        page.progress = 3;
                        // MediaPlayer accepts setDataSource only in the Idle state, and reset()
                        // returns it there from any state.
                        page.recordPlayer.reset();
                        page.recordPlayer.setDataSource((String) argument);
                        page.recordPlayer.prepare();
                        page.recordPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 3: {
                MultiHolder task = (MultiHolder) target;
                if (!((RecordToggleClickListener) task.owner).target.activity.isFinishing()) {
                    exerType8 exercise = ((RecordToggleClickListener) task.owner).target;
                    if (!exercise.isFinished) {
                        exercise.scoringLayout.setVisibility(0);
                        exercise.scoringProgress.setVisibility(0);
                        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the result layout keeps
                        // its space while scoring shows.
                        exercise.resultLayout.setVisibility(4);
                        exercise.tvScoring.setText("\u6b63\u5728\u8bc4\u5206\uff0c\u8bf7\u7a0d\u5019...");
                        exercise.playState = 3;
                        exercise.tvStatus.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        if (exercise.recordPlayer.isPlaying()) {
                            exercise.recordPlayer.stop();
                        }
                        exercise.recordPlayer.reset();
                        try {
                            exercise.recordPlayer.setDataSource((String) argument);
                            exercise.recordPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (!exercise.recordPlayer.isPlaying()) {
                            exercise.playingViewId = R.id.tvPlayrecordText;
                            exercise.recordPlayer.start();
                        }
                    }
                }
                return;
            }
            case 4: {
                goBuy buy = (goBuy) target;
                // Blocking pay call. The result goes back with what 1 through the page's handler.
                Map<String, String> result = new PayTask(buy.mainActivity).payV2((String) argument, true);
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                buy.handler.sendMessage(message);
                return;
            }
            case 5: {
                MultiTaskHolder playback = (MultiTaskHolder) target;
                patternFollow follow = ((com.renrovel.cztbkt.columns.pattern.RecordClickListener) playback.source).follow;
                if (!follow.stopped) {
                    follow.playState = 3;
                    int score = ((PatternResult) playback.target).score;
                    com.renrovel.cztbkt.columns.pattern.RecordClickListener listener = (com.renrovel.cztbkt.columns.pattern.RecordClickListener) playback.source;
                    // A score of zero or below leaves the score layout as it was. A positive score
                    // shows it with its text cleared.
                    if (score > 0) {
                        follow.scoreLayout.setVisibility(0);
                        listener.follow.tvScore.setText("");
                    }
                    // reset() stops any current playback itself, so no stop() precedes it here.
                    listener.follow.recordPlayer.reset();
                    try {
                        listener.follow.recordPlayer.setDataSource((String) argument);
                        listener.follow.recordPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.follow.recordPlayer.start();
                    listener.follow.tvRecordHint.setText("\u70b9\u51fb\u505c\u6b62");
                    listener.follow.ivRecordPlay.setImageLevel(0);
                }
                return;
            }
            case 6: {
                MultiHolder task = (MultiHolder) target;
                if (!((com.renrovel.cztbkt.columns.pattern.RecordPermissionClickListener) task.owner).target.activity.isFinishing()) {
                    patternMain main = ((com.renrovel.cztbkt.columns.pattern.RecordPermissionClickListener) task.owner).target;
                    if (!main.isFinished) {
                        main.playState = 3;
                        main.tvStatus.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        if (main.recordPlayer.isPlaying()) {
                            main.recordPlayer.stop();
                        }
                        main.recordPlayer.reset();
                        try {
                            main.recordPlayer.setDataSource((String) argument);
                            main.recordPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (!main.recordPlayer.isPlaying()) {
                            main.playingViewId = R.id.rlPlayRecord;
                            main.recordPlayer.start();
                        }
                    }
                }
                return;
            }
            case 7: {
                MultiTaskHolder playback = (MultiTaskHolder) target;
                songMain main = ((com.renrovel.reading.columns.song.RecordClickListener) playback.source).owner;
                if (!main.stopped) {
                    main.playState = 3;
                    int score = ((SongItem) playback.target).score;
                    com.renrovel.reading.columns.song.RecordClickListener listener = (com.renrovel.reading.columns.song.RecordClickListener) playback.source;
                    if (score > 0) {
                        main.scoreLayout.setVisibility(0);
                        listener.owner.tvScore.setText("");
                    }
                    listener.owner.recordPlayer.reset();
                    try {
                        listener.owner.recordPlayer.setDataSource((String) argument);
                        listener.owner.recordPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.owner.recordPlayer.start();
                    listener.owner.tvRecordHint.setText("\u70b9\u51fb\u505c\u6b62");
                    listener.owner.ivRecordPlay.setImageLevel(0);
                }
                return;
            }
            case 8: {
                MultiHolder task = (MultiHolder) target;
                TextbookMain main = ((com.renrovel.cztbkt.columns.textbook.RecordClickListener) task.owner).owner;
                if (!main.stopped) {
                    main.isSpeaking = false;
                    main.pendingCount = 3;
                    boolean showScore = main.isScored;
                    com.renrovel.cztbkt.columns.textbook.RecordClickListener listener = (com.renrovel.cztbkt.columns.textbook.RecordClickListener) task.owner;
                    if (showScore) {
                        main.scoreProgress.setVisibility(0);
                        listener.owner.scoreText.setText("");
                    }
                    // This page plays recordings through the same mediaPlayer as its own audio, so
                    // that audio is paused and the bottom icon switched back before the player is
                    // reset.
                    if (listener.owner.player.isPlaying()) {
                        listener.owner.player.pause();
                        listener.owner.playAudioButton.setImageResource(R.drawable.ic_bottom_play);
                    }
                    listener.owner.player.reset();
                    try {
                        TextbookMain page = listener.owner;
                        // currentAudioPath is stored before setDataSource, so it keeps the new path even
                        // when prepare fails.
                        String path = page.currentAudioPath = (String) argument;
                        page.player.setDataSource(path);
                        listener.owner.player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The duration returned by setupTimeDisplay is what startPlayback is driven
                    // by.
                    long duration = listener.owner.setupTimeDisplay(0.0, 0.0);
                    listener.owner.startPlayback(duration);
                    TextbookMain page = listener.owner;
                    (page.currentPlayingView = page.playRecordImage).setImageLevel(0);
                }
                return;
            }
            case 9: {
                MultiTaskHolder playback = (MultiTaskHolder) target;
                videoMain main = ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main;
                main.playState = 3;
                if (((VideoItem) playback.target).scoreMode > 0) {
                    main.scoreLayout.setVisibility(0);
                    ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.tvScore.setText("");
                }
                ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.recordPlayer.reset();
                try {
                    ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.recordPlayer.setDataSource((String) argument);
                    ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.recordPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.recordPlayer.start();
                ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.tvRecordHint.setText("\u70b9\u51fb\u505c\u6b62");
                ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.ivRecordPlay.setImageLevel(0);
                return;
            }
            case 10: {
                MultiHolder task = (MultiHolder) target;
                if (!((com.renrovel.cztbkt.columns.word.WordRecordClickListener) task.owner).target.activity.isFinishing()) {
                    WordRead read = ((com.renrovel.cztbkt.columns.word.WordRecordClickListener) task.owner).target;
                    if (!read.isFinished) {
                        read.playState = 3;
                        read.tvStatus.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        if (read.recordPlayer.isPlaying()) {
                            read.recordPlayer.stop();
                        }
                        read.recordPlayer.reset();
                        try {
                            read.recordPlayer.setDataSource((String) argument);
                            read.recordPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (!read.recordPlayer.isPlaying()) {
                            read.playingViewId = R.id.tvPlayrecordText;
                            read.recordPlayer.start();
                        }
                    }
                }
                return;
            }
            case 11: {
                // Target is the file and argument the callback; a null callback is skipped.
                FileCallback callback = (FileCallback) argument;
                if (callback != null) {
                    callback.onFileReady((File) target);
                }
                return;
            }
            case 12: {
                // Roles are reversed from the previous kind: the callback comes from the target's
                // field and the file is the argument.
                FileCallback callback = (FileCallback) ((u6462u54b4u4e60u8b92u8549u83b4_2) target).摢咴习讒蕉莴;
                if (callback != null) {
                    callback.onFileReady((File) argument);
                }
                return;
            }
            case 13:
                ((RecreationWatcher) argument).currentTarget = target;
                return;
            case 14:
                ((Application) argument).unregisterActivityLifecycleCallbacks((RecreationWatcher) target);
                return;
            case 15:
                try {
                    // Uses the three-argument stop when it was found, passing a reason string, and
                    // falls back to the two-argument stop otherwise. Either way argument is the
                    // receiver and target the first parameter.
                    Method stopWithReason = StopInvoker.stopWithReasonMethod;
                    if (stopWithReason != null) {
                        stopWithReason.invoke(argument, target, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        StopInvoker.stopMethod.invoke(argument, target, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // only the framework's plain "Unable to stop" failure is passed on
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable e) {
                    // Other failures are logged and dropped, so run() returns normally.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                }
                return;
            case 16: {
                MultiTaskHolder playback = (MultiTaskHolder) target;
                rhymeMain main = ((RhymeItemHost) playback.source).owner;
                if (!main.stopped) {
                    main.playState = 3;
                    int score = ((RecordItem) playback.target).score;
                    RhymeItemHost listener = (RhymeItemHost) playback.source;
                    if (score > 0) {
                        main.scoreLayout.setVisibility(0);
                        listener.owner.tvScore.setText("");
                    }
                    listener.owner.recordPlayer.reset();
                    try {
                        listener.owner.recordPlayer.setDataSource((String) argument);
                        listener.owner.recordPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.owner.recordPlayer.start();
                    listener.owner.tvRecordHint.setText("\u70b9\u51fb\u505c\u6b62");
                    listener.owner.ivRecordPlay.setImageLevel(0);
                }
                return;
            }
            case 17: {
                PayStarter starter = (PayStarter) target;
                BizContext bizContext = starter.bizContext;
                // Acts only when the activity was never created, and delivers the default result
                // only when fallback is enabled.
                if (!bizContext.activityCreated) {
                    lu4e28IiiIu4e281_2.粛瀊籄蒈(bizContext, "biz", "ErrActNotCreated", "");
                    if (SdkConfig.getInstance().fallbackEnabled) {
                        // resultSent is set before the callback runs, so it already reads true
                        // inside onResult.
                        starter.bizContext.resultSent = true;
                        String result = PayResults.defaultResult();
                        ((PayCallback) argument).onResult(result);
                    }
                }
                return;
            }
            case 18: {
                ConditionVariable condition = (ConditionVariable) target;
                // The condition is opened in finally, so a thread blocked on it is released even
                // when the task throws. The exception still propagates after open().
                try {
                    ((BlockingTask) argument).run();
                } finally {
                    condition.open();
                }
                return;
            }
            case 19:
                // An empty argument skips the direct upload and goes straight to stored records. A
                // non-empty argument must upload successfully first, or no stored record is sent.
                if (TextUtils.isEmpty((String) argument)
                        || StatUploader.upload((Context) target, (String) argument)) {
                    // send up to four stored records, stopping at the first empty or failed one
                    for (int i = 0; i < 4; i++) {
                        Context context = (Context) target;
                        String pending;
                        // Only the peek runs under the StatStore class lock; the upload below runs
                        // outside it. LinkedHashMap keeps insertion order, so the entry read is
                        // the first one inserted.
                        synchronized (StatStore.class) {
                            TraceLog.info("RecordPref", "stat peek");
                            pending = null;
                            // A null context leaves pending null, which ends the loop at the check
                            // below.
                            if (context != null) {
                                ValueHolder store = StatStore.load(context);
                                if (!((LinkedHashMap) store.value).isEmpty()) {
                                    try {
                                        pending = (String) ((Map.Entry) ((LinkedHashMap) store.value).entrySet()
                                                .iterator().next()).getValue();
                                    } catch (Throwable e) {
                                        // A failure while reading the entry is logged and treated
                                        // as nothing pending.
                                        TraceLog.error(e);
                                    }
                                }
                            }
                        }
                        if (TextUtils.isEmpty(pending) || !StatUploader.upload((Context) target, pending)) {
                            return;
                        }
                    }
                }
                return;
            case 20: {
                // getHeight() is 0 until the bar has been laid out, so the stored value depends on
                // when this runs.
                int height = ((AppBarLayout) argument).getHeight();
                ((MainActivity) target).fup = height;
                return;
            }
            case 21:
                try {
                    // lastResult is static and replaced on every call, success or failure.
                    ReportRpc.lastResult = ((DataReportService) ((ReportRpc) target).service)
                            .reportData((DataReportRequest) argument);
                    Log.d("APSecuritySdk", "rpc success");
                } catch (Throwable e) {
                    // On any failure lastResult becomes a result with success false and the stack
                    // trace in resultCode. The same trace is written again for the log.
                    DataReportResult result = new DataReportResult();
                    ReportRpc.lastResult = result;
                    result.success = false;
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    result.resultCode = "static data rpc upload error, " + writer.toString();
                    StringWriter logWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(logWriter));
                    Log.d("APSecuritySdk", "rpc failed:" + logWriter.toString());
                }
                return;
            case 22: {
                // The callback is read from the holder when this runs; a null value is skipped.
                FontCallback callback = (FontCallback) ((ValueHolder) argument).value;
                if (callback != null) {
                    callback.onFontLoaded((Typeface) target);
                }
                return;
            }
            case 23:
                ((ResultSink) argument).deliver(target);
                return;
            case 24: {
                ImageHolder holder = (ImageHolder) target;
                ((ImageView) holder.view).setImageBitmap((Bitmap) argument);
                ((ImageView) holder.view).setVisibility(0);
                return;
            }
            case 25: {
                // The icon state and popupDirty both take the popup state read at this moment.
                boolean popupShowing = ((AutoCompleteTextView) argument).isPopupShowing();
                PopupCheckTask task = (PopupCheckTask) target;
                ((DropdownIconController) task.controller).setIconChecked(popupShowing);
                ((DropdownIconController) task.controller).popupDirty = popupShowing;
                return;
            }
            case 26: {
                PhoneticPlayTask task = (PhoneticPlayTask) target;
                PhoneticFollow follow = (PhoneticFollow) ((HostRef) task.hostRef).host;
                // Nothing happens on a destroyed page, and busy stays set in that case.
                if (!follow.destroyed) {
                    ((PlayState) task.state).busy = false;
                    PhoneticFollow.playAudio(follow, (String) argument, (ImageView) task.icon);
                }
                return;
            }
            case 27: {
                ImageView ivPlay = ((hbWordMain) target).audioImage;
                ((app.dorralin.ui.WordRecordClickListener) argument).onClick(ivPlay);
                return;
            }
            default: {
                // Same playback steps as the other record branches, for the picture book word
                // page. It marks rlPlayRecord as the playing view.
                RecordResultTask task = (RecordResultTask) target;
                if (!((picturebook.WordReadRecordListener) task.listener).page.activity.isFinishing()) {
                    hbWordRead read = ((picturebook.WordReadRecordListener) task.listener).page;
                    if (!read.destroyed) {
                        read.playState = 3;
                        read.tvStatus.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        if (read.recordPlayer.isPlaying()) {
                            read.recordPlayer.stop();
                        }
                        read.recordPlayer.reset();
                        try {
                            read.recordPlayer.setDataSource((String) argument);
                            read.recordPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (!read.recordPlayer.isPlaying()) {
                            read.playingViewId = R.id.rlPlayRecord;
                            read.recordPlayer.start();
                        }
                    }
                }
                return;
            }
        }
    }

    // takes the argument first; the flag only selects this constructor
    public ActionRunnable(Object argument, Object target, int kind, boolean swapped) {
        // Fields are identical to those from the main constructor once assigned.
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }
}
