/*
 * Plays a lesson full screen, either as audio with timed slide images (lesson type 0) or as video,
 * and keeps the seek bar, time labels, slide pointer and exercise pointer in step with the
 * playback position. onCreate reads the media URL, slide list, exercise list and start time from
 * the intent extras, wires the listeners and starts playback. When a player reports it is
 * prepared, FullScreenPreparedListener calls seekAndPlay to jump to the start time, and
 * seekAndPlay then updates the slide and exercise pointers through findCurrentExercise. The play
 * button's tag records the state: -1 before playback, 0 playing, 1 paused.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import com.renrovel.cztbkt.columns.ganhuo.BackClickListener6;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.PayUtils;
import app.model.NoteItem;
import model.QuestionState;
import runner.DispatchRunnable;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.bookshop.columns.PlayerErrorListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class FullScreenClass extends BaseActivity {
    public TextView endText;
    public TextView startText;
    public TextView progressText;
    public SeekBar seekBar;
    /**
     * Video position saved in onPause; -1 until then, and onResume only seeks back when it is
     * above 0.
     */
    public int pausedPosition;
    public boolean loaded;
    public boolean paused;
    // set while the seek bar is dragged (BackClickListener6)
    public boolean seeking;
    public int duration;
    /**
     * NoteItem slides for audio lessons; seekAndPlay scans them in list order and stops at the
     * first startTime past the position, so it relies on ascending startTime.
     */
    public ArrayList slides;
    public CustomVideoView videoView;
    public ProgressBar loadingBar;
    public String mediaUrl;
    /**
     * Path of the slide image now shown, built as mediaDir plus the slide's fileName; comparing
     * against it avoids reloading the same image on every seek.
     */
    public String localMediaPath;
    /**
     * Lesson directory for the current book; slide file names are appended to it to form local
     * image paths.
     */
    public String mediaDir;
    public Handler handler;
    public ImageView slideImage;
    public ImageView playButton;
    /**
     * Created only for lesson type 0; released and set to null in onDestroy.
     */
    public MediaPlayer audioPlayer;
    public int startTime;
    /**
     * Index of the first slide starting after the last seek position; left unchanged when no slide
     * starts later.
     */
    public int currentSlideIndex;
    /**
     * Start time in ms of the slide at currentSlideIndex, updated in the same step.
     */
    public int nextSlideTime;
    public DispatchRunnable progressRunnable;
    /**
     * QuestionState entries whose star3 values findCurrentExercise compares with the playback
     * position.
     */
    public ArrayList exercises;
    public int lessonType;
    public ExerciseDialog exerciseDialog;
    /**
     * Index of the next exercise still ahead of the position, or exercises.size() once all are
     * behind it; -1 before any search.
     */
    public int currentExerciseIndex;
    public int nextExerciseTime;
    /**
     * Read when the activity is constructed, so later changes to the app's current unit do not
     * affect this screen.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;

    // Lesson type 0 plays audio over slide images, other types play a video.
    public static void seekAndPlay(FullScreenClass screen, int position) {
        int type = screen.lessonType;
        int index = 0;
        Integer playingTag = 0;
        if (type == 0) {
            screen.playButton.setImageResource(R.drawable.ic_pause_accent);
            screen.playButton.setTag(playingTag);
            screen.audioPlayer.seekTo(position);
            screen.audioPlayer.start();
            if (screen.slides != null) {
                NoteItem currentSlide = null;
                // For slides at 0, 5000 and 12000 ms and position 7000, the loop passes slides 0
                // and 1 and stops at index 2, so slide 1 is shown and 12000 becomes nextSlideTime.
                while (index < screen.slides.size()) {
                    NoteItem slide = (NoteItem) screen.slides.get(index);
                    int slideTime = slide.startTime;
                    if (slideTime > position) {
                        screen.currentSlideIndex = index;
                        screen.nextSlideTime = slideTime;
                        break;
                    }
                    index++;
                    currentSlide = slide;
                }
                // currentSlide stays null when the position is before the first slide, so the
                // image is left as it is.
                if (currentSlide != null) {
                    String path = screen.localMediaPath;
                    if (path == null || !path.equals(screen.mediaDir + currentSlide.fileName)) {
                        screen.localMediaPath = screen.mediaDir + currentSlide.fileName;
                        File file = new File(screen.localMediaPath);
                        // A cached file is shown directly; otherwise a BitmapLoadTask is run on
                        // the shared cached pool with the slide's url and localMediaPath, and
                        // FullScreenCallback receives its result.
                        if (file.exists()) {
                            screen.slideImage.setImageURI(Uri.fromFile(file));
                        } else {
                            new BitmapLoadTask(new FullScreenCallback(screen))
                                    .executeOnExecutor(ApiRequestTask.cachedThreadPool,
                                    new String[]{currentSlide.url, screen.localMediaPath});
                        }
                    }
                }
            }
            screen.findCurrentExercise(screen.exercises.size() - 1, position);
            return;
        }
        CustomVideoView video = screen.videoView;
        // Seeking a video whose player is missing or released is skipped entirely, so button and
        // exercise state stay as they were.
        if (video.mediaPlayer == null || video.released) {
            return;
        }
        screen.playButton.setImageResource(R.drawable.ic_pause_accent);
        screen.playButton.setTag(playingTag);
        screen.videoView.seekTo(position);
        // Uses the position the video reports after seekTo rather than the requested one.
        screen.findCurrentExercise(screen.exercises.size() - 1,
                screen.videoView.getCurrentPosition());
    }

    /**
     * Sets the seek bar max to total and its progress to current, and writes both as m:ss.t; e.g.
     * total 125430 ms gives 125 s, 2 min and tenths 1254 % 10 = 4, so "2:05.4".
     */
    public static void updateTimeLabels(FullScreenClass screen, int total, int current) {
        screen.startText.setText("0:00.0");
        screen.seekBar.setMax(total);
        int totalSeconds = total / 1000;
        int totalMinutes = totalSeconds / 60;
        int totalTenths = total / 100 % 10;
        Locale locale = Locale.CHINESE;
        String totalText = String.format(locale, "%d:%02d.%01d", Integer.valueOf(totalMinutes),
                Integer.valueOf(totalSeconds - totalMinutes * 60), Integer.valueOf(totalTenths));
        screen.endText.setText(totalText);
        screen.seekBar.setProgress(current);
        int currentSeconds = current / 1000;
        int currentMinutes = currentSeconds / 60;
        int currentTenths = current / 100 % 10;
        String currentText = String.format(locale, "%d:%02d.%01d", Integer.valueOf(currentMinutes),
                Integer.valueOf(currentSeconds - currentMinutes * 60), Integer.valueOf(currentTenths));
        screen.progressText.setText(currentText);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!launchAllowed) {
            return;
        }
        getWindow().addFlags(128);
        setContentView(R.layout.activity_fullscreenclass);
        this.playButton = findViewById(R.id.ivPalyAudio);
        this.progressText = findViewById(R.id.tvProgress);
        this.endText = findViewById(R.id.tvEnd);
        this.seekBar = findViewById(R.id.sbVideo);
        this.startText = findViewById(R.id.tvStart);
        this.videoView = findViewById(R.id.vvVideo);
        this.slideImage = findViewById(R.id.ivSlide);
        this.loadingBar = findViewById(R.id.pbLoading);
        TextView textView = findViewById(R.id.tvFullScreen);
        this.videoView.setLoadingView(this.loadingBar, View.GONE);
        StringBuilder sb = new StringBuilder();
        sb.append(MainApp.filesDirPath);
        sb.append("/book");
        this.mediaDir = PayUtils.appendIntAndString(sb, MainApp.adConfig.bookId, "/lesson/");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("url")) {
                    this.mediaUrl = extras.getString("url");
                }
                if (extras.containsKey("slidlist")) {
                    this.slides = (ArrayList) extras.getSerializable("slidlist");
                }
                if (extras.containsKey("exerlist")) {
                    this.exercises = (ArrayList) extras.getSerializable("exerlist");
                }
                // Start position in ms, 0 when absent; applied by seekAndPlay once the player is
                // prepared.
                this.startTime = extras.getInt("currenttime", 0);
            }
        }
        // -1 marks that no exercise search has run yet.
        this.currentExerciseIndex = -1;
        this.nextExerciseTime = -1;
        // The lesson type comes from the unit's class entry at StudyingIndex, not from the intent.
        this.lessonType = (Integer) this.unitInfo.m_classlist.get(this.unitInfo.StudyingIndex).get("LessonType");
        // Without a URL a short toast is shown and the activity finishes before any player or
        // handler is created.
        if (TextUtils.isEmpty(this.mediaUrl)) {
            Toast.makeText(this, "没有媒体文件。", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.currentSlideIndex = 0;
        this.nextSlideTime = 0;
        // -1 keeps onResume from seeking until onPause has stored a real position.
        this.pausedPosition = -1;
        this.playButton.setTag(Integer.valueOf(-1));
        if (this.lessonType == 0) {
            this.slideImage.setVisibility(View.VISIBLE);
            this.videoView.setVisibility(View.GONE);
        } else {
            this.slideImage.setVisibility(View.GONE);
            this.videoView.setVisibility(View.VISIBLE);
        }
        // Video listeners get kind 0 and audio listeners kind 1, which the shared listener classes
        // switch on.
        this.videoView.setOnCompletionListener(new FullScreenCompletionListener(this, 0));
        this.videoView.setOnErrorListener(new PlayerErrorListener(2, this));
        this.videoView.setMyPreparedListener(new FullScreenPreparedListener(this, 0));
        if (this.lessonType == 0) {
            this.audioPlayer = new MediaPlayer();
            this.audioPlayer.setOnCompletionListener(new FullScreenCompletionListener(this, 1));
            this.audioPlayer.setOnErrorListener(new PlaybackErrorListener(0));
            this.audioPlayer.setOnPreparedListener(new FullScreenPreparedListener(this, 1));
        }
        this.handler = new Handler(Looper.getMainLooper());
        this.paused = false;
        if (this.lessonType == 0) {
            this.videoView.setVisibility(View.GONE);
            this.slideImage.setVisibility(View.VISIBLE);
            // The audio is prepared synchronously on the calling thread and started at once; an
            // IOException is only printed, leaving the player unstarted.
            try {
                this.audioPlayer.setDataSource(this.mediaUrl);
                this.audioPlayer.prepare();
                this.audioPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            this.videoView.setLoadingView(this.loadingBar, View.VISIBLE);
            this.videoView.setVideoPath(this.mediaUrl);
            this.videoView.requestFocus();
            this.videoView.start();
        }
        this.playButton.setImageResource(R.drawable.ic_pause_accent);
        this.playButton.setTag(Integer.valueOf(0));
        // The null check stops a second progress runnable from being posted; onDestroy removes it
        // and resets the field to null.
        if (this.progressRunnable == null) {
            this.progressRunnable = new DispatchRunnable(17, this);
            this.handler.postDelayed(this.progressRunnable, 0);
        }
        this.playButton.setOnClickListener(new PlayPauseClickListener(this));
        this.seekBar.setOnSeekBarChangeListener(new BackClickListener6(0, this));
        textView.setOnClickListener(new FinishClickListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (launchAllowed) {
            // The runnable is removed before the audio player is released, so no further progress
            // updates are scheduled after teardown.
            if (this.handler != null && this.progressRunnable != null) {
                this.handler.removeCallbacks(this.progressRunnable);
                this.progressRunnable = null;
            }
            if (this.audioPlayer != null) {
                // stop() is called only while playing; release() then runs either way.
                if (this.audioPlayer.isPlaying()) {
                    this.audioPlayer.stop();
                }
                this.audioPlayer.release();
                this.audioPlayer = null;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only video lessons are paused here; the position is saved first so onResume can return
        // to it.
        if (this.lessonType > 0) {
            this.pausedPosition = this.videoView.getCurrentPosition();
            this.playButton.setImageResource(R.drawable.ic_play_accent);
            this.playButton.setTag(Integer.valueOf(1));
            this.videoView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A saved position of 0 or less, including the initial -1, means there is nothing to seek
        // back to.
        if (this.lessonType > 0 && this.pausedPosition > 0) {
            this.playButton.setImageResource(R.drawable.ic_pause_accent);
            this.playButton.setTag(Integer.valueOf(0));
            this.videoView.seekTo(this.pausedPosition);
        }
    }

    /**
     * Finds the first exercise among indexes 0 to i whose star3 time is later than position i2,
     * storing its index and time; if none in that range is, currentExerciseIndex becomes
     * exercises.size() and nextExerciseTime keeps its old value. With star3 values 3000 and 9000,
     * position 4000 gives index 1 and time 9000, and position 10000 gives index 2. A null or empty
     * list changes nothing.
     */
    public final void findCurrentExercise(int i, int i2) {
        ArrayList arrayList = this.exercises;
        if (arrayList != null && !arrayList.isEmpty()) {
            boolean z = false;
            int i3 = 0;
            while (true) {
                if (i3 > i) {
                    z = true;
                    break;
                }
                int i4 = ((QuestionState) this.exercises.get(i3)).star3;
                if (i4 > i2) {
                    this.currentExerciseIndex = i3;
                    this.nextExerciseTime = i4;
                    break;
                }
                i3++;
            }
            if (z) {
                this.currentExerciseIndex = this.exercises.size();
            }
        }
    }

}
