/*
 * Shows a popup for one sentence of a book's audio: it displays the sentence text, plays that
 * sentence's slice of the book mp3 or a whole recorded wav, and offers recording and replay. The
 * constructor inflates the layout and wires listeners to the widgets. Unless recording mode is on,
 * it also seeks to the sentence start and plays it at the chosen speed, starting a PlaybackTimer
 * with the slice's expected length in ms; showDialog must then be called to display it.
 * prepareAudio loads the sentence at currentIndex into the shared player, sets startTime and
 * endTime, and marks the sentence as read. buildPath derives the per-sentence recording file names
 * that prepareAudio and the replay icon check.
 */
package com.renrovel.cztbkt.columns.diandu;

import app.util.PayUtils;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.GifView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public final class ClickTextDialog {
    public final MainActivity activity;
    public final trackFragment fragment;
    /**
     * Each element is itself an Object[]; the code reads times at [0] and [1], texts at [2], [7]
     * and [15], the mp3 file name at [8], and a read flag at [13].
     */
    public final Object[] sentences;
    public final int minIndex;
    public final int maxIndex;
    public final ReadControlListener callback;
    public final String audioDir;
    public final boolean timed;
    public final boolean recordWithCountdown;
    public final boolean scored;
    public final boolean useCache;
    public final int displayMode;
    /**
     * Speed in tenths: 10 plays at 1.0x and 15 at 1.5x, both for setPlaybackParams and for the
     * timer length.
     */
    public final int speedPercent;
    public MediaPlayer player = new MediaPlayer();
    public MediaPlayer recordPlayer = new MediaPlayer();
    public Dialog dialog;
    public com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer recordListener;
    /**
     * Sentence bounds in seconds inside the audio file; an endTime near 0 is replaced by the
     * file's duration in prepareAudio.
     */
    public double startTime, endTime;
    /**
     * Path currently loaded into player; prepareAudio compares against it so an unchanged file is
     * not reset and prepared again.
     */
    public String currentPath;
    public String label;

    // widgets
    public final View dialogView;
    public final TextView textView;
    public final ImageView playButton, playRecordButton;
    public final TextView scoreText, recordText;
    public final ImageView recordButton;
    public final ProgressBar scoreProgress;
    public final ImageView stopButton;
    public final LinearLayout animateLayout;
    public final GifView animation;

    public AudioRecorder mediaCache;
    public int currentIndex, progress, countdown;
    public PlaybackTimer playbackTimer;

    public ClickTextDialog(Context context, Object[] sentences, int startIdx, int endIdx,
                           boolean timed, boolean record, boolean scored, boolean cache,
                           int displayMode, int speedPercent, ReadControlListener listener) {
        // The context must be a MainActivity whose pageState is a trackFragment, or these casts
        // throw ClassCastException.
        this.activity = (MainActivity) context;
        this.fragment = (trackFragment) activity.pageState;
        this.sentences = sentences;
        // The bounds are normalized so that minIndex <= maxIndex whichever order the caller
        // passes; playback starts at minIndex.
        if (endIdx >= startIdx) { minIndex = startIdx; maxIndex = endIdx; }
        else { minIndex = endIdx; maxIndex = startIdx; }
        this.timed = timed;
        this.recordWithCountdown = record;
        this.scored = scored;
        this.useCache = cache;
        this.displayMode = displayMode;
        this.speedPercent = speedPercent;
        this.callback = listener;
        this.audioDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/mp3/";

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_clicktext, null);
        dialog = new Dialog(context, R.style.DialogTools);
        textView = dialogView.findViewById(R.id.tvText);
        playButton = dialogView.findViewById(R.id.ivPlay);
        playRecordButton = dialogView.findViewById(R.id.ivPlayrecord);
        scoreText = dialogView.findViewById(R.id.tvScore);
        recordText = dialogView.findViewById(R.id.tvRecordText);
        recordButton = dialogView.findViewById(R.id.ivRecord);
        scoreProgress = dialogView.findViewById(R.id.pbGetscore);
        stopButton = dialogView.findViewById(R.id.ivStop);
        animateLayout = dialogView.findViewById(R.id.llAnimate);
        animation = dialogView.findViewById(R.id.ivAnimate);

        animateLayout.setVisibility(View.INVISIBLE);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // nextInt(14) yields 0..13, so animateDrawableIds must hold at least 14 entries.
        int idx = new Random().nextInt(14);
        animation.setMovieResource(AppUtils.animateDrawableIds[idx]);

        RelativeLayout mainLayout = dialogView.findViewById(R.id.rlMain);
        LinearLayout recordLayout = dialogView.findViewById(R.id.llRecord);
        LinearLayout baseLayout = dialogView.findViewById(R.id.llBase);
        baseLayout.setOnTouchListener(new PanelTouchListener(this, mainLayout, recordLayout));

        currentPath = "";
        currentIndex = minIndex;
        progress = 0;
        scoreProgress.setVisibility(View.GONE);
        stopButton.setImageResource(R.drawable.ic_stop_u);
        stopButton.setOnClickListener(new PlayClickListener(this));

        // prepareAudio runs only after every widget it writes to (textView, stopButton) has been
        // looked up; in this branch its result is ignored because record mode always sets the
        // times from the sentence.
        if (record) {
            prepareAudio();
            recordLayout.setVisibility(View.VISIBLE);
            // Countdown is the slice length plus one second, rounded and capped at 59; for example
            // startTime 2.0 and endTime 5.6 give round(4.6) = 5 seconds.
            countdown = (int) Math.round(endTime - startTime + 1);
            if (countdown > 59) countdown = 59;
            recordText.setText(String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", countdown));
            if (!scored) scoreText.setText("本句不打分。");
        } else {
            recordLayout.setVisibility(View.GONE);
            // Autoplay happens only if the audio file was found and prepared; otherwise the stop
            // icon stays in its inactive state.
            if (prepareAudio() && player != null && !player.isPlaying()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    float currentSpeed = player.getPlaybackParams().getSpeed();
                    // speedPercent 10 gives target 1.0f; the params are only rewritten when the
                    // speed differs by more than 0.01.
                    float targetSpeed = (float) speedPercent / 10;
                    if (Math.abs(currentSpeed - targetSpeed) > 0.01) {
                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(targetSpeed));
                    }
                }
                player.seekTo((int)(startTime * 1000));
                player.start();
                // Timer length in ms is the slice scaled by speed: a 3 s slice at speedPercent 10
                // gives 3000 ms, and at 20 gives 1500 ms.
                playbackTimer = new PlaybackTimer(this, (int)(10000 * (endTime - startTime) / speedPercent));
                playbackTimer.start();
                scoreText.setBackgroundResource(R.drawable.shape_oval_gray);
                // The badge shows the slice length in whole seconds, truncated, so 3.9 s shows as
                // 3.
                scoreText.setText(String.valueOf((int)(endTime - startTime)));
            }
        }

        RecordStartListener recordListener = new RecordStartListener(this);
        recordText.setOnClickListener(recordListener);
        recordButton.setOnClickListener(recordListener);

        RestartPlaybackClickListener playListener = new RestartPlaybackClickListener(this);
        textView.setOnClickListener(playListener);
        playButton.setOnClickListener(playListener);

        // The replay icon is shown active only when a recording for this sentence already exists
        // at the mode 3 path.
        if (PayUtils.fileExists(buildPath(3))) {
            playRecordButton.setImageResource(R.drawable.ic_playrecord);
        } else {
            playRecordButton.setImageResource(R.drawable.ic_playrecord_u);
        }
        playRecordButton.setOnClickListener(new PlayClickListener2(this));
        recordPlayer.setOnCompletionListener(new com.renrovel.bookshop.columns.CompletionDispatcher(4, this));

        textView.getViewTreeObserver().addOnGlobalLayoutListener(new com.renrovel.cztbkt.columns.exercise.HeightLimitLayoutListener(textView, 0));
    }

    /**
     * Returns the name without its last extension, e.g. "a.b.mp3" gives "a.b"; a name with no dot,
     * an empty name or null all give "".
     */
    public static String stripExtension(String name) {
        if (name != null && name.length() > 0) {
            int idx = name.lastIndexOf('.');
            if (idx > -1 && idx < name.length()) {
                return name.substring(0, idx);
            }
        }
        return "";
    }

    public final void showDialog() {
        // Nothing is shown if the dialog has no window; the dismiss listener is attached only
        // after show().
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setContentView(dialogView);
            // The width is 90 percent of MainApp.adInterval, and the height wraps the content.
            window.setLayout((int)(MainApp.adInterval * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.6f);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.setOnDismissListener(new elnorix.DismissHandler(3, this));
        }
    }

    public final boolean prepareAudio() {
        String audioPath;
        Object[] sentence = (Object[]) sentences[currentIndex];
        String textCn = sentence[2] != null ? (String) sentence[2] : "";
        String textEn = sentence[7] != null ? (String) sentence[7] : "";
        label = sentence[15] != null ? (String) sentence[15] : textEn;

        // Record and cache modes always play the sentence's slice of the book mp3. Otherwise an
        // existing non-empty mode 3 wav is played whole, with both times set to 0, and the mp3
        // slice is only the fallback.
        if (recordWithCountdown || useCache) {
            startTime = (double)sentence[0];
            endTime = (double)sentence[1];
            audioPath = audioDir + ((Object[])sentences[currentIndex])[8];
        } else {
            audioPath = buildPath(3);
            File file = new File(audioPath);
            if (file.exists() && file.isFile() && file.length() > 0) {
                startTime = 0;
                endTime = 0;
            } else {
                startTime = (double)sentence[0];
                endTime = (double)sentence[1];
                audioPath = audioDir + ((Object[])sentences[currentIndex])[8];
            }
        }

        // displayMode 1 shows only the [7] text, 2 only the [2] text, and any other value shows
        // both, the first one in bold.
        if (displayMode == 1) {
            textView.setText(Html.fromHtml("<b>" + textEn + "</b>"));
        } else if (displayMode == 2) {
            textView.setText(Html.fromHtml("<b>" + textCn + "</b>"));
        } else {
            textView.setText(Html.fromHtml("<b>" + textEn + "</b>" + "<br>" + textCn));
        }

        // The sentence is flagged as read before the file check, so it counts as read even if
        // loading fails below.
        sentence[13] = 1;
        int readCount = 0;
        // Counts flagged sentences from the start of the array and stops at the first unflagged
        // one. Pause is requested only when every sentence is flagged; every element's [13] must
        // hold an Integer for the cast to succeed.
        for (Object s : sentences) {
            if ((int)((Object[]) s)[13] == 0) break;
            readCount++;
        }
        if (readCount >= sentences.length) callback.onPause();

        if (!audioPath.equals(currentPath)) {
            File file = new File(audioPath);
            // On a missing or empty file the method returns before currentPath changes, so the
            // next call tries this path again.
            if (!file.exists() || !file.isFile() || file.length() <= 0) {
                return false;
            }
            currentPath = audioPath;
            try {
                player.reset();
                player.setDataSource(audioPath);
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        // An endTime of about 0 means the whole file, so it is replaced with the duration in
        // seconds (ms / 1000), also when that file is already loaded.
        if (endTime < 0.001) {
            endTime = (double) player.getDuration() / 1000;
        }
        stopButton.setImageResource(R.drawable.ic_stop);
        return true;
    }

    /**
     * Builds a recording name from the sentence's mp3 name without its extension plus
     * currentIndex. Mode 1 adds ".wav", mode 2 prefixes audioDir, and mode 3 does both; for
     * example "u1.mp3" at index 4 in mode 3 gives audioDir + "u14.wav". Any other mode returns "".
     */
    public final String buildPath(int mode) {
        String path = "";
        Object[] sentence = (Object[]) sentences[currentIndex];
        if (mode == 0) {
            path = stripExtension((String) sentence[8]) + currentIndex;
        } else if (mode == 1) {
            path = stripExtension((String) sentence[8]) + currentIndex + ".wav";
        } else if (mode == 2) {
            path = audioDir + stripExtension((String) sentence[8]) + currentIndex;
        } else if (mode == 3) {
            path = audioDir + stripExtension((String) sentence[8]) + currentIndex + ".wav";
        }
        return path;
    }
}
