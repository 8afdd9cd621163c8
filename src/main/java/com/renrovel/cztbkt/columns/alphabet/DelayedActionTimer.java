/*
 * Runs one Android CountDownTimer whose tick and finish behaviour is chosen by an integer kind,
 * with target holding the screen or dialog object being updated. Each typed constructor sets the
 * kind and the tick interval, and it also sets what position means: whole seconds for the
 * one-second recording countdowns, total milliseconds for the 27 ms progress timers, or a
 * character index for the highlight timers. On each tick, the chosen branch first checks state
 * fields on the target, such as whether the activity is finishing, the stopped flags, whether a
 * recorder is present and the play state, and only then updates labels or progress. On finish, the
 * recording branches stop and clear the target's recorder, the game branches end the level as
 * lost, and the highlight branches reset the text to plain characters. The branches read and write
 * the target's fields directly, so the target's own code and this timer share those recorder and
 * timer references.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.renrovel.cztbkt.columns.diandu.ClickTextDialog;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.cztbkt.columns.exercise.exerType8;
import com.renrovel.cztbkt.columns.games.gameCross;
import com.renrovel.cztbkt.columns.games.gameLink;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;
import com.renrovel.cztbkt.columns.dorralin.hbWordRead;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.pattern.patternMain;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.cztbkt.columns.word.WordRead;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.Locale;

/**
 * Single reusable countdown timer that drives a delayed UI/state update.
 * Dispatches to the appropriate action based on the kind discriminator.
 */
public final class DelayedActionTimer extends CountDownTimer {

    /**
     * Selects the branch in onTick and onFinish. The typed constructors set 1 to 10 and 14. Kind
     * 14, and any other value outside 0 to 13, falls to the default branch, which casts target to
     * hbWordRead.
     */
    public final int kind;
    /**
     * The object that every branch casts and updates. Its runtime type must match kind, or the
     * cast throws ClassCastException on the first tick.
     */
    public final Object target;
    /**
     * Its meaning depends on kind. It holds total whole seconds for kinds 1, 2, 3, 5, 9 and 14,
     * total milliseconds for kinds 4, 6, 8 and 10, and whole seconds for kind 7. For kinds 0 and
     * 13 it is the index of the character to highlight, advanced on each tick. For kinds 11 and 12
     * it is the upper bound on the remaining time that is shown.
     */
    public int position;

    /**
     * Creates a timer ticking every 77 ms for a touch listener target; the kind selects the action.
     */
    public DelayedActionTimer(View.OnTouchListener listener, long millisInFuture, int pos, int kind) {
        // Ticks every 77 ms, so a highlight branch moves one character per tick. The pos argument
        // is the starting position.
        super(millisInFuture, 77);
        this.kind = kind;
        this.target = listener;
        this.position = pos;
    }

    /**
     * Runs on each interval. Most branches return early without touching the UI when the activity
     * is finishing, the target has been stopped or dismissed, or its recorder is gone, so a tick
     * after teardown does nothing.
     */
    @Override
    public final void onTick(long millisUntilFinished) {
        switch (kind) {
            // Builds a new SpannableString from the plain text on each tick, because toString
            // drops the earlier spans. As a result, only the character at position is green and
            // 1.2 times larger.
            case 0: {
                AbdcMain listener = (AbdcMain) target;
                String str1 = listener.wordEnText.getText().toString();
                SpannableString spannableString = new SpannableString(str1);
                // Scans every index but sets spans only where i equals position. A negative
                // position, or one at or past the text length, matches nothing, so the text shows
                // with no highlight.
                for (int i = 0; i < str1.length(); i++) {
                    if (i == position) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GREEN);
                        spannableString.setSpan(foregroundColorSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 颜色
                        spannableString.setSpan(new RelativeSizeSpan(1.2f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 大小
                    }
                }
                listener.wordEnText.setText(spannableString);
                // Advancing after setText means the next tick highlights the following character.
                // At 77 ms per tick, a five-letter word is walked in about 385 ms.
                position++;
                break;
            }
            // Shows the remaining seconds only while elapsedSeconds is 1 and a recorder is active.
            // Any other state leaves the label as it is.
            case 1: {
                WordReadDialog dialog = (WordReadDialog) target;
                if (dialog.activity.isFinishing())
                    return;
                if (dialog.isDismissed)
                    return;
                if (dialog.recorder == null)
                    return;
                if (dialog.elapsedSeconds != 1)
                    return;
                // 显示倒计时
                int remainingSeconds = (int) (millisUntilFinished / 1000);
                if (remainingSeconds < 0)
                    return;
                if (remainingSeconds > position)
                    return;
                String text = String.format(Locale.CHINESE, "%d秒后结束", remainingSeconds);
                dialog.recordText.setText(text);
                break;
            }
            case 2: {
                // Same countdown as case 1, with three differences: it also needs the dialog and
                // its window to exist, it uses mediaCache as the recorder, and it treats progress
                // equal to 1 as the recording state.
                ClickTextDialog dialogClickTextBinding = (ClickTextDialog) target;
                if (dialogClickTextBinding.activity.isFinishing())
                    return;
                if (dialogClickTextBinding.dialog == null || dialogClickTextBinding.dialog.getWindow() == null)
                    return;
                if (dialogClickTextBinding.mediaCache == null)
                    return;
                if (dialogClickTextBinding.progress != 1)
                    return;
                int ms2s = (int) (millisUntilFinished / 1000);
                if (ms2s < 0)
                    return;
                if (ms2s > position)
                    return;
                String recordText = String.format(Locale.CHINESE, "录音中，点击停止或%d秒后结束", ms2s);
                dialogClickTextBinding.recordText.setText(recordText);
                break;
            }
            // A wrong attemptIndex does not return here. It only skips the label update, and the
            // branch then reaches break with nothing else done.
            case 3: {
                exerType8 exerType8 = (exerType8) target;
                if (exerType8.mainActivity.isFinishing())
                    return;
                if (exerType8.stopped)
                    return;
                if (exerType8.audioRecorder == null)
                    return;
                if (exerType8.attemptIndex == 1) {
                    // 显示倒计时
                    int remainingSeconds = (int) (millisUntilFinished / 1000);
                    if (remainingSeconds < 0)
                        return;
                    if (remainingSeconds > position)
                        return;
                    String recordText = String.format(Locale.CHINESE, "点击停止或%d秒后结束",
                            remainingSeconds);
                    exerType8.recordText.setText(recordText);
                }
                break;
            }
            // A progress timer. While playState is 1 it reports elapsed time. Any other play state
            // cancels the timer, clears the target's timer reference and releases the recorder.
            case 4: {
                patternFollow patternFollow = (patternFollow) target;
                if (patternFollow.playState == 1) {
                    if (patternFollow.mainActivity.isFinishing())
                        return;
                    // With no audioTask left, the timer cancels itself and clears the target's
                    // reference, so the target does not keep a cancelled timer.
                    if (patternFollow.audioTask == null) {
                        cancel();
                        patternFollow.countDownTimer = null;
                        return;
                    }
                    // Here position holds the total milliseconds, so the difference is the elapsed
                    // time. With 5000 ms total and 4730 ms left, it passes 270 to showProgress,
                    // and a value of 0 or less is skipped by the check below.
                    int durationSet = (int) (position - millisUntilFinished);
                    if (durationSet > 0) {
                        patternFollow.showProgress(patternFollow.pauseDuration, durationSet);
                    }
                } else {
                    cancel();
                    patternFollow.countDownTimer = null;
                    if (patternFollow.audioTask != null) {
                        patternFollow.audioTask.release();
                        patternFollow.audioTask = null;
                    }
                }
                break;
            }
            // The target's remainingSeconds field acts as a state flag here and must equal 1. It
            // is separate from the local value of the same name computed from the timer.
            case 5: {
                patternMain patternMain = (patternMain) target;
                if (patternMain.mainActivity.isFinishing())
                    return;
                if (patternMain.stopped)
                    return;
                if (patternMain.audioRecorder == null)
                    return;
                if (patternMain.remainingSeconds == 1) {
                    // 显示倒计时
                    int remainingSeconds = (int) (millisUntilFinished / 1000);
                    if (remainingSeconds < 0)
                        return;
                    if (remainingSeconds > position)
                        return;
                    String text = String.format(Locale.CHINESE, "%d秒后结束", remainingSeconds);
                    patternMain.recordText.setText(text);
                }
                break;
            }
            // Same progress pattern as case 4, using recorder and passing the elapsed milliseconds
            // to updateSeekLabels along with scoreWindowMs.
            case 6: {
                songMain songMain = (songMain) target;
                if (songMain.playState == 1) {
                    if (songMain.mainActivity.isFinishing())
                        return;
                    if (songMain.recorder == null) {
                        cancel();
                        songMain.countDownTimer = null;
                        return;
                    }
                    int max = (int) (position - millisUntilFinished);
                    if (max > 0) {
                        songMain.updateSeekLabels(songMain.scoreWindowMs, max);
                    }
                } else {
                    cancel();
                    songMain.countDownTimer = null;
                    if (songMain.recorder != null) {
                        songMain.recorder.release();
                        songMain.recorder = null;
                    }
                }
                break;
            }
            // Moves a seek bar and an m:ss.mmm label, but only while pendingCount is 1 and a
            // recorder exists.
            case 7: {
                TextbookMain main = (TextbookMain) target;
                if (main.pendingCount != 1) {
                    return;
                }
                if (main.mainActivity.isFinishing())
                    return;
                if (main.audioRecorder == null)
                    return;
                // Here position is in whole seconds, so the total is rebuilt as position times
                // 1000. If millisInFuture had a fraction of a second, for example 65400, the early
                // ticks give a negative value and the check below skips them.
                int nowms = (int) (position * 1000 - millisUntilFinished);
                if (nowms <= 0)
                    return;
                // Values at or past the seek bar maximum are not drawn, so this timer never moves
                // the bar to its end.
                if (nowms >= main.audioSeekBar.getMax())
                    return;
                // For example, nowms 61500 gives s 61, then m 1 and s 1, with ms 500, and is shown
                // as 1:01.500.
                int s = nowms / 1000;
                int m = s / 60;
                s = s - m * 60;
                int ms = nowms % 1000;
                String playText = String.format(Locale.CHINESE, "%d:%02d.%03d", m, s, ms);
                main.progressText.setText(playText);
                main.audioSeekBar.setProgress(nowms);
                break;
            }
            // Same progress pattern as case 4 for videoMain, passing holdTime and the elapsed
            // milliseconds to updateSeekLabels.
            case 8: {
                videoMain videoMain = (videoMain) target;
                if (videoMain.playState == 1) {
                    if (videoMain.mainActivity.isFinishing())
                        return;
                    if (videoMain.recorder == null) {
                        cancel();
                        videoMain.countDownTimer = null;
                        return;
                    }
                    int max = (int) (position - millisUntilFinished);
                    if (max > 0) {
                        videoMain.updateSeekLabels(videoMain.holdTime, max);
                    }
                } else {
                    cancel();
                    videoMain.countDownTimer = null;
                    if (videoMain.recorder != null) {
                        videoMain.recorder.release();
                        videoMain.recorder = null;
                    }
                }
                break;
            }
            // Recording countdown like case 1, shown only while stopped is false and playState is
            // 1.
            case 9: {
                WordRead wordRead = (WordRead) target;
                if (wordRead.mainActivity.isFinishing())
                    return;
                if (wordRead.stopped)
                    return;
                if (wordRead.audioRecorder == null)
                    return;
                if (wordRead.playState != 1)
                    return;
                int remainingSeconds = (int) (millisUntilFinished / 1000);
                if (remainingSeconds < 0)
                    return;
                if (remainingSeconds > position)
                    return;
                String text = String.format(Locale.CHINESE, "%d秒后结束", remainingSeconds);
                wordRead.recordText.setText(text);
                break;
            }
            // Same progress pattern as case 4 for rhymeMain, passing recordDuration and the
            // elapsed milliseconds to updateProgress.
            case 10: {
                rhymeMain rhymeMain = (rhymeMain) target;
                if (rhymeMain.playState == 1) {
                    if (rhymeMain.mainActivity.isFinishing())
                        return;
                    if (rhymeMain.recorder == null) {
                        cancel();
                        rhymeMain.countDownTimer = null;
                        return;
                    }
                    int max = (int) (position - millisUntilFinished);
                    if (max > 0) {
                        rhymeMain.updateProgress(rhymeMain.recordDuration, max);
                    }
                } else {
                    cancel();
                    rhymeMain.countDownTimer = null;
                    if (rhymeMain.recorder != null) {
                        rhymeMain.recorder.release();
                        rhymeMain.recorder = null;
                    }
                }
                break;
            }
            // The target is a PlayHolder whose own target must be a gameCross. The game's
            // elapsedMillis is set to the remaining time, and then its status text is refreshed.
            case 11: {
                PlayHolder readTouchListener = (PlayHolder) target;
                gameCross cross = (gameCross) readTouchListener.target;
                if (cross.mainActivity.isFinishing())
                    return;
                cross.elapsedMillis = millisUntilFinished;
                // Remaining time of zero or less, or above position, is shown as 0. With position
                // 2000, a tick at 1500 ms left keeps 1500, while 2500 ms left becomes 0.
                if (millisUntilFinished <= 0 || millisUntilFinished > position) {
                    cross.elapsedMillis = 0;
                }
                cross.updateStatusText();
                break;
            }
            // Same as case 11 for a gameLink target, refreshing with updateStats.
            case 12: {
                PlayHolder readTouchListener = (PlayHolder) target;
                gameLink link = (gameLink) readTouchListener.target;
                if (link.mainActivity.isFinishing())
                    return;
                link.elapsedMillis = millisUntilFinished;
                if (millisUntilFinished <= 0 || millisUntilFinished > position) {
                    link.elapsedMillis = 0;
                }
                link.updateStats();
                break;
            }
            // Same character walk as case 0, applied to hbWordMain.wordText.
            case 13: {
                hbWordMain listener = (hbWordMain) target;
                String str1 = listener.wordText.getText().toString();
                SpannableString spannableString = new SpannableString(str1);
                for (int i = 0; i < str1.length(); i++) {
                    if (i == position) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GREEN);
                        spannableString.setSpan(foregroundColorSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 颜色
                        spannableString.setSpan(new RelativeSizeSpan(1.2f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 大小
                    }
                }
                listener.wordText.setText(spannableString);
                position++;
                break;
            }
            // Reached by kind 14 from the hbWordRead constructor and by any other unlisted kind.
            // It runs the same countdown as case 1, gated on elapsed being 1.
            default: {
                hbWordRead hbWordRead = (hbWordRead) target;
                if (hbWordRead.mainActivity.isFinishing())
                    return;
                if (hbWordRead.stopped)
                    return;
                if (hbWordRead.recorder == null)
                    return;
                if (hbWordRead.elapsed != 1)
                    return;
                // 显示倒计时
                int remainingSeconds = (int) (millisUntilFinished / 1000);
                if (remainingSeconds < 0)
                    return;
                if (remainingSeconds > position)
                    return;
                String text = String.format(Locale.CHINESE, "%d秒后结束", remainingSeconds);
                hbWordRead.recordText.setText(text);
                break;
            }
        }
    }

    /**
     * Called once when the time runs out, and not after cancel. Each branch that stops a recorder
     * sets the target's reference to null even if stop throws, so later code sees no recorder.
     */
    @Override
    public final void onFinish() {
        switch (kind) {
            // Unless the target was stopped, resets the text to its plain characters, which
            // removes the last highlight spans left by onTick.
            case 0: {
                AbdcMain listener = (AbdcMain) target;
                if (listener.stopped)
                    return;
                String str1 = listener.wordEnText.getText().toString();
                listener.wordEnText.setText(str1);
                break;
            }
            // Stops the recording when the countdown ends. The same guards as in onTick keep a
            // finishing activity or a dismissed dialog from being touched.
            case 1: {
                WordReadDialog dialog = (WordReadDialog) target;
                if (dialog.activity.isFinishing())
                    return;
                if (dialog.isDismissed)
                    return;
                if (dialog.recorder == null)
                    return;
                // 停止录音
                try {
                    // An IllegalStateException from stop is only logged, so the line below still
                    // clears the reference.
                    dialog.recorder.stop(); // 停止录音
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                dialog.recorder = null;
                break;
            }
            case 2: {
                // Stops and clears mediaCache under the same activity, dialog and window checks as
                // the tick branch.
                ClickTextDialog dialogClickTextBinding = (ClickTextDialog) target;
                if (dialogClickTextBinding.activity.isFinishing())
                    return;
                if (dialogClickTextBinding.dialog == null || dialogClickTextBinding.dialog.getWindow() == null)
                    return;
                if (dialogClickTextBinding.mediaCache == null)
                    return;
                try {
                    dialogClickTextBinding.mediaCache.stop(); // 停止录音
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                dialogClickTextBinding.mediaCache = null;
                break;
            }
            case 3: {
                // Stops and clears audioRecorder unless the exercise was stopped or the activity
                // is finishing.
                exerType8 exerType8 = (exerType8) target;
                if (exerType8.mainActivity.isFinishing())
                    return;
                if (exerType8.stopped)
                    return;
                if (exerType8.audioRecorder == null)
                    return;
                // 停止录音
                try {
                    exerType8.audioRecorder.stop(); // 停止录音
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                exerType8.audioRecorder = null;
                break;
            }
            case 4: {
                // Clears the target's timer reference first and then ends the audio task. This
                // path calls stop, while the tick branch calls release when the play state
                // changes.
                patternFollow patternFollow = (patternFollow) target;
                if (patternFollow.mainActivity.isFinishing())
                    return;
                if (patternFollow.stopped)
                    return;
                patternFollow.countDownTimer = null;
                if (patternFollow.audioTask != null) {
                    try {
                        patternFollow.audioTask.stop(); // 停止录音
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    patternFollow.audioTask = null;
                }
                break;
            }
            case 5: {
                // Ends the recording with the same guards as the case 5 tick branch.
                patternMain patternMain = (patternMain) target;
                if (patternMain.mainActivity.isFinishing())
                    return;
                if (patternMain.stopped)
                    return;
                if (patternMain.audioRecorder == null)
                    return;
                // 停止录音
                try {
                    patternMain.audioRecorder.stop(); // 停止录音
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                patternMain.audioRecorder = null;
                break;
            }
            case 6: {
                // Same ending as case 4 for songMain: it drops the timer reference, then stops and
                // clears the recorder.
                songMain songMain = (songMain) target;
                if (songMain.mainActivity.isFinishing())
                    return;
                if (songMain.stopped)
                    return;
                songMain.countDownTimer = null;
                if (songMain.recorder != null) {
                    try {
                        songMain.recorder.stop(); // 停止录音
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    songMain.recorder = null;
                }
                break;
            }
            case 7: {
                // Stops the recorder at the end of the countdown. Here stopped is checked before
                // the activity state.
                TextbookMain main = (TextbookMain) target;
                if (main.stopped)
                    return;
                if (main.mainActivity.isFinishing())
                    return;
                if (main.audioRecorder == null)
                    return;
                // 停止录音
                try {
                    main.audioRecorder.stop(); // 停止录音
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                main.audioRecorder = null;
                break;
            }
            case 8: {
                // Only a finishing activity blocks this branch. It then clears the timer reference
                // and stops and clears the recorder.
                videoMain videoMain = (videoMain) target;
                if (videoMain.mainActivity.isFinishing())
                    return;
                videoMain.countDownTimer = null;
                if (videoMain.recorder != null) {
                    try {
                        videoMain.recorder.stop(); // 停止录音
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    videoMain.recorder = null;
                }
                break;
            }
            case 9: {
                // Stops and clears audioRecorder under the same guards as the case 9 tick branch,
                // except that playState is not checked.
                WordRead wordRead = (WordRead) target;
                if (wordRead.mainActivity.isFinishing())
                    return;
                if (wordRead.stopped)
                    return;
                if (wordRead.audioRecorder == null)
                    return;
                try {
                    wordRead.audioRecorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                wordRead.audioRecorder = null;
                break;
            }
            case 10: {
                // Same ending as case 4 for rhymeMain, guarded by stopped and by the activity
                // state.
                rhymeMain rhymeMain = (rhymeMain) target;
                if (rhymeMain.stopped)
                    return;
                if (rhymeMain.mainActivity.isFinishing())
                    return;
                rhymeMain.countDownTimer = null;
                if (rhymeMain.recorder != null) {
                    try {
                        rhymeMain.recorder.stop(); // 停止录音
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    rhymeMain.recorder = null;
                }
                break;
            }
            case 11: {
                // As in onTick, the PlayHolder's target is cast to gameCross.
                PlayHolder readTouchListener = (PlayHolder) target;
                gameCross cross = (gameCross) readTouchListener.target;
                // The display is zeroed before the level is finished as lost (success false), so
                // the last value shown is 0.
                cross.elapsedMillis = 0;
                cross.updateStatusText();
                ((gameCross) readTouchListener.target).finishGame(false);
                break;
            }
            case 12: {
                PlayHolder readTouchListener = (PlayHolder) target;
                // The PlayHolder's target is cast to gameLink, the same as in the tick branch.
                gameLink link = (gameLink) readTouchListener.target;
                link.elapsedMillis = 0;
                link.updateStats();
                // As in the cross game, the count is shown as 0 before the level is finished as
                // lost (failed true).
                gameLink.finishGame((gameLink) readTouchListener.target, true);
                break;
            }
            case 13: {
                // Same reset as case 0 for hbWordMain.wordText, skipped when stopped is set.
                hbWordMain listener = (hbWordMain) target;
                if (listener.stopped)
                    return;
                String str1 = listener.wordText.getText().toString();
                listener.wordText.setText(str1);
                break;
            }
            default: {
                // Stops and clears hbWordRead.recorder with the same guards as the default tick
                // branch.
                hbWordRead hbWordRead = (hbWordRead) target;
                if (hbWordRead.mainActivity.isFinishing())
                    return;
                if (hbWordRead.stopped)
                    return;
                if (hbWordRead.recorder == null)
                    return;
                // 停止录音
                try {
                    hbWordRead.recorder.stop(); // 停止录音
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                hbWordRead.recorder = null;
                break;
            }
        }
    }

    /**
     * Lets the caller choose both the interval and the kind. Position starts at 0, so a highlight
     * branch begins at the first character. The kind must name a branch whose cast accepts an
     * ImageFragment.
     */
    public DelayedActionTimer(ImageFragment owner, long millisInFuture, long countDownInterval, int kind) {
        super(millisInFuture, countDownInterval);
        this.kind = kind;
        this.target = owner;
        this.position = 0;
    }

    /**
     * One-second countdown for a WordReadDialog. Position stores whole seconds, so both 10000 ms
     * and 10999 ms give 10.
     */
    public DelayedActionTimer(WordReadDialog dialog, long millisInFuture) {
        super(millisInFuture, 1000);
        this.kind = 1;
        this.target = dialog;
        this.position = (int) (millisInFuture / 1000);
    }

    /**
     * Kind 14 has no case of its own and is served by the default branches in onTick and onFinish.
     */
    public DelayedActionTimer(hbWordRead read, long millisInFuture) {
        super(millisInFuture, 1000);
        this.kind = 14;
        this.target = read;
        this.position = (int) (millisInFuture / 1000);
    }

    /**
     * One-second recording countdown for patternMain, with position in whole seconds.
     */
    public DelayedActionTimer(patternMain main, long millisInFuture) {
        super(millisInFuture, 1000);
        this.kind = 5;
        this.target = main;
        this.position = (int) (millisInFuture / 1000);
    }

    /**
     * One-second recording countdown for WordRead, with position in whole seconds.
     */
    public DelayedActionTimer(WordRead read, long millisInFuture) {
        super(millisInFuture, 1000);
        this.kind = 9;
        this.target = read;
        this.position = (int) (millisInFuture / 1000);
    }

    /**
     * One-second recording countdown for exerType8, with position in whole seconds.
     */
    public DelayedActionTimer(exerType8 type, long millisInFuture) {
        super(millisInFuture, 1000);
        this.kind = 3;
        this.target = type;
        this.position = (int) (millisInFuture / 1000);
    }

    /**
     * One-second recording countdown for ClickTextDialog, with position in whole seconds.
     */
    public DelayedActionTimer(ClickTextDialog dialog, long millisInFuture) {
        super(millisInFuture, 1000);
        this.kind = 2;
        this.target = dialog;
        this.position = (int) (millisInFuture / 1000);
    }

    /**
     * The 27 ms interval gives smooth progress updates. Position keeps the full millisecond total
     * so each tick can compute elapsed time, and the int cast limits it to about 24.8 days.
     */
    public DelayedActionTimer(patternFollow follow, long millisInFuture) {
        super(millisInFuture, 27);
        this.kind = 4;
        this.target = follow;
        this.position = (int) millisInFuture;
    }

    /**
     * Progress timer for rhymeMain, with position in milliseconds as in the patternFollow
     * constructor.
     */
    public DelayedActionTimer(rhymeMain main, long millisInFuture) {
        super(millisInFuture, 27);
        this.kind = 10;
        this.target = main;
        this.position = (int) millisInFuture;
    }

    /**
     * Progress timer for songMain, with position in milliseconds.
     */
    public DelayedActionTimer(songMain main, long millisInFuture) {
        super(millisInFuture, 27);
        this.kind = 6;
        this.target = main;
        this.position = (int) millisInFuture;
    }

    /**
     * Progress timer for videoMain, with position in milliseconds.
     */
    public DelayedActionTimer(videoMain main, long millisInFuture) {
        super(millisInFuture, 27);
        this.kind = 8;
        this.target = main;
        this.position = (int) millisInFuture;
    }

    /**
     * Ticks every 27 ms like the progress timers, but stores whole seconds, which case 7
     * multiplies back by 1000 to get milliseconds.
     */
    public DelayedActionTimer(TextbookMain main, long millisInFuture) {
        super(millisInFuture, 27);
        this.kind = 7;
        this.target = main;
        this.position = (int) (millisInFuture / 1000);
    }
}
