/*
 * Runs one deferred action picked by the integer kind, casting target and argument to whatever
 * that kind expects. Kinds 0 and 4 call the Alipay SDK's blocking authV2 and payV2 and post the
 * returned map to a handler held by the target. Most other kinds replay a just-recorded audio file
 * on a practice screen: they check the screen is still live, set a playing state, reset its
 * MediaPlayer, load the path in argument, prepare and start it, and roll state back if loading
 * throws IOException. The rest hand a File to a callback, store an app bar height, show a bitmap,
 * or forward a click. The two constructors fill the same three fields and differ only in parameter
 * order.
 */
package alipay;

import app.dispatch.RecordItem;
import app.dispatch.LanguageCheckListener;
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
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.appcompat.view.menu.FileDownloadRunnable;
import androidx.transition.PayEventLog;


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
import com.renrovel.speech.utilitis.BitmapSaveThread;





import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;


import dialogs.ResultDialog;
import app.dorralin.ui.ReadRecordStarter;



import elnorix.LoginDialog;


import app.model.ConfigState;

import app.click.WordListAdapter;




/**
 * Immutable once built: all three fields are final and set only by the constructors, so one
 * instance always repeats the same action each time run() is called.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Chooses the branch in run(); any value without its own case, such as 13, 21 or 25, goes to
     * the default hbWordRead branch.
     */
    public final int kind;
    /**
     * The object acted on; its needed runtime type depends on kind, and a wrong type fails with
     * ClassCastException inside run().
     */
    public final Object target;
    /**
     * Extra input for the action: the recorded audio path as a String for the playback kinds and
     * the order info for 0 and 4, but a FileCallback for 11, a File for 12, an AppBarLayout for
     * 20, a Bitmap for 24 and a click listener for 27.
     */
    public final Object argument;

    /**
     * Takes target before argument, the reverse of the four-argument constructor, so a caller must
     * match the order of the constructor it picks.
     */
    public ActionRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each case ends in return, so no case ever falls through into the next one.
        switch (kind) {
            case 0: {
                Alifind alifind = (Alifind) target;
                // authV2 blocks the calling thread until the SDK returns; the map it returns is
                // not read here, only forwarded.
                Map<String, String> result = new AuthTask(alifind).authV2((String) argument, true);
                Message message = new Message();
                // Alifind's handler gets code 2 for this result; case 4 uses code 1 on the goBuy
                // handler instead.
                message.what = 2;
                message.obj = result;
                alifind.handler.sendMessage(message);
                return;
            }
            case 1: {
                MultiHolder task = (MultiHolder) target;
                // Nothing is done once the host activity has begun finishing, so a late replay
                // never touches a closing screen.
                if (!((com.renrovel.cztbkt.columns.alphabet.RecordPermissionClickListener) task.owner).dialog.activity.isFinishing()) {
                    WordReadDialog page = ((com.renrovel.cztbkt.columns.alphabet.RecordPermissionClickListener) task.owner).dialog;
                    // A second guard for the dialog having been closed while the activity itself
                    // lives on.
                    if (!page.isDismissed) {
                        // Set to 3 before loading and put back to 0 in the IOException path, so a
                        // failed load leaves no playing state behind.
                        page.elapsedSeconds = 3;
                        page.recordText.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        // Stopping and then resetting puts the player back in the idle state, the
                        // only state where setDataSource is allowed, even if an earlier clip was
                        // still playing.
                        if (page.mediaPlayer.isPlaying()) {
                            page.mediaPlayer.stop();
                        }
                        page.mediaPlayer.reset();
                        try {
                            page.mediaPlayer.setDataSource((String) argument);
                            // prepare() is synchronous and blocks until the file is opened; a
                            // missing or unreadable file lands in the catch below.
                            page.mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On failure the dialog returns to its ready-to-record state:
                            // recording allowed again, counter zeroed, and the prompt rebuilt from
                            // the format string with countdownSeconds.
                            page.isRecordingDone = true;
                            page.elapsedSeconds = 0;
                            page.recordText.setText(String.format(Locale.CHINESE, "\u70b9\u51fb\u5f55\u97f3\uff0c%d\u79d2\u540e\u81ea\u52a8\u7ed3\u675f", page.countdownSeconds));
                            return;
                        }
                        if (!page.mediaPlayer.isPlaying()) {
                            // tickCount receives the view id of the play-record text just before
                            // playback starts.
                            page.tickCount = R.id.tvPlayrecordText;
                            page.mediaPlayer.start();
                        }
                    }
                }
                return;
            }
            case 2: {
                MultiHolder task = (MultiHolder) target;
                Dialog dialog = ((RecordStartListener) task.owner).dialog.dialog;
                // Without a live window there is nothing to show, so the whole branch is skipped.
                if (dialog != null && dialog.getWindow() != null) {
                    try {
                        ClickTextDialog page = ((RecordStartListener) task.owner).dialog;
                        page.stopButton.setImageResource(R.drawable.ic_stop);
                        // When the page is scored, the spinner and waiting text appear while the
                        // recording plays back.
                        if (page.scored) {
                            page.scoreProgress.setVisibility(View.VISIBLE);
                            page.scoreText.setText("\u6b63\u5728\u8bc4\u5206\uff0c\u8bf7\u7a0d\u5019");
                        }
                        page.recordText.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        // progress is set before loading; here the catch only logs, so progress,
                        // the stop icon and the texts stay as already set.
                        page.progress = 3;
                        // No stop() precedes reset here; reset alone brings the player to idle
                        // from any state.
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
                // Same finishing-activity guard as case 1, reached through the exercise's
                // mainActivity.
                if (!((RecordToggleClickListener) task.owner).host.mainActivity.isFinishing()) {
                    exerType8 exercise = ((RecordToggleClickListener) task.owner).host;
                    if (!exercise.stopped) {
                        exercise.scoreLayout.setVisibility(View.VISIBLE);
                        exercise.scoreProgress.setVisibility(View.VISIBLE);
                        // INVISIBLE, so the result layout keeps its space while scoring shows.
                        exercise.shieldLayout.setVisibility(View.INVISIBLE);
                        exercise.scoreText.setText("\u6b63\u5728\u8bc4\u5206\uff0c\u8bf7\u7a0d\u5019...");
                        // Set to 3 before loading and reset to 0 if prepare fails.
                        exercise.attemptIndex = 3;
                        exercise.recordText.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        if (exercise.mediaPlayer.isPlaying()) {
                            exercise.mediaPlayer.stop();
                        }
                        exercise.mediaPlayer.reset();
                        try {
                            exercise.mediaPlayer.setDataSource((String) argument);
                            exercise.mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Resetting again after the failure leaves the player idle rather than
                            // in its error state, so a later attempt can load a new file.
                            exercise.mediaPlayer.reset();
                            exercise.attemptIndex = 0;
                            return;
                        }
                        if (!exercise.mediaPlayer.isPlaying()) {
                            exercise.playingViewId = R.id.tvPlayrecordText;
                            exercise.mediaPlayer.start();
                        }
                    }
                }
                return;
            }
            case 4: {
                goBuy buy = (goBuy) target;
                // payV2 blocks like authV2 in case 0; the result goes to goBuy's handler with code
                // 1.
                Map<String, String> result = new PayTask(buy.mainActivity).payV2((String) argument, true);
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                buy.handler.sendMessage(message);
                return;
            }
            case 5: {
                MultiTaskHolder playback = (MultiTaskHolder) target;
                // The source listener leads to the patternFollow screen; target holds the
                // PatternResult whose score decides whether scoring UI is shown.
                patternFollow follow = ((com.renrovel.cztbkt.columns.pattern.RecordClickListener) playback.source).follow;
                if (!follow.stopped) {
                    follow.playState = 3;
                    int score = ((PatternResult) playback.target).score;
                    com.renrovel.cztbkt.columns.pattern.RecordClickListener listener = (com.renrovel.cztbkt.columns.pattern.RecordClickListener) playback.source;
                    // Example: a score of 0 skips the spinner and keeps the current score text; a
                    // score of 5 shows the spinner and blanks the text.
                    if (score > 0) {
                        follow.scoreProgress.setVisibility(View.VISIBLE);
                        listener.follow.scoreText.setText("");
                    }
                    listener.follow.player.reset();
                    try {
                        listener.follow.player.setDataSource((String) argument);
                        listener.follow.player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On failure only playState goes back to 0; the label and icon are changed
                        // after a successful start, so they stay unchanged.
                        follow.playState = 0;
                        return;
                    }
                    listener.follow.player.start();
                    // The label and icon level 0 are set only once playback has begun.
                    listener.follow.playRecordText.setText("\u70b9\u51fb\u505c\u6b62");
                    listener.follow.recordPlayIcon.setImageLevel(0);
                }
                return;
            }
            case 6: {
                MultiHolder task = (MultiHolder) target;
                // Guard against the activity finishing, then against the screen being stopped.
                if (!((com.renrovel.cztbkt.columns.pattern.RecordPermissionClickListener) task.owner).main.mainActivity.isFinishing()) {
                    patternMain main = ((com.renrovel.cztbkt.columns.pattern.RecordPermissionClickListener) task.owner).main;
                    if (!main.stopped) {
                        main.remainingSeconds = 3;
                        main.recordText.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        if (main.mediaPlayer.isPlaying()) {
                            main.mediaPlayer.stop();
                        }
                        main.mediaPlayer.reset();
                        try {
                            main.mediaPlayer.setDataSource((String) argument);
                            main.mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Failure re-enables recording, zeroes the counter and rebuilds the
                            // prompt from recordLimitSeconds.
                            main.hasRecorded = true;
                            main.remainingSeconds = 0;
                            main.recordText.setText(String.format(Locale.CHINESE, "\u70b9\u51fb\u5f55\u97f3\uff0c%d\u79d2\u540e\u81ea\u52a8\u7ed3\u675f", main.recordLimitSeconds));
                            return;
                        }
                        if (!main.mediaPlayer.isPlaying()) {
                            // currentStep is given the play-record layout id just before start.
                            main.currentStep = R.id.rlPlayRecord;
                            main.mediaPlayer.start();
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
                    // The SongItem's type field plays the role of the score switch, as score does
                    // in case 5.
                    int score = ((SongItem) playback.target).type;
                    com.renrovel.reading.columns.song.RecordClickListener listener = (com.renrovel.reading.columns.song.RecordClickListener) playback.source;
                    if (score > 0) {
                        main.scoreProgressBar.setVisibility(View.VISIBLE);
                        listener.owner.scoreLabel.setText("");
                    }
                    listener.owner.mediaPlayer.reset();
                    try {
                        listener.owner.mediaPlayer.setDataSource((String) argument);
                        listener.owner.mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Rollback after a failed load is left to resetRecording rather than done
                        // field by field here.
                        listener.owner.resetRecording();
                        return;
                    }
                    listener.owner.mediaPlayer.start();
                    listener.owner.playRecordLabel.setText("\u70b9\u51fb\u505c\u6b62");
                    listener.owner.playRecordIcon.setImageLevel(0);
                }
                return;
            }
            case 8: {
                MultiHolder task = (MultiHolder) target;
                TextbookMain main = ((com.renrovel.cztbkt.columns.textbook.RecordClickListener) task.owner).owner;
                if (!main.stopped) {
                    // isSpeaking is cleared and pendingCount set before loading; pendingCount
                    // returns to 0 if prepare fails.
                    main.isSpeaking = false;
                    main.pendingCount = 3;
                    boolean showScore = main.isScored;
                    com.renrovel.cztbkt.columns.textbook.RecordClickListener listener = (com.renrovel.cztbkt.columns.textbook.RecordClickListener) task.owner;
                    if (showScore) {
                        main.scoreProgress.setVisibility(View.VISIBLE);
                        listener.owner.scoreText.setText("");
                    }
                    // Any lesson audio still playing is paused and its button icon restored,
                    // because the same player is reused for the recording.
                    if (listener.owner.player.isPlaying()) {
                        listener.owner.player.pause();
                        listener.owner.playAudioButton.setImageResource(R.drawable.ic_bottom_play);
                    }
                    listener.owner.player.reset();
                    try {
                        TextbookMain page = listener.owner;
                        // currentAudioPath is stored before setDataSource and cleared when prepare
                        // fails.
                        String path = page.currentAudioPath = (String) argument;
                        page.player.setDataSource(path);
                        listener.owner.player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Clearing the path on failure keeps currentAudioPath from naming a file
                        // that never loaded.
                        listener.owner.currentAudioPath = null;
                        listener.owner.pendingCount = 0;
                        return;
                    }
                    // The duration returned by setupTimeDisplay is what startPlayback is driven
                    // by.
                    long duration = listener.owner.setupTimeDisplay(0.0, 0.0);
                    // Playback is started through the page's own method with that duration, not by
                    // calling start() here.
                    listener.owner.startPlayback(duration);
                    TextbookMain page = listener.owner;
                    (page.currentPlayingView = page.playRecordImage).setImageLevel(0);
                }
                return;
            }
            case 9: {
                MultiTaskHolder playback = (MultiTaskHolder) target;
                videoMain main = ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main;
                // This branch has no stopped or finishing check; playState is set at once whenever
                // it runs.
                main.playState = 3;
                // A positive scoreMode on the VideoItem shows the loading bar and blanks the score
                // text before playback.
                if (((VideoItem) playback.target).scoreMode > 0) {
                    main.loadingBar.setVisibility(View.VISIBLE);
                    ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.scoreText.setText("");
                }
                ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.mediaPlayer.reset();
                try {
                    ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.mediaPlayer.setDataSource((String) argument);
                    ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only playState is rolled back; the label and icon are set after start, so a
                    // failure leaves them unchanged.
                    main.playState = 0;
                    return;
                }
                ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.mediaPlayer.start();
                ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.playRecordText.setText("\u70b9\u51fb\u505c\u6b62");
                ((com.renrovel.cztbkt.columns.video.RecordClickListener) playback.source).main.playRecordIcon.setImageLevel(0);
                return;
            }
            case 10: {
                MultiHolder task = (MultiHolder) target;
                // Same finishing-activity guard as the other recording screens.
                if (!((com.renrovel.cztbkt.columns.word.RecordClickListener) task.owner).read.mainActivity.isFinishing()) {
                    WordRead read = ((com.renrovel.cztbkt.columns.word.RecordClickListener) task.owner).read;
                    if (!read.stopped) {
                        read.playState = 3;
                        read.recordText.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        if (read.mediaPlayer.isPlaying()) {
                            read.mediaPlayer.stop();
                        }
                        read.mediaPlayer.reset();
                        try {
                            read.mediaPlayer.setDataSource((String) argument);
                            read.mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Failure turns isAutoPlay on, zeroes playState and rebuilds the
                            // prompt from recordSeconds.
                            read.isAutoPlay = true;
                            read.playState = 0;
                            read.recordText.setText(String.format(Locale.CHINESE, "\u70b9\u51fb\u5f55\u97f3\uff0c%d\u79d2\u540e\u81ea\u52a8\u7ed3\u675f", read.recordSeconds));
                            return;
                        }
                        if (!read.mediaPlayer.isPlaying()) {
                            // pendingIndex receives the play-record text id right before start.
                            read.pendingIndex = R.id.tvPlayrecordText;
                            read.mediaPlayer.start();
                        }
                    }
                }
                return;
            }
            case 11: {
                FileCallback callback = (FileCallback) argument;
                // For kind 11 the File travels in target and the callback in argument; a null
                // callback makes this a no-op.
                if (callback != null) {
                    callback.onFileReady((File) target);
                }
                return;
            }
            case 12: {
                // Kind 12 reverses the roles: the File is in argument and the callback is read
                // from the FileDownloadRunnable, cast to FileCallback, with null again meaning no
                // call.
                FileCallback callback = (FileCallback) ((FileDownloadRunnable) target).callback;
                if (callback != null) {
                    callback.onFileReady((File) argument);
                }
                return;
            }
            case 16: {
                MultiTaskHolder playback = (MultiTaskHolder) target;
                rhymeMain main = ((LanguageCheckListener) playback.source).owner;
                if (!main.stopped) {
                    main.playState = 3;
                    // The RecordItem's size acts as the score switch: above 0 shows the loading
                    // bar and blanks the score text.
                    int score = ((RecordItem) playback.target).size;
                    LanguageCheckListener listener = (LanguageCheckListener) playback.source;
                    if (score > 0) {
                        main.loadingProgress.setVisibility(View.VISIBLE);
                        listener.owner.scoreText.setText("");
                    }
                    listener.owner.mediaPlayer.reset();
                    try {
                        listener.owner.mediaPlayer.setDataSource((String) argument);
                        listener.owner.mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Only playState is reset on failure, matching the pattern and video
                        // branches.
                        listener.owner.playState = 0;
                        return;
                    }
                    listener.owner.mediaPlayer.start();
                    listener.owner.playRecordText.setText("\u70b9\u51fb\u505c\u6b62");
                    listener.owner.playRecordIcon.setImageLevel(0);
                }
                return;
            }
            case 20: {
                // getHeight returns 0 for a view not yet laid out, and that 0 is stored as given.
                int height = ((AppBarLayout) argument).getHeight();
                ((MainActivity) target).appBarHeight = height;
                return;
            }
            case 24: {
                // holder.path must hold an ImageView; the bitmap is set before the view is made
                // visible, so it appears with its image in place.
                BitmapSaveThread holder = (BitmapSaveThread) target;
                ((ImageView) holder.path).setImageBitmap((Bitmap) argument);
                ((ImageView) holder.path).setVisibility(View.VISIBLE);
                return;
            }
            case 26: {
                LoginDialog task = (LoginDialog) target;
                PhoneticFollow follow = (PhoneticFollow) ((WordListAdapter) task.context).source;
                // Skipped when the phonetic screen has stopped, so no audio starts on a screen
                // that is gone.
                if (!follow.stopped) {
                    ((ConfigState) task.content).played = false;
                    PhoneticFollow.playAudio(follow, (String) argument, (ImageView) task.tag);
                }
                return;
            }
            case 27: {
                ImageView ivPlay = ((hbWordMain) target).audioImage;
                ((app.dorralin.ui.WordRecordClickListener) argument).onClick(ivPlay);
                return;
            }
            default: {
                // Every kind with no case of its own arrives here, so target must be a
                // ResultDialog whose game is a ReadRecordStarter.
                ResultDialog task = (ResultDialog) target;
                if (!((ReadRecordStarter) task.game).target.mainActivity.isFinishing()) {
                    hbWordRead read = ((ReadRecordStarter) task.game).target;
                    if (!read.stopped) {
                        // Set to 3 before loading and back to 0 if prepare fails, as in the other
                        // recording branches.
                        read.elapsed = 3;
                        read.recordText.setText("\u6b63\u5728\u64ad\u653e\u60a8\u7684\u5f55\u97f3\u3002");
                        if (read.recordPlayer.isPlaying()) {
                            read.recordPlayer.stop();
                        }
                        read.recordPlayer.reset();
                        try {
                            read.recordPlayer.setDataSource((String) argument);
                            read.recordPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Failure re-enables recording and rebuilds the prompt from
                            // recordSeconds.
                            read.recordEnabled = true;
                            read.elapsed = 0;
                            read.recordText.setText(String.format(Locale.CHINESE, "\u70b9\u51fb\u5f55\u97f3\uff0c%d\u79d2\u540e\u81ea\u52a8\u7ed3\u675f", read.recordSeconds));
                            return;
                        }
                        if (!read.recordPlayer.isPlaying()) {
                            // scoreValue is given the play-record layout id just before start.
                            read.scoreValue = R.id.rlPlayRecord;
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
        // Fills the same three fields as the three-argument constructor, so either one yields an
        // identical runnable.
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }
}
