/*
 * Drives timed behaviour for many learning and payment screens through one CountDownTimer
 * subclass, where kind picks the screen and target holds the object that onTick and onFinish cast
 * and update. The constructors fix only the length and tick interval. Callers choose kind, and the
 * same kind must be given with a matching target type. Short one-shot kinds restore hint labels or
 * stop recorders when they finish. Longer kinds run progress displays, stopwatches or star
 * animations, and the textbook and dictation kinds chain playback by posting or starting the next
 * step from onFinish. Host fields such as stopped, playTimer and handlers are read and reset here,
 * so the hosts and this class share that state.
 */
package app.alipay;

import app.util.PayUtils;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.aliapi.Alipayresult;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.SpellDialog;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.cztbkt.columns.exercise.exerType1;
import com.renrovel.cztbkt.columns.exercise.exerType11;
import com.renrovel.cztbkt.columns.exercise.exerType14;
import com.renrovel.cztbkt.columns.exercise.exerType2;
import com.renrovel.cztbkt.columns.exercise.exerType3;
import com.renrovel.cztbkt.columns.exercise.exerType4;
import com.renrovel.cztbkt.columns.exercise.exerType7;
import com.renrovel.cztbkt.columns.exercise.exerType9;
import com.renrovel.cztbkt.columns.games.gameCross;
import com.renrovel.cztbkt.columns.games.gameLink;
import com.renrovel.cztbkt.columns.exercisedialog.ExerciseDialog;
import com.renrovel.cztbkt.columns.dorralin.hbGameLink;
import com.renrovel.cztbkt.columns.dorralin.hbWordWrite;
import com.renrovel.cztbkt.columns.listening.listeningMain;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.cztbkt.columns.textbook.ScrollTopRunnable;
import com.renrovel.cztbkt.columns.tingxie.DelayedOnlineRunnable;
import com.renrovel.cztbkt.columns.tingxie.DtTextOnline;
import com.renrovel.cztbkt.columns.tingxie.DtTextPaper;
import com.renrovel.cztbkt.columns.tingxie.DtWordOnline;
import com.renrovel.cztbkt.columns.tingxie.DtWordPaper;
import com.renrovel.cztbkt.columns.word.WordExercise1;
import com.renrovel.cztbkt.columns.word.WordExercise2;
import com.renrovel.cztbkt.columns.word.WordFinish;
import com.renrovel.cztbkt.columns.word.WordWrite;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AudioRecorder;
import app.dorralin.ui.AudioItemAdapter;
import app.snackbar.MultiTaskHolder;
import app.model.BookSession;
import model.DtTextItem;
import app.model.PracticeConfig;
import app.model.BookDetail;
import app.main.BeforeMainDialog;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class ActionTimer extends CountDownTimer {
    // Selects which screen this timer drives in onTick/onFinish.
    public final int kind;
    /**
     * Host object for the chosen kind, cast to a concrete type in each branch. If kind and target
     * type do not match, the cast throws ClassCastException when the timer ticks or finishes.
     */
    public final Object target;

    /**
     * Three-second timer whose interval equals its length, so onFinish does the work. Kinds 1 to
     * 10 ignore onTick, so they act as a plain delay, for example before a hint label returns to
     * its tappable text.
     */
    public ActionTimer(int i, Object o) {
        super(3000L, 3000L);
        this.kind = i;
        this.target = o;
    }

    /**
     * Payment confirmation countdown of 5 s with 1 s ticks and kind 0. Each tick rewrites the back
     * button with the seconds left, and finishing starts the payment query.
     */
    public ActionTimer(Alipayresult activity) {
        super(5000L, 1000L);
        this.kind = 0;
        this.target = activity;
    }

    /**
     * Star animation for kind 18. A 4 200 ms length with 800 ms ticks gives room for about five
     * ticks, one per star group, before onFinish sets the final state.
     */
    public ActionTimer(WordFinish host) {
        super(4200L, 800L);
        this.kind = 18;
        this.target = host;
    }

    private final void clearPending() {
    }

    private final void reset() {
    }

    private final void releaseTimer() {
    }

    private final void onPlayProgress(long totalTime) {
    }

    private final void onSyncTick(long totalTime) {
    }

    private final void onAudioTick(long totalTime) {
    }

    private final void onLinkTick(long totalTime) {
    }

    private final void onWordTick(long totalTime) {
    }

    private final void onGameTick(long totalTime) {
    }

    private final void onSlideTick(long totalTime) {
    }

    private final void onFlashTick(long totalTime) {
    }

    private final void onCueTick(long totalTime) {
    }

    private final void onHintTick(long totalTime) {
    }

    private final void onRecordTick(long totalTime) {
    }

    private final void onPlaybackTick(long totalTime) {
    }

    private final void onReviewTick(long totalTime) {
    }

    private final void onPromptTick(long totalTime) {
    }

    private final void onScrollTick(long totalTime) {
    }

    private final void onTimeoutTick(long totalTime) {
    }

    private final void onHideTick(long totalTime) {
    }

    private final void onDelayTick(long totalTime) {
    }

    private final void onLabelTick(long totalTime) {
    }

    private final void onCounterTick(long totalTime) {
    }

    /**
     * Runs the end-of-countdown action for kind. Most branches first check the host's stopped flag
     * and whether its activity is still present or not finishing, because the timer can outlive
     * the screen that started it. Kinds 25 and 26 leave the switch with break, and every other
     * kind returns from inside its branch.
     */
    @Override
    public final void onFinish() {
        // Shared by the dictation branches: nextIndex stays -1 when nothing should play next,
        // advance tells the posted runnable whether it is moving to a new item, and unitIndex is
        // the wrap-around target for the textbook unit loop.
        int nextIndex = -1;
        int unitIndex = 0;
        boolean advance = true;
        Object host = this.target;
        switch (this.kind) {
            // Finishing the 5 s wait hands the screen to ApiRequestTask, which performs the
            // payment status query with the argument "12".
            case 0:
                new ApiRequestTask((Alipayresult) host).queryAliPay(String.valueOf(12));
                return;
            // Restores the spy label text once the delay ends; the view may be null if the dialog
            // never created it.
            case 1: {
                TextView textView = ((SpellDialog) host).spyView;
                if (textView != null) {
                    textView.setText("点此偷看");
                }
                return;
            }
            // Kinds 2 to 10 share one pattern: after the delay, put the hint or spy label back to
            // its prompt text. This happens only when the fragment is not stopped and still has an
            // activity, and only when the label exists.
            case 2: {
                exerType1 exertype1 = (exerType1) host;
                // getActivity() is null once the fragment is detached, and writing to its views
                // then would update a screen no longer shown.
                if (!exertype1.stopped && exertype1.getActivity() != null) {
                    TextView textView2 = exertype1.tipsView;
                    if (textView2 != null) {
                        textView2.setText("点击提示");
                    }
                }
                return;
            }
            case 3: {
                exerType11 exertype11 = (exerType11) host;
                if (!exertype11.stopped && exertype11.getActivity() != null) {
                    TextView textView3 = exertype11.tipsText;
                    if (textView3 != null) {
                        textView3.setText("点击偷看");
                    }
                }
                return;
            }
            case 4: {
                exerType14 exertype14 = (exerType14) host;
                if (!exertype14.stopped && exertype14.getActivity() != null) {
                    TextView textView4 = exertype14.tipsText;
                    if (textView4 != null) {
                        textView4.setText("点击偷看");
                    }
                }
                return;
            }
            case 5: {
                exerType2 exertype2 = (exerType2) host;
                if (!exertype2.stopped && exertype2.getActivity() != null) {
                    exertype2.tipsView.setText("点击提示");
                }
                return;
            }
            case 6: {
                exerType3 exertype3 = (exerType3) host;
                if (!exertype3.stopped && exertype3.getActivity() != null) {
                    TextView textView5 = exertype3.tipsText;
                    if (textView5 != null) {
                        textView5.setText("点击提示");
                    }
                }
                return;
            }
            case 7: {
                exerType4 exertype4 = (exerType4) host;
                if (!exertype4.stopped && exertype4.getActivity() != null) {
                    TextView textView6 = exertype4.tipsView;
                    if (textView6 != null) {
                        textView6.setText("点击提示");
                    }
                }
                return;
            }
            case 8: {
                exerType7 exertype7 = (exerType7) host;
                if (!exertype7.stopped && exertype7.getActivity() != null) {
                    TextView textView7 = exertype7.tipsView;
                    if (textView7 != null) {
                        textView7.setText("点击提示");
                    }
                }
                return;
            }
            case 9: {
                exerType9 exertype9 = (exerType9) host;
                if (!exertype9.stopped && exertype9.getActivity() != null) {
                    TextView textView8 = exertype9.tipsView;
                    if (textView8 != null) {
                        textView8.setText("点击提示");
                    }
                }
                return;
            }
            case 10: {
                ExerciseDialog exerciseDialog = (ExerciseDialog) host;
                if (exerciseDialog.activity != null) {
                    TextView textView9 = exerciseDialog.tipsView;
                    if (textView9 != null) {
                        textView9.setText("点击提示");
                    }
                }
                return;
            }
            // Textbook sentence playback. The timer covers the span of one sentence, so finishing
            // means that sentence is done. The branch either stops, handles a finished recording
            // step, advances to the next sentence, or applies the loop mode at the end of the
            // list.
            case 11: {
                TextbookMain textbookMain = (TextbookMain) host;
                if (!textbookMain.stopped && !textbookMain.mainActivity.isFinishing() && textbookMain.player != null
                        && textbookMain.playTimer != null) {
                    // The pronunciation button's tag records whether record mode is on. It is
                    // unboxed directly, so the tag must have been set to a Boolean before this
                    // timer finishes.
                    boolean tagValue = (Boolean) textbookMain.pronunButton.getTag();
                    // Playback stops and the display jumps to its end values in every case except
                    // continuous reading with no pending work and at least one more sentence. For
                    // example, with 8 sentences and currentSentenceIndex 7, 7 + 1 >= 8 stops
                    // playback.
                    if (tagValue || !textbookMain.isSpeaking || !textbookMain.continueReading
                            || textbookMain.pendingCount != 0
                            || textbookMain.currentSentenceIndex + 1 >= textbookMain.sentenceList.size()) {
                        textbookMain.stopPlayback();
                        textbookMain.progressText.setText(textbookMain.endTimeText.getText());
                        textbookMain.audioSeekBar.setProgress(textbookMain.durationMs);
                    }
                    // In record mode, a pendingCount of exactly 3 together with the sectionIndex
                    // flag completes the cycle here. The record icon is reset and pendingCount
                    // goes back to 0, so later finishes skip this block.
                    if (tagValue) {
                        if (textbookMain.pendingCount == 3) {
                            textbookMain.hideDetail = true;
                            if (textbookMain.sectionIndex) {
                                textbookMain.recordImage.setImageLevel(1);
                                // Recording path is audioBaseDir, then the user id, an underscore,
                                // selectedPosition and ".wav". For example, base "/rec/", user 42
                                // and position 5 give "/rec/42_5.wav".
                                String str = PayUtils.appendIntAndString(new StringBuilder().append(textbookMain.audioBaseDir)
                                        .append(MainApp.settings.userId).append("_"), textbookMain.selectedPosition,
                                        ".wav");
                                File file = new File(str);
                                // The play-recording icon is enabled only for an existing,
                                // non-empty regular file, so a zero-byte leftover from a failed
                                // recording counts as no recording.
                                if (file.exists() && file.isFile() && file.length() > 0L) {
                                    textbookMain.playRecordImage.setImageLevel(1);
                                } else {
                                    textbookMain.playRecordImage.setImageLevel(0);
                                }
                                textbookMain.pendingCount = 0;
                            }
                        }
                    } else if (textbookMain.isSpeaking && textbookMain.continueReading && textbookMain.pendingCount == 0) {
                        // Continuous reading with a following sentence: cancel the current timer,
                        // clear the old sentence's playing flag, scroll, then start the next
                        // sentence.
                        if (textbookMain.currentSentenceIndex + 1 < textbookMain.sentenceList.size()) {
                            // The running timer is cancelled and cleared before any new one is
                            // created, so only one timer at a time drives playTimer.
                            CountDownTimer countDownTimer = textbookMain.playTimer;
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                textbookMain.playTimer = null;
                            }
                            // The index is bounds-checked because it can be -1 after the list is
                            // rebuilt, and get would throw then.
                            int current = textbookMain.currentSentenceIndex;
                            if (current >= 0 && current < textbookMain.sentenceList.size()) {
                                PracticeConfig practiceConfig = (PracticeConfig) textbookMain.sentenceList.get(textbookMain.currentSentenceIndex);
                                if (practiceConfig != null && practiceConfig.isPlaying) {
                                    practiceConfig.isPlaying = false;
                                    textbookMain.sentenceAdapter.notifyDataSetChanged();
                                }
                            }
                            // Scrolls so the next sentence is at the top, with a pixel offset of
                            // 0.3 times MainApp.debugEnabled, truncated to int.
                            textbookMain.sentenceListView.setSelectionFromTop(textbookMain.currentSentenceIndex + 1,
                                    (int) (MainApp.debugEnabled * 0.3));
                            int previous = textbookMain.currentSentenceIndex;
                            int next = previous + 1;
                            // next is already below size from the check above, so the
                            // notifyDataSetInvalidated path is not reached in this flow.
                            if (next >= 0) {
                                if (next >= textbookMain.sentenceList.size()) {
                                    textbookMain.sentenceAdapter.notifyDataSetInvalidated();
                                } else {
                                    textbookMain.sentenceAdapter.selectedPosition = next;
                                    PracticeConfig practiceConfig2 = (PracticeConfig) textbookMain.sentenceList.get(next);
                                    if (practiceConfig2 != null) {
                                        String audioPath = textbookMain.getAudioPath(practiceConfig2);
                                        // If the next sentence's audio file is missing, nothing
                                        // starts and only the list refresh below runs, so reading
                                        // halts on that sentence.
                                        if (PayUtils.fileExists(audioPath)) {
                                            textbookMain.currentPlayingView = null;
                                            textbookMain.currentSentenceIndex = next;
                                            practiceConfig2.isPlaying = true;
                                            textbookMain.isSpeaking = true;
                                            // When the next sentence is in the file already
                                            // loaded, the player keeps running from its position
                                            // and only the end mark and display are recalculated,
                                            // with no reload.
                                            if (audioPath.equals(textbookMain.currentAudioPath)) {
                                                previous += 2;
                                                int duration;
                                                if (previous < textbookMain.sentenceList.size()) {
                                                    PracticeConfig following = (PracticeConfig) textbookMain.sentenceList.get(previous);
                                                    if (textbookMain.getAudioPath(following)
                                                            .equals(textbookMain.currentAudioPath)) {
                                                        // currentStart is used here as a position in the
                                                        // file. The sentence after next starts where the
                                                        // next one ends, so its currentStart * 1000 becomes
                                                        // the end mark. For example, 12.5 gives 12 500 ms.
                                                        // The file must match, or the mark would belong to
                                                        // another recording.
                                                        duration = (int) (following.currentStart * 1000.0);
                                                    } else {
                                                        duration = 0;
                                                    }
                                                } else {
                                                    duration = 0;
                                                }
                                                // Fallback order for the end mark: the following
                                                // sentence's start, then the sentence's own endSec
                                                // if it is above 0.001 s, then the whole file
                                                // duration. For example, endSec 0 with a 60 000 ms
                                                // file gives 60 000.
                                                if (duration <= 0) {
                                                    double endSec = practiceConfig2.endSec;
                                                    if (endSec > 0.001) {
                                                        duration = (int) (endSec * 1000.0);
                                                    } else {
                                                        duration = textbookMain.player.getDuration();
                                                    }
                                                }
                                                // The current player position becomes startMs, and
                                                // durationMs is the remaining span up to the end
                                                // mark. For example, end 12 500 and position 9 800
                                                // give startMs 9 800 and durationMs 2 700.
                                                textbookMain.durationMs = duration
                                                        - (textbookMain.startMs = textbookMain.player.getCurrentPosition());
                                                textbookMain.startTimeText.setText("0:00.000");
                                                textbookMain.progressText.setText("0:00.000");
                                                // Formats durationMs as minutes, seconds within the
                                                // minute and milliseconds. For example, 75 250 gives
                                                // seconds 75, minutes 1, millis 250, so "1:15.250",
                                                // and 2 700 gives "0:02.700".
                                                int i4 = textbookMain.durationMs;
                                                int seconds = i4 / 1000;
                                                int minutes = seconds / 60;
                                                int millis = i4 % 1000;
                                                String endText = String.format(Locale.CHINESE, "%d:%02d.%03d",
                                                        Integer.valueOf(minutes), Integer.valueOf(seconds - minutes * 60),
                                                        Integer.valueOf(millis));
                                                textbookMain.endTimeText.setText(endText);
                                                textbookMain.audioSeekBar.setMax(textbookMain.durationMs);
                                                textbookMain.audioSeekBar.setProgress(0);
                                                // The new timer lasts durationMs * 10 / textSpeed in
                                                // wall-clock time, because textSpeed is the speed
                                                // times ten. For example, 2 700 ms at textSpeed 12
                                                // (1.2x) lasts 2 250 ms. The new timer is again kind
                                                // 11, so its finish continues the chain for the next
                                                // sentence.
                                                long j = textbookMain.durationMs;
                                                // PlaybackParams exist only on API 23 and later, and
                                                // the speed is set only when it differs by more than
                                                // 0.01 from textSpeed / 10, which avoids resetting
                                                // the player every sentence.
                                                if (Build.VERSION.SDK_INT >= 23
                                                        && Math.abs(textbookMain.player.getPlaybackParams().getSpeed()
                                                        - textbookMain.textSpeed / 10.0F) > 0.01) {
                                                    MediaPlayer player = textbookMain.player;
                                                    player.setPlaybackParams(player.getPlaybackParams()
                                                            .setSpeed(textbookMain.textSpeed / 10.0F));
                                                }
                                                // Both the playback timer and the auto-play timer
                                                // are cancelled before the replacement starts, so
                                                // neither a stale finish nor an auto-play can fire
                                                // during the new sentence.
                                                CountDownTimer countDownTimer2 = textbookMain.playTimer;
                                                if (countDownTimer2 != null) {
                                                    countDownTimer2.cancel();
                                                    textbookMain.playTimer = null;
                                                }
                                                CountDownTimer countDownTimer3 = textbookMain.autoPlayTimer;
                                                if (countDownTimer3 != null) {
                                                    countDownTimer3.cancel();
                                                    textbookMain.autoPlayTimer = null;
                                                }
                                                (textbookMain.playTimer = new ActionTimer(textbookMain,
                                                        j * 10L / textbookMain.textSpeed, 11)).start();
                                            } else {
                                                // A different audio file: pause the current one and
                                                // show the old span as complete before the player is
                                                // reloaded.
                                                MediaPlayer player = textbookMain.player;
                                                if (player != null && player.isPlaying()) {
                                                    textbookMain.player.pause();
                                                }
                                                textbookMain.playAudioButton.setImageResource(R.drawable.ic_bottom_play);
                                                textbookMain.progressText.setText(textbookMain.endTimeText.getText());
                                                textbookMain.audioSeekBar.setProgress(textbookMain.durationMs);
                                                // MediaPlayer only accepts setDataSource from the
                                                // idle state, so reset must come first.
                                                // currentAudioPath is set before prepare. If prepare
                                                // throws, it is cleared and nothing is played.
                                                textbookMain.player.reset();
                                                try {
                                                    textbookMain.currentAudioPath = audioPath;
                                                    textbookMain.player.setDataSource(audioPath);
                                                    textbookMain.player.prepare();
                                                    // currentStart serves as the start offset in seconds.
                                                    // For example, 3.25 seeks to 3 250 ms.
                                                    textbookMain.player.seekTo((int) (practiceConfig2.currentStart * 1000.0));
                                                    // Playback starts from the duration computed by
                                                    // setupTimeDisplay using the sentence's start and
                                                    // end seconds. That helper and startPlayback belong
                                                    // to TextbookMain.
                                                    textbookMain.startPlayback(textbookMain.setupTimeDisplay(practiceConfig2.currentStart, practiceConfig2.endSec));
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    textbookMain.currentAudioPath = null;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs after every continuous-reading step, including when the next
                            // file was missing, so list rows redraw with the new playing flags and
                            // selection.
                            textbookMain.sentenceAdapter.notifyDataSetInvalidated();
                        } else {
                            // The last sentence finished during continuous reading. loopMode 1
                            // repeats the unit, 2 moves on through sections and units, and any
                            // other value restarts the current list from sentence 0.
                            int loopMode = textbookMain.loopMode;
                            BookInfo.UnitInfo unitInfo = textbookMain.unitInfo;
                            if (loopMode == 1) {
                                // A visible next-section button (visibility 0 is View.VISIBLE)
                                // means the unit is paged by section, so the next page is shown
                                // and the list scrolls to the top after 500 ms, once the new rows
                                // exist.
                                if (textbookMain.nextSectionButton.getVisibility() == 0) {
                                    TextbookMain.showNextSentencePage(textbookMain);
                                    new Handler(Looper.getMainLooper()).postDelayed(new ScrollTopRunnable(this, 0), 500L);
                                } else {
                                    // On the last section page, where the list holds fewer
                                    // sentences than the unit, the list is rebuilt with the unit's
                                    // first section and the method returns without starting
                                    // playback.
                                    if (textbookMain.sentenceList.size() < unitInfo.m_textlist.size()) {
                                        textbookMain.sentenceList.clear();
                                        textbookMain.sentenceList.trimToSize();
                                        String str2 = "";
                                        int group = -1;
                                        for (int i7 = 0; i7 < unitInfo.m_textlist.size(); i7++) {
                                            PracticeConfig practiceConfig4 = unitInfo.m_textlist.get(i7);
                                            practiceConfig4.showDetail = textbookMain.showDetail;
                                            practiceConfig4.textDisplayMode = textbookMain.textDisplayMode;
                                            // The first entry's sectionNo fixes the group, and the
                                            // loop stops at the first entry with another number.
                                            // For example, section numbers 1,1,1,2 keep three
                                            // sentences, and the title comes from the first entry.
                                            if (group == -1) {
                                                group = practiceConfig4.sectionNo;
                                                str2 = practiceConfig4.sectionTitle;
                                            }
                                            if (practiceConfig4.sectionNo != group) {
                                                break;
                                            }
                                            textbookMain.sentenceList.add(practiceConfig4);
                                        }
                                        textbookMain.sectionTitleText.setText(str2);
                                        textbookMain.sectionTitleText.setVisibility(View.VISIBLE);
                                        textbookMain.prevSectionButton.setVisibility(View.INVISIBLE);
                                        textbookMain.nextSectionButton.setVisibility(View.VISIBLE);
                                        // Indices go back to -1 so no row is marked as current or
                                        // selected until playback starts again on the rebuilt
                                        // page.
                                        textbookMain.currentSentenceIndex = -1;
                                        textbookMain.selectedPosition = -1;
                                        textbookMain.currentPlayingView = null;
                                        textbookMain.sentenceAdapter.notifyDataSetChanged();
                                        new Handler(Looper.getMainLooper()).postDelayed(new ScrollTopRunnable(this, 1), 500L);
                                        return;
                                    }
                                    // The whole unit is already listed, so playback restarts at
                                    // sentence 0 after the old timer and playing flag are cleared,
                                    // as in the advance path.
                                    CountDownTimer countDownTimer4 = textbookMain.playTimer;
                                    if (countDownTimer4 != null) {
                                        countDownTimer4.cancel();
                                        textbookMain.playTimer = null;
                                    }
                                    int current = textbookMain.currentSentenceIndex;
                                    if (current >= 0 && current < textbookMain.sentenceList.size()) {
                                        PracticeConfig practiceConfig3 = (PracticeConfig) textbookMain.sentenceList.get(textbookMain.currentSentenceIndex);
                                        if (practiceConfig3 != null && practiceConfig3.isPlaying) {
                                            practiceConfig3.isPlaying = false;
                                            textbookMain.sentenceAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    textbookMain.sentenceListView.setSelectionFromTop(0, (int) (MainApp.debugEnabled * 0.3));
                                    TextbookMain.playSentenceAt(textbookMain, 0);
                                    textbookMain.sentenceAdapter.notifyDataSetInvalidated();
                                }
                            } else if (loopMode == 2) {
                                // loopMode 2 goes to the next section page if there is one,
                                // otherwise to the next unit.
                                if (textbookMain.nextSectionButton.getVisibility() == 0) {
                                    if (textbookMain.nextSectionButton.getVisibility() == 0) {
                                        TextbookMain.showNextSentencePage(textbookMain);
                                        new Handler(Looper.getMainLooper()).postDelayed(new ScrollTopRunnable(this, 2), 500L);
                                    }
                                } else {
                                    // Moves to the next unit by _index, or wraps to unit 0 at the
                                    // end. For example, with 6 units and _index 5, i8 is 6 and
                                    // unitIndex stays 0.
                                    int i8 = unitInfo._index + 1;
                                    if (i8 < MainApp.adConfig.unitList.size()) {
                                        unitIndex = i8;
                                    }
                                    BookInfo.UnitInfo unitInfo2 = (BookInfo.UnitInfo) MainApp.adConfig.unitList.get(unitIndex);
                                    if (unitInfo2 != null) {
                                        // A target unit with userType 0 or below is not opened; a
                                        // dialog is shown instead. Otherwise the session's current
                                        // unit and index are set before navigating, so the
                                        // destination reads the new unit.
                                        if (unitInfo2.userType <= 0) {
                                            new BeforeMainDialog(textbookMain.mainActivity).show();
                                        } else {
                                            BookSession session = MainApp.adConfig;
                                            session.currentUnit = unitInfo2;
                                            session.unitIndex = unitIndex;
                                            textbookMain.mainActivity.navController.navigate(R.id.id_textbookmain);
                                        }
                                    }
                                }
                            } else {
                                // Any other loop mode restarts the current list from sentence 0 in
                                // the same way as the full-unit case of mode 1.
                                CountDownTimer countDownTimer5 = textbookMain.playTimer;
                                if (countDownTimer5 != null) {
                                    countDownTimer5.cancel();
                                    textbookMain.playTimer = null;
                                }
                                int current = textbookMain.currentSentenceIndex;
                                if (current >= 0 && current < textbookMain.sentenceList.size()) {
                                    PracticeConfig practiceConfig5 = (PracticeConfig) textbookMain.sentenceList.get(textbookMain.currentSentenceIndex);
                                    if (practiceConfig5 != null && practiceConfig5.isPlaying) {
                                        practiceConfig5.isPlaying = false;
                                        textbookMain.sentenceAdapter.notifyDataSetChanged();
                                    }
                                }
                                textbookMain.sentenceListView.setSelectionFromTop(0, (int) (MainApp.debugEnabled * 0.3));
                                TextbookMain.playSentenceAt(textbookMain, 0);
                                textbookMain.sentenceAdapter.notifyDataSetInvalidated();
                            }
                        }
                    }
                }
                return;
            }
            // Dictation of text items in the online view. A finish either replays the same item,
            // moves to the next one after the configured pause, or ends the run.
            case 12: {
                DtTextOnline dtTextOnline = (DtTextOnline) host;
                // A null timer field means the host cancelled this run, so a late finish does
                // nothing. The field is cleared first so the host sees no active timer.
                if (!dtTextOnline.stopped && dtTextOnline.timer != null) {
                    dtTextOnline.timer = null;
                    // Removes any delayed step still queued, so only the step posted below can
                    // run.
                    Handler handler = dtTextOnline.handler;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        dtTextOnline.handler = null;
                    }
                    if (!dtTextOnline.mainActivity.isFinishing() && !dtTextOnline.stopped) {
                        MediaPlayer player = dtTextOnline.player;
                        if (player != null) {
                            if (player.isPlaying()) {
                                dtTextOnline.player.pause();
                            }
                            DtTextItem playItem = dtTextOnline.currentItem;
                            if (playItem != null) {
                                // playStep counts plays of the current item. For example, with
                                // repeatCount 2, the first finish sets playStep to 1 and replays
                                // the same item with advance false, and the second reaches 2,
                                // resets to 0 and moves on.
                                int repeat = dtTextOnline.playStep + 1;
                                if (repeat >= dtTextOnline.repeatCount) {
                                    dtTextOnline.playStep = 0;
                                    playItem.playing = false;
                                    View playView = dtTextOnline.getItemView(dtTextOnline.listView, playItem.index);
                                    if (playView != null) {
                                        playView.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
                                    }
                                    // At the last item the run wraps to index 0 only when loop is
                                    // set; otherwise nextIndex stays -1 and the run ends.
                                    if (dtTextOnline.currentItem.index
                                            >= dtTextOnline.adapter.items.size() - 1) {
                                        if (dtTextOnline.loop) {
                                            nextIndex = 0;
                                        }
                                    } else {
                                        nextIndex = dtTextOnline.currentItem.index + 1;
                                    }
                                } else {
                                    dtTextOnline.playStep = repeat;
                                    nextIndex = playItem.index;
                                    advance = false;
                                }
                                // The next play is posted after intervalSec * 1000 ms. For
                                // example, 3 gives a 3 000 ms pause. The new handler is kept on
                                // the host so the next finish or a stop can clear it.
                                if (nextIndex >= 0) {
                                    (dtTextOnline.handler = new Handler())
                                            .postDelayed(new DelayedOnlineRunnable(this, nextIndex, advance, 0),
                                            dtTextOnline.intervalSec * 1000);
                                } else {
                                    // End of the run: the last row's background and play icon are
                                    // reset, the current item is cleared and the action button
                                    // shows its start label again.
                                    View itemView = dtTextOnline.getItemView(dtTextOnline.listView,
                                            dtTextOnline.currentItem.index);
                                    if (itemView != null) {
                                        itemView.setBackgroundResource(R.drawable.shape_textview);
                                        itemView.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
                                    }
                                    dtTextOnline.currentItem.playing = false;
                                    dtTextOnline.currentItem = null;
                                    dtTextOnline.actionButton.setText("播放");
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Same repeat-and-advance flow for text items in the paper view, using selectedIndex
            // as the play counter and intervalSeconds as the pause.
            case 13: {
                DtTextPaper dtTextPaper = (DtTextPaper) host;
                if (!dtTextPaper.stopped && dtTextPaper.intervalTimer != null) {
                    dtTextPaper.intervalTimer = null;
                    Handler handler = dtTextPaper.playbackHandler;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        dtTextPaper.playbackHandler = null;
                    }
                    if (!dtTextPaper.mainActivity.isFinishing() && !dtTextPaper.stopped) {
                        MediaPlayer player = dtTextPaper.mediaPlayer;
                        if (player != null) {
                            if (player.isPlaying()) {
                                dtTextPaper.mediaPlayer.pause();
                            }
                            DtTextItem playItem2 = dtTextPaper.currentItem;
                            if (playItem2 != null) {
                                int repeat = dtTextPaper.selectedIndex + 1;
                                if (repeat >= dtTextPaper.repeatCount) {
                                    dtTextPaper.selectedIndex = 0;
                                    playItem2.playing = false;
                                    View playView2 = dtTextPaper.getItemView(dtTextPaper.textListView, playItem2.index);
                                    if (playView2 != null) {
                                        playView2.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
                                    }
                                    if (dtTextPaper.currentItem.index
                                            >= dtTextPaper.textAdapter.items.size() - 1) {
                                        if (dtTextPaper.loop) {
                                            nextIndex = 0;
                                        }
                                    } else {
                                        nextIndex = dtTextPaper.currentItem.index + 1;
                                    }
                                } else {
                                    dtTextPaper.selectedIndex = repeat;
                                    nextIndex = playItem2.index;
                                }
                                if (nextIndex >= 0) {
                                    (dtTextPaper.playbackHandler = new Handler())
                                            .postDelayed(new DelayedOnlineRunnable(this, nextIndex, true, 3), dtTextPaper.intervalSeconds * 1000);
                                } else {
                                    View itemView4 = dtTextPaper.getItemView(dtTextPaper.textListView,
                                            dtTextPaper.currentItem.index);
                                    if (itemView4 != null) {
                                        itemView4.setBackgroundResource(R.drawable.shape_textview);
                                        itemView4.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
                                    }
                                    dtTextPaper.currentItem.playing = false;
                                    dtTextPaper.currentItem = null;
                                    dtTextPaper.actionButton.setText("播放");
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Same flow for word items in the online view, using playStep as the counter and item
            // positions in place of indices.
            case 14: {
                DtWordOnline dtWordOnline = (DtWordOnline) host;
                if (!dtWordOnline.stopped && dtWordOnline.progressTimer != null) {
                    dtWordOnline.progressTimer = null;
                    Handler handler = dtWordOnline.playHandler;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        dtWordOnline.playHandler = null;
                    }
                    if (!dtWordOnline.mainActivity.isFinishing() && !dtWordOnline.stopped) {
                        MediaPlayer player = dtWordOnline.mediaPlayer;
                        if (player != null) {
                            if (player.isPlaying()) {
                                dtWordOnline.mediaPlayer.pause();
                            }
                            BookDetail wordItem = dtWordOnline.currentWord;
                            if (wordItem != null) {
                                int step = dtWordOnline.playStep + 1;
                                boolean moveOn;
                                if (step >= dtWordOnline.repeatCount) {
                                    dtWordOnline.playStep = 0;
                                    wordItem.playing = false;
                                    View wordView = dtWordOnline.getVisibleItemView(dtWordOnline.wordListView, wordItem.position);
                                    if (wordView != null) {
                                        wordView.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
                                    }
                                    if (dtWordOnline.currentWord.position >= dtWordOnline.adapter.items.size() - 1) {
                                        if (dtWordOnline.loop) {
                                            nextIndex = 0;
                                        }
                                    } else {
                                        nextIndex = dtWordOnline.currentWord.position + 1;
                                    }
                                    moveOn = true;
                                } else {
                                    dtWordOnline.playStep = step;
                                    nextIndex = wordItem.position;
                                    moveOn = false;
                                }
                                if (nextIndex >= 0) {
                                    (dtWordOnline.playHandler = new Handler())
                                            .postDelayed(new DelayedOnlineRunnable(this, nextIndex, moveOn, 1),
                                            dtWordOnline.intervalSeconds * 1000);
                                } else {
                                    View visibleItemView2 = dtWordOnline.getVisibleItemView(dtWordOnline.wordListView,
                                            dtWordOnline.currentWord.position);
                                    if (visibleItemView2 != null) {
                                        visibleItemView2.setBackgroundResource(R.drawable.shape_textview);
                                        visibleItemView2.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
                                    }
                                    dtWordOnline.currentWord.playing = false;
                                    dtWordOnline.currentWord = null;
                                    dtWordOnline.actionButton.setText("开始");
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Same flow for word items in the paper view, using playSide as the counter and repeat
            // as the number of plays per word.
            case 15: {
                DtWordPaper dtWordPaper = (DtWordPaper) host;
                if (!dtWordPaper.stopped && dtWordPaper.timer != null) {
                    dtWordPaper.timer = null;
                    Handler handler = dtWordPaper.timerHandler;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        dtWordPaper.timerHandler = null;
                    }
                    if (!dtWordPaper.mainActivity.isFinishing() && !dtWordPaper.stopped) {
                        MediaPlayer player = dtWordPaper.mediaPlayer;
                        if (player != null) {
                            if (player.isPlaying()) {
                                dtWordPaper.mediaPlayer.pause();
                            }
                            BookDetail wordItem = dtWordPaper.currentItem;
                            if (wordItem != null) {
                                int side = dtWordPaper.playSide + 1;
                                if (side >= dtWordPaper.repeat) {
                                    dtWordPaper.playSide = 0;
                                    wordItem.playing = false;
                                    View wordView2 = dtWordPaper.getItemViewAt(dtWordPaper.wordListView, wordItem.position);
                                    if (wordView2 != null) {
                                        wordView2.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
                                    }
                                    if (dtWordPaper.currentItem.position >= dtWordPaper.adapter.items.size() - 1) {
                                        if (dtWordPaper.loop) {
                                            nextIndex = 0;
                                        }
                                    } else {
                                        nextIndex = dtWordPaper.currentItem.position + 1;
                                    }
                                } else {
                                    dtWordPaper.playSide = side;
                                    nextIndex = wordItem.position;
                                }
                                if (nextIndex >= 0) {
                                    (dtWordPaper.timerHandler = new Handler())
                                            .postDelayed(new DelayedOnlineRunnable(this, nextIndex, true, 4), dtWordPaper.interval * 1000);
                                } else {
                                    View itemViewAt2 = dtWordPaper.getItemViewAt(dtWordPaper.wordListView,
                                            dtWordPaper.currentItem.position);
                                    if (itemViewAt2 != null) {
                                        itemViewAt2.setBackgroundResource(R.drawable.shape_textview);
                                        itemViewAt2.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
                                    }
                                    dtWordPaper.currentItem.playing = false;
                                    dtWordPaper.currentItem = null;
                                    dtWordPaper.actionButton.setText("播放");
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Kinds 16 and 17 restore the word exercise hint label after the delay, using the same
            // stopped and attachment check as the exercise kinds.
            case 16: {
                WordExercise1 wordExercise1 = (WordExercise1) host;
                if (!wordExercise1.stopped && wordExercise1.getActivity() != null) {
                    TextView textView11 = wordExercise1.tipsView;
                    if (textView11 != null) {
                        textView11.setText("点击提示");
                    }
                }
                return;
            }
            case 17: {
                WordExercise2 wordExercise2 = (WordExercise2) host;
                if (!wordExercise2.stopped && wordExercise2.getActivity() != null) {
                    wordExercise2.tipsView.setText("点击提示");
                }
                return;
            }
            // After the animation ticks, all five star groups are applied with false. This runs
            // only while every star view still exists, since those are the views the helpers
            // update.
            case 18: {
                WordFinish wordFinish = (WordFinish) host;
                if (!wordFinish.stopped && !wordFinish.mainActivity.isFinishing() && wordFinish.readStar1 != null
                        && wordFinish.writeStar1 != null && wordFinish.useStar1 != null
                        && wordFinish.totalStar1 != null) {
                    WordFinish.ApplyStars30(wordFinish, false);
                    WordFinish.ApplyStars50(wordFinish, false);
                    WordFinish.ApplyStars60(wordFinish, false);
                    WordFinish.ApplyStars80(wordFinish, false);
                    WordFinish.ApplyStars90(wordFinish, false);
                }
                return;
            }
            case 19: {
                WordWrite wordWrite = (WordWrite) host;
                if (!wordWrite.stopped && wordWrite.getActivity() != null) {
                    TextView textView12 = wordWrite.spyText;
                    if (textView12 != null) {
                        textView12.setText("点此偷看");
                    }
                }
                return;
            }
            // The confirm button is re-enabled with its normal background and label once the
            // countdown shown by onTick ends.
            case 20: {
                MultiTaskHolder multiTaskHolder = (MultiTaskHolder) host;
                ((Button) multiTaskHolder.extra).setEnabled(true);
                ((Button) multiTaskHolder.extra).setBackgroundResource(R.drawable.selector_button_com);
                ((Button) multiTaskHolder.extra).setText("确定");
                return;
            }
            // The stopwatch kinds have nothing to do on finish; their 24-hour length means they
            // are normally cancelled first.
            case 21:
            case 22:
                return;
            // Listening playback reached the end of its span, so the timeline is updated and the
            // time text and progress bar are set to their final values.
            case 23: {
                listeningMain listeningmain = (listeningMain) host;
                if (listeningmain.stopped || listeningmain.mainActivity.isFinishing()
                        || listeningmain.mediaPlayer == null || listeningmain.playTimer == null) {
                    return;
                }
                listeningMain.updateTimeline(listeningmain);
                listeningmain.currentTimeText.setText(listeningmain.remainingText.getText());
                listeningmain.progressBar.setProgress(listeningmain.durationMillis);
                return;
            }
            // A timed recording ends by stopping the recorder. An IllegalStateException from stop
            // is printed, and the recorder is still cleared so it is not stopped twice.
            case 24: {
                PhoneticFollow phoneticFollow = (PhoneticFollow) host;
                if (!phoneticFollow.mainActivity.isFinishing() && !phoneticFollow.stopped) {
                    AudioRecorder recorder = phoneticFollow.recorder;
                    if (recorder != null) {
                        try {
                            recorder.stop();
                        } catch (IllegalStateException e2) {
                            e2.printStackTrace();
                        }
                        phoneticFollow.recorder = null;
                    }
                }
                return;
            }
            // Kind 25 only uses onTick as a stopwatch.
            case 25:
                break;
            // Stops the adapter's active recorder unless its listener is stopped, clearing the
            // reference either way after a stop attempt.
            case 26: {
                AudioItemAdapter slidePlayer = (AudioItemAdapter) host;
                if (slidePlayer.listener.stopped) {
                    break;
                }
                AudioRecorder activeTask = slidePlayer.activeTask;
                if (activeTask != null) {
                    try {
                        activeTask.stop();
                    } catch (IllegalStateException e3) {
                        e3.printStackTrace();
                    }
                    slidePlayer.activeTask = null;
                }
                break;
            }
            // Any kind without its own case is treated as the handwriting word screen and gets its
            // spy label restored.
            default: {
                hbWordWrite write = (hbWordWrite) host;
                if (!write.stopped && write.getActivity() != null) {
                    TextView spy = write.spyText;
                    if (spy != null) {
                        spy.setText("点此偷看");
                    }
                }
                return;
            }
        }
    }

    /**
     * Per-tick work for kind. The one-shot delay kinds ignore ticks, and the rest update countdown
     * text, playback progress, star animation steps or stopwatch time.
     */
    @Override
    public final void onTick(long millisUntilFinished) {
        Object host = this.target;
        switch (this.kind) {
            // Shows the whole seconds left, truncated. For example, 4 600 ms left shows 4.
            case 0: {
                String text = PayUtils.joinWithInt("正在确认支付，请稍候（", (int) (millisUntilFinished / 1000L),
                        "）秒，不要退出本页面。");
                ((Alipayresult) host).backButton.setText(text);
                return;
            }
            // These kinds use only the end of the delay.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return;
            // Updates the current-time text and seek bar while a sentence plays, but only while
            // the activity is alive and a play timer is registered.
            case 11: {
                TextbookMain textbookMain = (TextbookMain) host;
                if (textbookMain.mainActivity.isFinishing()) {
                    return;
                }
                MediaPlayer player = textbookMain.player;
                if (player == null || textbookMain.playTimer == null) {
                    return;
                }
                // Position is measured from startMs so it matches the seek bar, whose maximum is
                // durationMs. For example, position 11 300 with startMs 9 800 gives 1 500 and the
                // text "0:01.500".
                int currentPosition = player.getCurrentPosition() - textbookMain.startMs;
                int seconds = currentPosition / 1000;
                int minutes = seconds / 60;
                int millis = currentPosition % 1000;
                String text = String.format(Locale.CHINESE, "%d:%02d.%03d", Integer.valueOf(minutes),
                        Integer.valueOf(seconds - minutes * 60), Integer.valueOf(millis));
                textbookMain.progressText.setText(text);
                textbookMain.audioSeekBar.setProgress(currentPosition);
                return;
            }
            // The dictation and word exercise kinds use only the finish.
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                break;
            // Each tick advances wordIndex and shows one more star group with animation: tick 1
            // applies 30, then 50, 60, 80 and 90 on ticks 2 to 5. Further ticks change nothing.
            case 18: {
                WordFinish wordFinish = (WordFinish) host;
                if (wordFinish.mainActivity.isFinishing() || wordFinish.readStar1 == null || wordFinish.writeStar1 == null
                        || wordFinish.useStar1 == null || wordFinish.totalStar1 == null) {
                    return;
                }
                // wordIndex is read from the host, so it must start at 0 for tick 1 to show the
                // first group.
                int i = wordFinish.wordIndex + 1;
                wordFinish.wordIndex = i;
                if (i == 1) {
                    WordFinish.ApplyStars30(wordFinish, true);
                    return;
                }
                if (i == 2) {
                    WordFinish.ApplyStars50(wordFinish, true);
                    return;
                }
                if (i == 3) {
                    WordFinish.ApplyStars60(wordFinish, true);
                    return;
                } else if (i == 4) {
                    WordFinish.ApplyStars80(wordFinish, true);
                    return;
                } else if (i == 5) {
                    WordFinish.ApplyStars90(wordFinish, true);
                    return;
                } else {
                    return;
                }
            }
            // Shows the seconds left on the confirm button. For example, 2 900 ms left shows 2 in
            // the label.
            case 20:
                ((Button) ((MultiTaskHolder) host).extra)
                        .setText(String.format(Locale.getDefault(), "确定(%d)秒", Long.valueOf(millisUntilFinished / 1000L)));
                // falls through
            case 19:
                return;
            // Stopwatch: with a 24-hour length, elapsed time is the length minus what is left. For
            // example, 86 399 000 ms left gives 1 000 ms elapsed, which the game then shows.
            case 21: {
                PlayHolder listener = (PlayHolder) host;
                if (!((gameCross) listener.target).mainActivity.isFinishing()) {
                    gameCross cross = (gameCross) listener.target;
                    long elapsed = 86400000L - millisUntilFinished;
                    cross.elapsedMillis = elapsed;
                    // Elapsed time outside 1 ms to 24 h is reset to 0, so the status text never
                    // shows a negative or overlong time.
                    if (elapsed <= 0L || elapsed > 86400000L) {
                        cross.elapsedMillis = 0L;
                    }
                    cross.updateStatusText();
                }
                return;
            }
            // Same stopwatch calculation for the link game, which refreshes its stats each tick.
            case 22: {
                PlayHolder listener = (PlayHolder) host;
                if (!((gameLink) listener.target).mainActivity.isFinishing()) {
                    gameLink link = (gameLink) listener.target;
                    long elapsed = 86400000L - millisUntilFinished;
                    link.elapsedMillis = elapsed;
                    if (elapsed <= 0L || elapsed > 86400000L) {
                        link.elapsedMillis = 0L;
                    }
                    link.updateStats();
                }
                return;
            }
            // Listening progress: updates only while the activity is alive, the player exists and
            // the host still has a play timer.
            case 23: {
                listeningMain listeningmain = (listeningMain) host;
                if (!listeningmain.mainActivity.isFinishing()) {
                    MediaPlayer player = listeningmain.mediaPlayer;
                    if (player != null && listeningmain.playTimer != null) {
                        // Same relative time as in the textbook case, measured from startMillis.
                        int currentPosition2 = player.getCurrentPosition() - listeningmain.startMillis;
                        int seconds = currentPosition2 / 1000;
                        int minutes = seconds / 60;
                        int millis = currentPosition2 % 1000;
                        String text = String.format(Locale.CHINESE, "%d:%02d.%03d", Integer.valueOf(minutes),
                                Integer.valueOf(seconds - minutes * 60), Integer.valueOf(millis));
                        listeningmain.currentTimeText.setText(text);
                        listeningmain.progressBar.setProgress(currentPosition2);
                    }
                }
                return;
            }
            // Same stopwatch calculation for the handwriting link game.
            case 25: {
                PlayHolder listener = (PlayHolder) host;
                if (!((hbGameLink) listener.target).mainActivity.isFinishing()) {
                    hbGameLink hbgamelink = (hbGameLink) listener.target;
                    long elapsed = 86400000L - millisUntilFinished;
                    hbgamelink.elapsedMillis = elapsed;
                    if (elapsed <= 0L || elapsed > 86400000L) {
                        hbgamelink.elapsedMillis = 0L;
                    }
                    hbgamelink.updateStats();
                }
            }
            // falls through
            case 24:
                return;
            default:
                return;
        }
    }

    /**
     * 24-hour length with 77 ms ticks, used as an open-ended stopwatch by the game kinds. The host
     * is expected to cancel it, and elapsed time comes from the tick values.
     */
    public ActionTimer(View.OnTouchListener onTouchListener, int i) {
        super(86400000L, 77L);
        this.kind = i;
        this.target = onTouchListener;
    }

    /**
     * Caller-chosen length with 17 ms ticks, for frequent display updates while the host fragment
     * is shown.
     */
    public ActionTimer(ImageFragment baseFragment, long j, int i) {
        super(j, 17L);
        this.kind = i;
        this.target = baseFragment;
    }

    /**
     * Caller-chosen length with 1 s ticks. The textbook branch uses this signature for its
     * per-sentence timer, passing the scaled sentence span as the length.
     */
    public ActionTimer(Object obj, long j, int i) {
        super(j, 1000L);
        this.kind = i;
        this.target = obj;
    }
}
