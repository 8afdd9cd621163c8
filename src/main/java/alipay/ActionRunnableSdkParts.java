/*
 * Holds the bodies of ActionRunnable's numbered kinds, one method per kind, each casting the
 * untyped target and argument to the types that kind needs. They cover tracking and stopping an
 * activity during recreation, the pay start fallback, releasing a blocked thread, statistic
 * uploads, a data report RPC, a font callback, handing on a result and a dropdown icon. Which of
 * target or argument is the receiver changes from kind to kind, so a caller must pass them in the
 * order each method casts them, or it fails with ClassCastException.
 */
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
import androidx.appcompat.view.menu.FileDownloadRunnable;
import androidx.transition.PayEventLog;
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
 * Pieces of library internals (pay SDK, appcompat, Material) that the decompiled ActionRunnable carried and
 * that no code of the app reaches. Kept out of the build; the README names this file.
 */
final class ActionRunnableSdkParts {

    // was case 13 of ActionRunnable.run(); no app code constructs ActionRunnable with kind 13
    final void kind13(Object target, Object argument) {
        switch (13) {
            case 13:
                ((RecreationWatcher) argument).currentTarget = target;
                return;
        }
    }

    // was case 14 of ActionRunnable.run(); no app code constructs ActionRunnable with kind 14
    final void kind14(Object target, Object argument) {
        switch (14) {
            case 14:
                ((Application) argument).unregisterActivityLifecycleCallbacks((RecreationWatcher) target);
                return;
        }
    }

    // was case 15 of ActionRunnable.run(); no app code constructs ActionRunnable with kind 15
    final void kind15(Object target, Object argument) {
        switch (15) {
            case 15:
                try {
                    // Uses the three-argument stop when it was found, passing a reason string, and
                    // falls back to the two-argument stop otherwise. Either way argument is the
                    // receiver and target the first parameter.
                    Method stopWithReason = StopInvoker.stopWithReasonMethod;
                    // Both method references are static fields of StopInvoker, read when this runs
                    // rather than when the runnable was made.
                    if (stopWithReason != null) {
                        // Boolean.FALSE is passed as the second argument to either method; the
                        // reason string is the only difference between the two calls.
                        stopWithReason.invoke(argument, target, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        StopInvoker.stopMethod.invoke(argument, target, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // only the framework's plain "Unable to stop" failure is passed on
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        // A RuntimeException subclass, or one with another message, leaves this
                        // catch without being logged, because the Throwable catch below never sees
                        // it.
                        throw e;
                    }
                } catch (Throwable e) {
                    // Other failures are logged and dropped, so run() returns normally.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                }
                return;
        }
    }

    // was case 17 of ActionRunnable.run(); no app code constructs ActionRunnable with kind 17
    final void kind17(Object target, Object argument) {
        switch (17) {
            case 17: {
                PayStarter starter = (PayStarter) target;
                BizContext bizContext = starter.bizContext;
                // Acts only when the activity was never created, and delivers the default result
                // only when fallback is enabled.
                if (!bizContext.activityCreated) {
                    // The event is logged whether or not fallback is on, so the log records the
                    // missing activity even when no result reaches the callback.
                    PayEventLog.logEvent(bizContext, "biz", "ErrActNotCreated", "");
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
        }
    }

    // was case 18 of ActionRunnable.run(); no app code constructs ActionRunnable with kind 18
    final void kind18(Object target, Object argument) {
        switch (18) {
            case 18: {
                // Target is the condition another thread waits on, and argument is the work to run
                // before it is opened.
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
        }
    }

    // was case 19 of ActionRunnable.run(); no app code constructs ActionRunnable with kind 19
    final void kind19(Object target, Object argument) {
        switch (19) {
            case 19:
                // An empty argument skips the direct upload and goes straight to stored records. A
                // non-empty argument must upload successfully first, or no stored record is sent.
                if (TextUtils.isEmpty((String) argument)
                        || StatUploader.upload((Context) target, (String) argument)) {
                    // send up to four stored records, stopping at the first empty or failed one
                    for (int i = 0; i < 4; i++) {
                        // target is the Context for both the store and the uploads; argument is
                        // only the first, direct record.
                        Context context = (Context) target;
                        String pending;
                        // Only the peek runs under the StatStore class lock; the upload below runs
                        // outside it. LinkedHashMap keeps insertion order, so the entry read is
                        // the first one inserted.
                        synchronized (StatStore.class) {
                            TraceLog.info("RecordPref", "stat peek");
                            // pending is reset on each pass, so a value from the previous pass is
                            // never resent when the peek finds nothing.
                            pending = null;
                            // A null context leaves pending null, which ends the loop at the check
                            // below.
                            if (context != null) {
                                ValueHolder store = StatStore.load(context);
                                // The raw cast expects the holder's value to be a LinkedHashMap;
                                // an empty map leaves pending null.
                                if (!((LinkedHashMap) store.value).isEmpty()) {
                                    try {
                                        // The first entry's value is taken, not its key, and this
                                        // peek leaves the entry in the store.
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
                        // An empty peek or a failed upload returns from the whole method rather
                        // than just ending this pass.
                        if (TextUtils.isEmpty(pending) || !StatUploader.upload((Context) target, pending)) {
                            return;
                        }
                    }
                }
                return;
        }
    }

    // was case 21 of ActionRunnable.run(); no app code constructs ActionRunnable with kind 21
    final void kind21(Object target, Object argument) {
        switch (21) {
            case 21:
                try {
                    // lastResult is static and replaced on every call, success or failure.
                    ReportRpc.lastResult = ((DataReportService) ((ReportRpc) target).service)
                            .reportData((DataReportRequest) argument);
                    // Logged only after reportData returned without throwing and its result was
                    // stored.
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
        }
    }

    // was case 22 of ActionRunnable.run(); no app code constructs ActionRunnable with kind 22
    final void kind22(Object target, Object argument) {
        switch (22) {
            case 22: {
                // The callback is read from the holder when this runs; a null value is skipped.
                FontCallback callback = (FontCallback) ((ValueHolder) argument).value;
                if (callback != null) {
                    // target is the loaded Typeface, handed to the callback as it is.
                    callback.onFontLoaded((Typeface) target);
                }
                return;
            }
        }
    }

    // was case 23 of ActionRunnable.run(); no app code constructs ActionRunnable with kind 23
    final void kind23(Object target, Object argument) {
        switch (23) {
            case 23:
                ((ResultSink) argument).deliver(target);
                return;
        }
    }

    // was case 25 of ActionRunnable.run(); no app code constructs ActionRunnable with kind 25
    final void kind25(Object target, Object argument) {
        switch (25) {
            case 25: {
                // The icon state and popupDirty both take the popup state read at this moment.
                boolean popupShowing = ((AutoCompleteTextView) argument).isPopupShowing();
                // target is the task that holds the controller; both fields below are set on that
                // same controller.
                PopupCheckTask task = (PopupCheckTask) target;
                ((DropdownIconController) task.controller).setIconChecked(popupShowing);
                ((DropdownIconController) task.controller).popupDirty = popupShowing;
                return;
            }
        }
    }
}
