/*
 * Routes many unrelated asynchronous callbacks to the screen object that asked for them:
 * permission answers, scoring results, loaded bitmaps, ready audio files, finished downloads,
 * settings dialogs and payment-screen prompts. Each instance is built with a kind number and a
 * target. Several callbacks switch on kind, cast target to the owner class that kind belongs to,
 * and then work directly on that owner's public fields: views, players, recorders, timers and
 * lists. Other callbacks ignore kind and cast target to one fixed class, so an instance handed to
 * them must carry that class. A kind and target that do not match make the cast throw
 * ClassCastException.
 */
package com.renrovel.cztbkt.columns.ganhuo;

import app.util.PayUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.BookItem;
import com.renrovel.bookshop.columns.ItemHolder;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.danci.WordBook;
import com.renrovel.cztbkt.columns.pattern.PatternSettingsClickListener;
import com.renrovel.cztbkt.columns.pattern.PatternResult;
import com.renrovel.cztbkt.columns.pattern.RecordClickListener;
import com.renrovel.cztbkt.columns.pattern.RecordPermissionClickListener;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.pattern.patternMain;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.bookshop.columns.selectBook;
import com.renrovel.reading.columns.song.SongItem;
import com.renrovel.reading.columns.song.DownloadSettingsClickListener;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.cztbkt.columns.tingxie.DtTextOnline;
import com.renrovel.cztbkt.columns.tingxie.DtTextPaper;
import com.renrovel.cztbkt.columns.tingxie.DtWordOnline;
import com.renrovel.cztbkt.columns.tingxie.DtWordPaper;
import com.renrovel.cztbkt.columns.video.VideoItem;
import com.renrovel.cztbkt.columns.video.ContinueClickListener;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.cztbkt.columns.word.WordList;
import com.renrovel.cztbkt.columns.word.WordItemPlayListener;
import com.renrovel.cztbkt.columns.word.WordMain;
import com.renrovel.cztbkt.columns.word.PlaybackTicker;
import com.renrovel.cztbkt.columns.word.WordAudioCallback;
import com.renrovel.cztbkt.columns.word.WordMainPlayListener;
import com.renrovel.cztbkt.columns.word.WordRead;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.ConstantsHolder;
import com.renrovel.speech.utilitis.DataCallback;
import com.renrovel.speech.utilitis.DialogActions;
import com.renrovel.speech.utilitis.FileCallback;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.InfoDialogListener;
import com.renrovel.speech.utilitis.ProgressListener;
import com.renrovel.speech.utilitis.TaskCallback;
import com.renrovel.cztbkt.wxapi.WXPayEntryActivity;

import app.model.BookSession;
import app.model.PracticeConfig;
import app.model.BookSummary;
import com.renrovel.bookshop.columns.SelectBookItemListener;
import com.renrovel.cztbkt.columns.exercisedialog.classMain;
import elnorix.ServerResponseHandler;
import runner.DispatchRunnable;
import app.dispatch.RecordItem;
import dialogs.ResultDialog;
import app.dispatch.SettingsClickListener;
import app.snackbar.MultiTaskHolder;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * One class implements all eight listener interfaces, so one instance can be handed to a loader, a
 * dialog or a permission request. Which method runs depends on the interface the caller holds, and
 * what that method does depends on kind.
 */
public final class DownloadCallback implements BitmapCallback, DataCallback, InfoDialogListener, TaskCallback, ProgressListener, DialogActions,
        FileCallback, com.renrovel.speech.utilitis.LanguageCheckListener {
    // Selects which screen and which owner object this callback serves.
    public final int kind;
    /**
     * Owner whose fields the callbacks update. It is typed Object, so nothing checks at
     * construction that it fits kind; the only check is the cast inside each callback.
     */
    public final Object target;

    /**
     * Stores the pair as given with no validation. Both fields are final, so an instance serves
     * the same screen for its whole life.
     */
    public DownloadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * This method and the five private ones below take progress values and do nothing with them,
     * because their bodies are empty.
     */
    private final void ignoreProgress(Integer... integers) {
    }

    private final void skipProgress(Integer... integers) {
    }

    private final void dropProgress(Integer... integers) {
    }

    private final void discardProgress(Integer... integers) {
    }

    private final void muteProgress(Integer... integers) {
    }

    private final void swallowProgress(Integer... integers) {
    }

    @Override
    public void onResult(int result, int screenIndex) {
        // Acts only when screenIndex is 8 and result is 1; every other pair returns with no
        // effect. Target is read as a SelectBookItemListener whatever kind holds. The id of its
        // BookItem is saved before MainApp.resetState() runs.
        if (screenIndex == 8 && result == 1) {
            MainApp app = MainApp.instance;
            SelectBookItemListener holder = (SelectBookItemListener) target;
            BookSession.saveCurrentBook(app, ((BookItem) holder.book).bookId);
            MainApp.resetState();
            // The Advert screen gets hasadv set to 0. It is started through the selectBook
            // activity held by the listener, although the Intent is built on the application
            // instance.
            Intent intent = new Intent(MainApp.instance, Advert.class);
            intent.putExtra("hasadv", 0);
            ((selectBook) holder.screen).startActivity(intent);
        }
    }

    @Override
    public void onCancel() {
        // Both branches do the same work: target is cast to ServerResponseHandler, its target is
        // read, and the app exits. The cast comes first, so a target of another class throws
        // ClassCastException instead of exiting.
        switch (kind) {
            case 24: {
                Object owner = ((ServerResponseHandler) target).target;
                MainApp.exitApp();
                return;
            }
            default: {
                Object owner = ((ServerResponseHandler) target).target;
                MainApp.exitApp();
                return;
            }
        }
    }

    @Override
    public void onConfirm() {
        // Confirming also ends the app for every kind. Unlike onCancel it never touches target, so
        // any target works here.
        switch (kind) {
            case 24:
                MainApp.exitApp();
                return;
            default:
                MainApp.exitApp();
                return;
        }
    }

    @Override
    public void onProgress(Integer... integers) {
        // Progress updates are accepted and ignored; only kind is copied into a local.
        int current = kind;
    }

    @Override
    public void onData(int[] values, int requestCode) {
        // Handles the answer to a permission request, and only request code 9 is acted on. Values
        // is read as grant results. An empty array, or a first entry other than 0
        // (PackageManager.PERMISSION_GRANTED), counts as denied and shows the toast saying there
        // is no recording permission. Kinds not listed fall into default, which needs the word
        // screen's RecordClickListener.
        Object obj = target;
        switch (kind) {
            case 4:
                if (requestCode == 9) {
                    int length = values.length;
                    RecordClickListener listener = (RecordClickListener) obj;
                    patternFollow trackController = listener.follow;
                    // Recording needs a chosen sentence. With no tracks at all nothing happens and
                    // no toast appears. An index outside 0..count-1, or a null entry, shows the
                    // toast asking the user to tap a sentence to read along.
                    if (length > 0 && values[0] == 0) {
                        int count = trackController.trackCount;
                        if (count > 0) {
                            int index = trackController.currentIndex;
                            if (index >= 0 && index < count) {
                                PatternResult track = (PatternResult) trackController.tracks.get(index);
                                if (track == null) {
                                    Toast.makeText(trackController.mainActivity, "请点击选择跟读的句子。", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Playback halts before recording: the state becomes 1, the
                                    // video pauses, and the play button shows the play icon with
                                    // tag 1 to match.
                                    trackController.playState = 1;
                                    trackController.videoView.pause();
                                    trackController.playButton.setImageResource(R.drawable.ic_bottom_play);
                                    trackController.playButton.setTag(1);
                                    MediaPlayer player = trackController.player;
                                    // The player is stopped only while isPlaying() reports true,
                                    // and a null player is skipped.
                                    if (player != null && player.isPlaying()) {
                                        trackController.player.stop();
                                    }
                                    // A countdown left from an earlier take is cancelled and
                                    // cleared, so it does not run alongside the one started below.
                                    CountDownTimer timer = trackController.countDownTimer;
                                    if (timer != null) {
                                        timer.cancel();
                                        trackController.countDownTimer = null;
                                    }
                                    // An earlier recorder is stopped and dropped before a new one
                                    // is assigned. If stop() throws IllegalStateException, the
                                    // trace is printed and recording goes ahead anyway.
                                    AudioRecorder audioTask = trackController.audioTask;
                                    if (audioTask != null) {
                                        try {
                                            audioTask.stop();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                        trackController.audioTask = null;
                                    }
                                    // Labels switch to the recording state: the record label reads
                                    // "点击停止" (tap to stop) and the play-record label "正在录音"
                                    // (recording). The icon levels and shields are reset and the
                                    // old score is cleared.
                                    trackController.recordText.setText("点击停止");
                                    trackController.recordIcon.setImageLevel(0);
                                    trackController.playRecordText.setText("正在录音");
                                    trackController.recordPlayIcon.setImageLevel(0);
                                    trackController.resetShields();
                                    trackController.scoreText.setText("");
                                    // The progress display is set to the full window,
                                    // pauseDuration, at position 0. This is the same length the
                                    // timer below is given.
                                    trackController.showProgress(trackController.pauseDuration, 0);
                                    // The take is named userId_count, so the same user recording
                                    // the same sentence always gets the same name. For example,
                                    // user 42 on sentence 7 gives "42_7", which is joined to
                                    // audioDir.
                                    String fileName = MainApp.settings.userId + "_" + track.count;
                                    String strFilePathName = PayUtils.appendTwoStrings(new StringBuilder(), trackController.audioDir, fileName);
                                    // Cases 5, 10 and default reuse a recorder that is already
                                    // present. This case always takes ConstantsHolder.instance,
                                    // because the old reference was cleared above.
                                    // currentAudioPath gets a new 8-character random string on
                                    // every take.
                                    trackController.audioTask = ConstantsHolder.instance;
                                    trackController.currentAudioPath = AppUtils.generateRandomString(8);
                                    // MultiTaskHolder receives the listener, full path, sentence
                                    // and short name with tag 3. The song and video screens pass 4
                                    // and 5 in the same place.
                                    trackController.audioTask.prepare(strFilePathName, new app.snackbar.MultiTaskHolder(listener, strFilePathName, track, fileName, 3));
                                    // The recorder starts before the countdown, which runs for
                                    // pauseDuration. The timer is kept in countDownTimer so the
                                    // cancel step above finds it on the next take.
                                    trackController.audioTask.start();
                                    (trackController.countDownTimer = new DelayedActionTimer(trackController, trackController.pauseDuration)).start();
                                }
                            } else {
                                Toast.makeText(trackController.mainActivity, "请点击选择跟读的句子。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(trackController.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case 5:
                if (requestCode == 9) {
                    int length3 = values.length;
                    RecordPermissionClickListener listener = (RecordPermissionClickListener) obj;
                    patternMain controller = listener.main;
                    // The pattern screen makes no sentence check. currentPattern.id names the
                    // file, so currentPattern must be set. A recorder is created only when none
                    // exists; otherwise the present one is prepared again.
                    if (length3 > 0 && values[0] == 0) {
                        controller.recordPlayImage.setImageLevel(0);
                        controller.recordButton.setImageResource(R.drawable.ic_record_u);
                        String fileName2 = MainApp.settings.userId + "_" + controller.currentPattern.id;
                        String strFilePathName2 = PayUtils.appendTwoStrings(new StringBuilder(), controller.patternDir, fileName2);
                        if (controller.audioRecorder == null) {
                            controller.audioRecorder = ConstantsHolder.instance;
                        }
                        // The file name is userId_id, stored in patternDir. 17 tells the
                        // callback which screen it serves.
                        controller.audioRecorder.prepare(strFilePathName2, new click.MultiHolder(listener, strFilePathName2, fileName2, 17));
                        (controller.countdownTimer = new DelayedActionTimer(controller, controller.recordLimitSeconds * 1000)).start();
                        // Unlike case 4, the timer starts before the recorder. recordLimitSeconds
                        // is in seconds and is multiplied by 1000, so a 10-second limit gives
                        // 10000.
                        controller.audioRecorder.start();
                    } else {
                        Toast.makeText(controller.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case 8:
                if (requestCode == 9) {
                    int length7 = values.length;
                    com.renrovel.reading.columns.song.RecordClickListener listener3 = (com.renrovel.reading.columns.song.RecordClickListener) obj;
                    songMain track4 = listener3.owner;
                    if (length7 > 0 && values[0] == 0) {
                        // Mirrors case 4 with the song screen's fields. The list is songList, the
                        // window is scoreWindowMs, the file is named after the item's index, and
                        // the holder tag is 4.
                        int count = track4.songCount;
                        if (count > 0) {
                            int i5 = track4.currentIndex;
                            if (i5 >= 0 && i5 < count) {
                                SongItem track5 = (SongItem) track4.songList.get(i5);
                                if (track5 == null) {
                                    Toast.makeText(track4.mainActivity, "请点击选择跟读的句子。", Toast.LENGTH_SHORT).show();
                                } else {
                                    track4.playState = 1;
                                    track4.videoView.pause();
                                    track4.playButton.setImageResource(R.drawable.ic_bottom_play);
                                    track4.playButton.setTag(1);
                                    MediaPlayer player = track4.mediaPlayer;
                                    if (player != null && player.isPlaying()) {
                                        track4.mediaPlayer.stop();
                                    }
                                    CountDownTimer timer = track4.countDownTimer;
                                    if (timer != null) {
                                        timer.cancel();
                                        track4.countDownTimer = null;
                                    }
                                    AudioRecorder recorder = track4.recorder;
                                    if (recorder != null) {
                                        try {
                                            recorder.stop();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                        track4.recorder = null;
                                    }
                                    track4.recordLabel.setText("点击停止");
                                    track4.recordIcon.setImageLevel(0);
                                    track4.playRecordLabel.setText("正在录音");
                                    track4.playRecordIcon.setImageLevel(0);
                                    track4.resetShields();
                                    track4.scoreLabel.setText("");
                                    // updateSeekLabels gets the full scoring window and 0,
                                    // matching the length of the timer started below.
                                    track4.updateSeekLabels(track4.scoreWindowMs, 0);
                                    String str2 = MainApp.settings.userId + "_" + track5.index;
                                    String strFilePathName4 = PayUtils.appendTwoStrings(new StringBuilder(), track4.audioTempDir, str2);
                                    track4.recorder = ConstantsHolder.instance;
                                    // pendingText gets a new 8-character random string on every
                                    // take, as currentAudioPath does in case 4.
                                    track4.pendingText = AppUtils.generateRandomString(8);
                                    track4.recorder.prepare(strFilePathName4, new MultiTaskHolder(listener3, strFilePathName4, track5, str2, 4));
                                    track4.recorder.start();
                                    (track4.countDownTimer = new DelayedActionTimer(track4, track4.scoreWindowMs)).start();
                                }
                            } else {
                                Toast.makeText(track4.mainActivity, "请点击选择跟读的句子。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(track4.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case 10:
                if (requestCode == 9) {
                    int length9 = values.length;
                    com.renrovel.cztbkt.columns.textbook.RecordClickListener segment2 = (com.renrovel.cztbkt.columns.textbook.RecordClickListener) obj;
                    TextbookMain sessionText = segment2.owner;
                    if (length9 > 0 && values[0] == 0) {
                        // The textbook screen checks only that selectedPosition is not negative,
                        // then requires scoreSeconds of at least 1. With 0 or less, nothing
                        // happens and no toast appears.
                        if (sessionText.selectedPosition < 0) {
                            Toast.makeText(sessionText.mainActivity, "请点击选择跟读的句子。", Toast.LENGTH_SHORT).show();
                        } else if (sessionText.scoreSeconds >= 1) {
                            // pendingCount is set to 1 before the take. The file name uses the
                            // chosen position, so user 42 at position 3 gives "42_3".
                            sessionText.pendingCount = 1;
                            String str3 = MainApp.settings.userId + "_" + sessionText.selectedPosition;
                            String strFilePathName5 = PayUtils.appendTwoStrings(new StringBuilder(), sessionText.audioBaseDir, str3);
                            if (sessionText.audioRecorder == null) {
                                sessionText.audioRecorder = ConstantsHolder.instance;
                            }
                            // Here the recorder is prepared first, then playback is stopped and
                            // the display reset. The recorder is started last, after the timers
                            // are in place.
                            sessionText.audioRecorder.prepare(strFilePathName5, new click.MultiHolder(segment2, strFilePathName5, str3, 21));
                            sessionText.stopPlayback();
                            sessionText.recordImage.setImageLevel(0);
                            sessionText.playRecordImage.setImageLevel(0);
                            // Both time labels and the seek bar go back to zero so the bar starts
                            // from the beginning of the take.
                            sessionText.startTimeText.setText("0:00.000");
                            sessionText.progressText.setText("0:00.000");
                            sessionText.audioSeekBar.setProgress(0);
                            // The end label shows scoreSeconds as minutes, seconds and zero
                            // milliseconds. For 75: 75 / 60 = 1 and 75 - 60 = 15, giving
                            // "1:15.000". For 5 the result is "0:05.000".
                            int totalSeconds = sessionText.scoreSeconds;
                            int endTime = totalSeconds / 60;
                            String s = String.format(Locale.CHINESE, "%d:%02d.%03d", Integer.valueOf(endTime),
                                    Integer.valueOf(totalSeconds - endTime * 60), Integer.valueOf(0));
                            sessionText.endTimeText.setText(s);
                            // The bar's maximum is the window in milliseconds (75 seconds gives
                            // 75000), the same value given to the timer below.
                            sessionText.audioSeekBar.setMax(sessionText.scoreSeconds * 1000);
                            sessionText.audioSeekBar.setProgress(0);
                            sessionText.playAudioButton.setImageResource(R.drawable.ic_pause);
                            // Both playTimer and autoPlayTimer are cancelled and cleared before
                            // autoPlayTimer is reused for the recording window. This way no
                            // earlier countdown keeps running beside the new one.
                            CountDownTimer playTimer = sessionText.playTimer;
                            if (playTimer != null) {
                                playTimer.cancel();
                                sessionText.playTimer = null;
                            }
                            CountDownTimer autoPlayTimer = sessionText.autoPlayTimer;
                            if (autoPlayTimer != null) {
                                autoPlayTimer.cancel();
                                sessionText.autoPlayTimer = null;
                            }
                            (sessionText.autoPlayTimer = new DelayedActionTimer(sessionText, sessionText.scoreSeconds * 1000)).start();
                            sessionText.audioRecorder.start();
                        }
                    } else {
                        Toast.makeText(sessionText.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case 16:
                if (requestCode == 9) {
                    int length13 = values.length;
                    com.renrovel.cztbkt.columns.video.RecordClickListener itemHolder2 = (com.renrovel.cztbkt.columns.video.RecordClickListener) obj;
                    videoMain track8 = itemHolder2.main;
                    if (length13 > 0 && values[0] == 0) {
                        // Same sequence as case 4 on the video screen. It uses trackList, holdTime
                        // as the window, the item's part in the file name, and holder tag 5.
                        int count = track8.trackCount;
                        if (count > 0) {
                            int i7 = track8.currentIndex;
                            if (i7 >= 0 && i7 < count) {
                                VideoItem track9 = (VideoItem) track8.trackList.get(i7);
                                if (track9 == null) {
                                    Toast.makeText(track8.mainActivity, "请点击选择跟读的句子。", Toast.LENGTH_SHORT).show();
                                } else {
                                    track8.playState = 1;
                                    track8.videoView.pause();
                                    track8.playButton.setImageResource(R.drawable.ic_bottom_play);
                                    track8.playButton.setTag(1);
                                    MediaPlayer player = track8.mediaPlayer;
                                    if (player != null && player.isPlaying()) {
                                        track8.mediaPlayer.stop();
                                    }
                                    CountDownTimer timer = track8.countDownTimer;
                                    if (timer != null) {
                                        timer.cancel();
                                        track8.countDownTimer = null;
                                    }
                                    AudioRecorder recorder = track8.recorder;
                                    if (recorder != null) {
                                        try {
                                            recorder.stop();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                        track8.recorder = null;
                                    }
                                    track8.recordText.setText("点击停止");
                                    track8.recordIcon.setImageLevel(0);
                                    track8.playRecordText.setText("正在录音");
                                    track8.playRecordIcon.setImageLevel(0);
                                    track8.resetShields();
                                    track8.scoreText.setText("");
                                    track8.updateSeekLabels(track8.holdTime, 0);
                                    String fileName4 = MainApp.settings.userId + "_" + track9.part;
                                    String strFilePathName7 = PayUtils.appendTwoStrings(new StringBuilder(), track8.audioTempDir, fileName4);
                                    track8.recorder = ConstantsHolder.instance;
                                    track8.pendingText = AppUtils.generateRandomString(8);
                                    track8.recorder.prepare(strFilePathName7, new MultiTaskHolder(itemHolder2, strFilePathName7, track9, fileName4, 5));
                                    track8.recorder.start();
                                    (track8.countDownTimer = new DelayedActionTimer(track8, track8.holdTime)).start();
                                }
                            } else {
                                Toast.makeText(track8.mainActivity, "请点击选择跟读的句子。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(track8.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            default:
                if (requestCode == 9) {
                    int length = values.length;
                    com.renrovel.cztbkt.columns.word.RecordClickListener startRec = (com.renrovel.cztbkt.columns.word.RecordClickListener) obj;
                    // Default serves every kind not listed above and assumes the target is the
                    // word screen's RecordClickListener.
                    WordRead wordRead = startRec.read;
                    if (length > 0 && values[0] == 0) {
                        // No index check is made here. currentWord.wordId names the file, so a
                        // word must be loaded.
                        wordRead.playRecordImage.setImageLevel(0);
                        wordRead.recordImage.setImageResource(R.drawable.ic_record_u);
                        String str5 = MainApp.settings.userId + "_" + wordRead.currentWord.wordId;
                        // Unlike the other screens, the path starts from MainApp.filesDirPath plus
                        // "/book". The current book id, "/audio/" and the userId_wordId name are
                        // then passed to appendIntAndTwoStrings.
                        String strRecPath = PayUtils.appendIntAndTwoStrings(new StringBuilder().append(MainApp.filesDirPath)
                                .append("/book"), MainApp.adConfig.bookId, "/audio/", str5);
                        if (wordRead.audioRecorder == null) {
                            wordRead.audioRecorder = ConstantsHolder.instance;
                        }
                        // The result goes to a ResultDialog with tag 25 instead of a holder
                        // object. The countdown of recordSeconds * 1000 starts before recording
                        // does.
                        wordRead.audioRecorder.prepare(strRecPath, new ResultDialog(startRec, strRecPath, str5, 25));
                        (wordRead.countDownTimer = new DelayedActionTimer(wordRead, wordRead.recordSeconds * 1000)).start();
                        wordRead.audioRecorder.start();
                    } else {
                        // This is the only screen that resets its state on denial: playState
                        // returns to 0 before the toast.
                        wordRead.playState = 0;
                        Toast.makeText(wordRead.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
        }
    }

    @Override
    public void onResult(int code, String score, int shieldCount, String comment, String detail) {
        // Receives a scoring result for the word-reading screen, and target is cast to WordRead
        // whatever kind holds. Nothing happens once the activity is finishing or the screen is
        // stopped, so views of a closing screen are left alone.
        WordRead wordRead = (WordRead) target;
        if (!wordRead.mainActivity.isFinishing() && !wordRead.stopped) {
            // Only code 0 updates the best score and the shields. Any other code hides the
            // shields, but the score text and comment below are still shown.
            if (code == 0) {
                // The score string is parsed as a decimal and scaled by 10 to compare with
                // readScore, which holds tenths as an int; "8.6" gives 86.0. A score that is not a
                // number throws NumberFormatException. The stored value is the truncated product,
                // so "7.25" stores 72. A later "7.25" passes the strict greater-than test again
                // (72.5 > 72).
                double dVal = Double.parseDouble(score) * 10.0d;
                BookSummary currentWord = wordRead.currentWord;
                if (dVal > currentWord.readScore) {
                    currentWord.readScore = (int) (Double.parseDouble(score) * 10.0d);
                    // readStars takes the shield count only when the best score improves.
                    wordRead.currentWord.readStars = shieldCount;
                    BookInfo.UnitInfo unitInfo = wordRead.unitInfo;
                    // The new best is sent only when the unit's _id is not negative. Otherwise it
                    // stays local, and the scores are still refreshed below.
                    if (unitInfo._id >= 0) {
                        // The eight strings go in this order: the fixed 111, the unit's question
                        // count, the word id, the word's question count plus 2, and then the read,
                        // write, listen and speak scores in tenths.
                        String strBookId = String.valueOf(unitInfo.m_questionCount);
                        String strUnitId = String.valueOf(wordRead.currentWord.wordId);
                        String strTestId = String.valueOf(wordRead.currentWord.questions.size() + 2);
                        String strScore = String.valueOf(wordRead.currentWord.readScore);
                        String strSetId = String.valueOf(wordRead.currentWord.writeScore);
                        String strLessonId = String.valueOf(wordRead.currentWord.listenScore);
                        String strQuestionId = String.valueOf(wordRead.currentWord.speakScore);
                        new ApiRequestTask(wordRead.mainActivity)
                                .submitWord(String.valueOf(111), strBookId, strUnitId, strTestId, strScore, strSetId, strLessonId, strQuestionId);
                    }
                    wordRead.refreshScores();
                }
                // The best score is shown by dividing tenths by 10 and formatting with one
                // decimal, so 86 gives "8.6" and 90 gives "9.0". The prefix "本人最高得分：" means
                // personal best score.
                String hisScore = new DecimalFormat("0.0").format(wordRead.currentWord.readScore / 10.0f);
                Locale locale = Locale.CHINESE;
                String hisScoreLine = PayUtils.concatTwo("本人最高得分：", hisScore);
                wordRead.hisScoreText.setText(hisScoreLine);
                wordRead.hisScoreLayout.setVisibility(View.VISIBLE);
                // The five shields fill up to shieldCount. With 3, shields 1 to 3 use the full_d
                // image and shields 4 and 5 use full_u. With 0 or less, all five use full_u; with
                // 5 or more, all five are filled.
                if (shieldCount >= 1) {
                    wordRead.shieldImage1.setImageResource(R.drawable.ic_shield_full_d);
                } else {
                    wordRead.shieldImage1.setImageResource(R.drawable.ic_shield_full_u);
                }
                if (shieldCount >= 2) {
                    wordRead.shieldImage2.setImageResource(R.drawable.ic_shield_full_d);
                } else {
                    wordRead.shieldImage2.setImageResource(R.drawable.ic_shield_full_u);
                }
                if (shieldCount >= 3) {
                    wordRead.shieldImage3.setImageResource(R.drawable.ic_shield_full_d);
                } else {
                    wordRead.shieldImage3.setImageResource(R.drawable.ic_shield_full_u);
                }
                if (shieldCount >= 4) {
                    wordRead.shieldImage4.setImageResource(R.drawable.ic_shield_full_d);
                } else {
                    wordRead.shieldImage4.setImageResource(R.drawable.ic_shield_full_u);
                }
                if (shieldCount >= 5) {
                    wordRead.shieldImage5.setImageResource(R.drawable.ic_shield_full_d);
                } else {
                    wordRead.shieldImage5.setImageResource(R.drawable.ic_shield_full_u);
                }
                wordRead.shieldLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the shield row's space in the layout.
                wordRead.shieldLayout.setVisibility(View.INVISIBLE);
            }

            // These steps run for every code: the raw score string follows "得分：" (score), the
            // comment is shown, and isPlaying becomes true.
            wordRead.scoreLayout.setVisibility(View.VISIBLE);
            Locale locale = Locale.CHINESE;
            String sNo = "得分：".concat(score);
            wordRead.scoreText.setText(sNo);
            wordRead.commentText.setText(comment);
            wordRead.isPlaying = true;
            // In auto mode the record controls are reset for the next take. The label says
            // recording ends by itself after recordSeconds seconds.
            if (wordRead.isAutoPlay) {
                String recordStr = String.format(locale, "点击录音，%d秒后自动结束", Integer.valueOf(wordRead.recordSeconds));
                wordRead.recordText.setText(recordStr);
                wordRead.recordImage.setImageResource(R.drawable.ic_record);
                ImageFragment.updateImageLevel(wordRead.playRecordImage);
            }
        }
    }

    @Override
    public void onStatusChanged(int result) {
        // Handles the prompt on the payment-result screen; target is treated as a
        // WXPayEntryActivity whatever kind holds. Result 1 saves the advert flag as 1, opens the
        // store rating page and returns without closing the screen. Any other result closes it
        // with finishDelayed(1000), as onFinished does.
        WXPayEntryActivity activity = (WXPayEntryActivity) target;
        if (result == 1) {
            AppUtils.saveAdvertFlag(activity, 1);
            AppUtils.openAppStoreForRating(activity);
            return;
        }
        int state = WXPayEntryActivity.resultCode;
        activity.finishDelayed(1000);
    }

    public void applyTextbookSettings(int result, int speechRate, int readTime, int textMode, int loopMode, boolean originalSound, boolean showDetail, boolean continueReading) {
        // Applies the textbook settings dialog, so target must be the textbook BaseFragment. The
        // settings button gets its gray icon back whatever the result, and result 0 changes
        // nothing else.
        com.renrovel.cztbkt.columns.textbook.BaseFragment settings = (com.renrovel.cztbkt.columns.textbook.BaseFragment) target;
        TextbookMain textbook = settings.main;
        Drawable drawableVar = textbook.getResources().getDrawable(R.drawable.ic_settings_gray);
        settings.button.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, drawableVar, (Drawable) null, (Drawable) null);
        if (result != 0) {
            // originalSound is stored first, before any check that can return.
            textbook.originalSound = originalSound;
            int currentSpeed = textbook.textSpeed;
            int index = 0;
            // A new speech rate needs a player. If textbook.player is null the method returns
            // here. Read time, detail, text, loop and continue values then stay as they were,
            // while originalSound has already changed.
            if (speechRate != currentSpeed) {
                if (textbook.player == null) {
                    return;
                }
                // The rate is stored only on API 23 or later. Below that, textSpeed is forced to
                // 10 and a toast says the Android version is too low to set the speed.
                if (Build.VERSION.SDK_INT >= 23) {
                    textbook.textSpeed = speechRate;
                } else {
                    textbook.textSpeed = 10;
                    Toast.makeText(textbook.mainActivity, "您的安卓版本过低，无法设置语速。", Toast.LENGTH_SHORT).show();
                }
            }
            if (readTime != textbook.readTimeSeconds) {
                textbook.readTimeSeconds = readTime;
            }
            if (showDetail != textbook.showDetail) {
                textbook.showDetail = showDetail;
                // Turning the detail view on closes an open read-along panel. When pronunButton's
                // tag is TRUE it becomes FALSE, the panel is hidden, and the button gets the
                // record icon and the "跟读" (read along) label. The tag is unboxed to boolean, so
                // it must hold a Boolean; a null tag throws NullPointerException.
                if (showDetail && (Boolean) textbook.pronunButton.getTag()) {
                    textbook.pronunButton.setTag(Boolean.FALSE);
                    textbook.pronunLayout.setVisibility(View.GONE);
                    textbook.pronunButton.setCompoundDrawablesWithIntrinsicBounds((Drawable) null,
                            textbook.getResources().getDrawable(R.drawable.ic_bottom_record), (Drawable) null, (Drawable) null);
                    textbook.pronunButton.setText("跟读");
                }
                // The new flag is copied to every sentence, and the adapter is notified so the
                // list redraws with it.
                for (int progress = 0; progress < textbook.sentenceList.size(); progress++) {
                    ((PracticeConfig) textbook.sentenceList.get(progress)).showDetail = textbook.showDetail;
                }
                textbook.sentenceAdapter.notifyDataSetChanged();
            }
            // A changed text mode is copied to every sentence the same way. The loop starts index
            // at 0 from its declaration above.
            if (textMode != textbook.textDisplayMode) {
                textbook.textDisplayMode = textMode;
                for (; index < textbook.sentenceList.size(); index++) {
                    ((PracticeConfig) textbook.sentenceList.get(index)).textDisplayMode = textbook.textDisplayMode;
                }
                textbook.sentenceAdapter.notifyDataSetChanged();
            }
            if (loopMode != textbook.loopMode) {
                textbook.loopMode = loopMode;
            }
            // Turning continuous reading on closes an open read-along panel just as showDetail
            // does, but no sentence is updated.
            if (continueReading != textbook.continueReading) {
                textbook.continueReading = continueReading;
                if (continueReading && (Boolean) textbook.pronunButton.getTag()) {
                    textbook.pronunButton.setTag(Boolean.FALSE);
                    textbook.pronunLayout.setVisibility(View.GONE);
                    textbook.pronunButton.setCompoundDrawablesWithIntrinsicBounds((Drawable) null,
                            textbook.getResources().getDrawable(R.drawable.ic_bottom_record), (Drawable) null, (Drawable) null);
                    textbook.pronunButton.setText("跟读");
                }
            }
        }
    }

    @Override
    public void onFinished() {
        // Closes the payment-result screen after a delay of 1000. Target must be a
        // WXPayEntryActivity whatever kind holds.
        int state = WXPayEntryActivity.resultCode;
        ((WXPayEntryActivity) target).finishDelayed(1000);
    }

    /**
     * FileUtils.loadOrDownload hands the loaded or downloaded audio file here; it plays as in
     * playAudioFile.
     */
    @Override
    public void onFileReady(File file) {
        playAudioFile(file);
    }

    public void playAudioFile(File audioFile) {
        // Plays a ready file on a word screen's MediaPlayer. Kind 18 uses the word list reached
        // through WordItemPlayListener, and kind 20 the WordMain owner of a PlaybackTicker. Other
        // kinds use the WordMain behind a WordAudioCallback whose owner is a WordMainPlayListener.
        switch (kind) {
            case 18: {
                WordList wordList = ((WordItemPlayListener) target).wordList;
                // Nothing plays when getActivity() returns null, so a file that arrives after the
                // screen has been detached is dropped. A null player is also skipped.
                if (wordList.getActivity() != null) {
                    MediaPlayer player = wordList.mediaPlayer;
                    if (player != null) {
                        // reset() returns the player to the idle state, which MediaPlayer requires
                        // before setDataSource can be called on a player that was used before.
                        player.reset();
                        try {
                            wordList.mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                            // prepare() is synchronous, so start() runs only once the file is
                            // loaded. An IOException from the path or from prepare is logged, and
                            // playback is abandoned.
                            wordList.mediaPlayer.prepare();
                        } catch (IOException exception) {
                            Log.e("WordList", "playAudio Error", exception);
                            return;
                        }
                        wordList.mediaPlayer.start();
                    }
                }
                return;
            }
            case 20: {
                WordMain wordMain = ((PlaybackTicker) target).owner;
                if (wordMain.getActivity() != null) {
                    MediaPlayer player = wordMain.mediaPlayer;
                    if (player != null) {
                        // Same steps as kind 18 on WordMain's player, with reset() inside the try
                        // block and errors logged under the WordMain tag.
                        try {
                            player.reset();
                            wordMain.mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                            wordMain.mediaPlayer.prepare();
                        } catch (IOException e) {
                            Log.e("WordMain", "playAudio Error", e);
                            return;
                        }
                        wordMain.mediaPlayer.start();
                    }
                }
                return;
            }
            default: {
                WordAudioCallback task = (WordAudioCallback) target;
                // The owner is cast to WordMainPlayListener once for the check and again for the
                // steps below; both casts reach the same WordMain.
                if (((WordMainPlayListener) task.owner).wordMain.getActivity() != null) {
                    WordMainPlayListener wordMainListener = (WordMainPlayListener) task.owner;
                    MediaPlayer player = wordMainListener.wordMain.mediaPlayer;
                    if (player != null) {
                        try {
                            player.reset();
                            wordMainListener.wordMain.mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                            wordMainListener.wordMain.mediaPlayer.prepare();
                        } catch (IOException e) {
                            Log.e("WordMain", "playAudio Error", e);
                            return;
                        }
                        wordMainListener.wordMain.mediaPlayer.start();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Puts a loaded bitmap into the image view chosen by kind. Kinds 0 and 1 reach classMain's
        // slide image, through a BackClickListener6 target or a DispatchRunnable payload. Kind 2
        // fills an ItemHolder's icon, and any other kind fills the WordMain word image.
        switch (kind) {
            case 0:
                ((classMain) ((BackClickListener6) target).target).slideImageView.setImageBitmap(bitmap);
                return;
            case 1:
                ((classMain) ((DispatchRunnable) target).payload).slideImageView.setImageBitmap(bitmap);
                return;
            case 2:
                ((ItemHolder) target).iconView.setImageBitmap(bitmap);
                return;
            default:
                ((WordMain) target).wordImageView.setImageBitmap(bitmap);
                return;
        }
    }

    public void applySpeedSettings(int result, int textMode, boolean originalSound, boolean readContinue, int completeMode) {
        // Applies the follow-reading settings dialog for one of four screens: kind 3 is the
        // pattern follow screen, 7 the song screen, 15 the video screen, and any other kind the
        // rhyme screen. Note that the arguments arrive as textMode, originalSound, readContinue,
        // completeMode.
        switch (kind) {
            case 3: {
                PatternSettingsClickListener listener2 = (PatternSettingsClickListener) target;
                patternFollow follow = listener2.follow;
                // The gray icon is restored before the result is checked, so it resets on cancel
                // too. Result 0 keeps every setting.
                Drawable drawable3 = follow.getResources().getDrawable(R.drawable.ic_settings_gray);
                listener2.button.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, drawable3, (Drawable) null, (Drawable) null);
                if (result != 0) {
                    // Sound, completion mode and the continue flag are copied without comparison.
                    // The text mode is copied only when it changes, because a change also rewrites
                    // each item and refreshes the list.
                    follow.originalSound = originalSound;
                    follow.completeMode = completeMode;
                    follow.readTextContinue = readContinue;
                    if (textMode != follow.showTextMode) {
                        follow.showTextMode = textMode;
                        // The loop runs to trackCount, not tracks.size(), so the list must hold at
                        // least trackCount items or get() throws IndexOutOfBoundsException. Each
                        // item's level takes the new mode.
                        for (int progress = 0; progress < follow.trackCount; progress++) {
                            ((PatternResult) follow.tracks.get(progress)).level = follow.showTextMode;
                        }
                        follow.trackAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            case 7: {
                DownloadSettingsClickListener listener = (DownloadSettingsClickListener) target;
                songMain songController = listener.owner;
                Drawable drawable2 = songController.getResources().getDrawable(R.drawable.ic_settings_gray);
                listener.button.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, drawable2, (Drawable) null, (Drawable) null);
                if (result != 0) {
                    songController.originalSound = originalSound;
                    songController.onCompleteMode = completeMode;
                    songController.readTextContinue = readContinue;
                    if (textMode != songController.textMode) {
                        songController.textMode = textMode;
                        // Here the mode goes into each song's unitId, bounded by songCount.
                        for (int progress = 0; progress < songController.songCount; progress++) {
                            ((SongItem) songController.songList.get(progress)).unitId = songController.textMode;
                        }
                        songController.trackAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            case 15: {
                ContinueClickListener container3 = (ContinueClickListener) target;
                videoMain videoController = container3.owner;
                Drawable drawable5 = videoController.getResources().getDrawable(R.drawable.ic_settings_gray);
                container3.button.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, drawable5, (Drawable) null, (Drawable) null);
                if (result != 0) {
                    videoController.originalSound = originalSound;
                    videoController.completeMode = completeMode;
                    videoController.readContinue = readContinue;
                    if (textMode != videoController.textMode) {
                        videoController.textMode = textMode;
                        // The video items store the mode in mediaType, bounded by trackCount.
                        for (int progress = 0; progress < videoController.trackCount; progress++) {
                            ((VideoItem) videoController.trackList.get(progress)).mediaType = videoController.textMode;
                        }
                        videoController.trackAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            default: {
                SettingsClickListener container = (SettingsClickListener) target;
                rhymeMain controller = container.activity;
                Drawable drawableVar = controller.getResources().getDrawable(R.drawable.ic_settings_gray);
                container.button.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, drawableVar, (Drawable) null,
                        (Drawable) null);
                if (result != 0) {
                    controller.originalSound = originalSound;
                    controller.completeMode = completeMode;
                    controller.readTextContinue = readContinue;
                    if (textMode != controller.textMode) {
                        controller.textMode = textMode;
                        // The rhyme items store the mode in number, bounded by trackCount.
                        for (int progress = 0; progress < controller.trackCount; progress++) {
                            ((RecordItem) controller.tracks.get(progress)).number = controller.textMode;
                        }
                        controller.trackAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onMessage(String message) {
        // Each call counts one finished item for the screen chosen by kind. Each screen holds a
        // counter, a target total, a progress bar and a loading popup.
        switch (kind) {
            case 11: {
                DtTextOnline onlineText = (DtTextOnline) target;
                // The counter is incremented before it is shown, so the bar's value equals the
                // number of finished items. With pendingCount 3, the third call sets the bar to 3
                // and dismisses the popup.
                int newCount = ++onlineText.finishedCount;
                onlineText.progressBar.setProgress(newCount);
                // The test is >= and the popup is cleared after dismissal. Calls beyond the total
                // therefore only move the bar and never dismiss a second time.
                if (onlineText.finishedCount >= onlineText.pendingCount) {
                    PopupWindow loading = onlineText.popup;
                    if (loading != null) {
                        loading.dismiss();
                        onlineText.popup = null;
                    }
                }
                return;
            }
            case 12: {
                DtTextPaper textPaper = (DtTextPaper) target;
                int newCount = ++textPaper.loadedCount;
                textPaper.loadProgress.setProgress(newCount);
                if (textPaper.loadedCount >= textPaper.totalCount) {
                    PopupWindow loading = textPaper.popup;
                    if (loading != null) {
                        loading.dismiss();
                        textPaper.popup = null;
                    }
                }
                return;
            }
            case 13: {
                DtWordOnline online = (DtWordOnline) target;
                int newCount = ++online.loadedCount;
                online.loadProgress.setProgress(newCount);
                if (online.loadedCount >= online.pendingCount) {
                    PopupWindow loading = online.popup;
                    if (loading != null) {
                        loading.dismiss();
                        online.popup = null;
                    }
                }
                return;
            }
            case 14: {
                DtWordPaper wordPaper = (DtWordPaper) target;
                int newCount = ++wordPaper.playedCount;
                wordPaper.loadProgress.setProgress(newCount);
                if (wordPaper.playedCount >= wordPaper.loadCount) {
                    PopupWindow loading = wordPaper.popup;
                    if (loading != null) {
                        loading.dismiss();
                        wordPaper.popup = null;
                    }
                }
                return;
            }
            case 17: {
                WordList wordList = (WordList) target;
                int newCount = ++wordList.completedCount;
                wordList.progressBar.setProgress(newCount);
                // The word list also refreshes its adapter once all items are done. This happens
                // only inside the popup check, so the list is not notified when the popup is
                // already null.
                if (wordList.completedCount >= wordList.pendingDownloads) {
                    PopupWindow loading = wordList.popup;
                    if (loading != null) {
                        loading.dismiss();
                        wordList.popup = null;
                        wordList.adapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            default: {
                // Default serves any other kind and needs a WordBook target. It refreshes its
                // adapter the same way kind 17 does.
                WordBook book = (WordBook) target;
                int newCount = ++book.completedCount;
                book.progressBar.setProgress(newCount);
                if (book.completedCount >= book.pendingDownloads) {
                    PopupWindow loading = book.popup;
                    if (loading != null) {
                        loading.dismiss();
                        book.popup = null;
                        book.adapter.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
    }
}
