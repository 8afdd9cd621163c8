/*
 * Activity that plays one video in portrait, using the url, title and optional start time from the
 * launching intent, with control bars overlaid at top and bottom. onCreate binds the views and
 * attaches the prepared, completion and touch handlers to the video view, seekBarListener to the
 * seek bar and this class to the play button. toggleControls animates the bars in or out and, on
 * showing them, schedules hideControlsTask on the main-looper handler. onPause puts back the
 * system brightness read at creation and records the position. onDestroy drops pending handler
 * work, and the back bar returns the position to the caller.
 */
package com.renrovel.cztbkt.columns.wordvideo;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;


import click.Helper;
import app.click.PlayerPreparedHandler;
import app.pay.PayHelper;
import app.pay.PayResultHandler;

import com.renrovel.cztbkt.R;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.cztbkt.columns.ganhuo.BackClickListener6;
import com.renrovel.cztbkt.columns.video.FullScreenVideoView;
import com.renrovel.cztbkt.columns.video.TaskRunnable;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FilmPlayPortrait extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    public final BackClickListener6 seekBarListener = new BackClickListener6(7, this);
    public Helper helper;
    public FullScreenVideoView videoView;
    public View topLayout;
    public View bottomLayout;
    public SeekBar seekBar;
    public ImageView playButton;
    public TextView playTime;
    public TextView totalTime;
    /**
     * Playback position as reported by the video view. It is set from the intent's time when
     * positive, then overwritten at every pause.
     */
    public int savedPosition;
    public int pendingPosition;

    public final PayResultHandler handler = new PayResultHandler(this,
            Looper.getMainLooper(), 4);

    public final TaskRunnable hideControlsTask = new TaskRunnable(1, this);

    public boolean controlsShown;
    public AudioManager audioManager;
    /**
     * Screen sides in pixels. They are set from width and height at creation and reassigned on
     * each orientation change to landscape or portrait.
     */
    public float shortSide;
    public float longSide;
    public float gestureStartX;
    public float gestureStartY;
    public int offsetPx;
    /**
     * System brightness read at creation, or -1 when the setting cannot be read. It is written
     * back on every pause.
     */
    public int originalBrightness;
    public final PlayHolder touchListener = new PlayHolder(11, this);
    public int lastPosition;

    public FilmPlayPortrait() {
        this.controlsShown = true;
    }

    @Override
    public final void onCreate(Bundle outState) {
        super.onCreate(outState);
        // When BaseActivity denies the launch, no layout or view is bound. onDestroy returns early
        // in the same way.
        if (!this.launchAllowed) {
            return;
        }
        this.setContentView(R.layout.activity_vedio_portrait);
        this.helper = new Helper(this);
        this.videoView = this.findViewById(R.id.videoview);
        this.playTime = this.findViewById(R.id.play_time);
        this.totalTime = this.findViewById(R.id.total_time);
        this.playButton = this.findViewById(R.id.play_btn);
        this.seekBar = this.findViewById(R.id.seekbar);
        this.topLayout = this.findViewById(R.id.top_layout);
        this.bottomLayout = this.findViewById(R.id.bottom_layout);
        TextView videoTitle = this.findViewById(R.id.video_title);
        View backBar = this.findViewById(R.id.left_tv);
        // "audio" is the AUDIO_SERVICE name, so this returns the system AudioManager.
        this.audioManager = (AudioManager)this.getSystemService("audio");
        this.shortSide = (float)this.getResources().getDisplayMetrics().widthPixels;
        this.longSide = (float)this.getResources().getDisplayMetrics().heightPixels;
        // 18 dp converted to pixels for this screen's density.
        this.offsetPx = AppUtils.dpToPx(this, 18.0F);

        // Remember the system brightness so it can be restored on pause
        this.originalBrightness = Settings.System.getInt(this.getContentResolver(), "screen_brightness", -1);

        this.playButton.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle videoBundle = intent.getExtras();
            if (videoBundle != null) {
                String videoUrl = videoBundle.getString("url");
                String videoTxtTitle = videoBundle.getString("title");
                int currentTime = videoBundle.getInt("time", 0);
                // A missing or non-positive time leaves savedPosition at 0.
                if (currentTime > 0) {
                    this.savedPosition = currentTime;
                }

                // With a null or empty url the video view gets no source, title or listeners, and
                // only the back bar stays active.
                if (videoUrl != null && !videoUrl.equals("")) {
                    videoTitle.setText(videoTxtTitle);
                    this.videoView.setVideoPath(videoUrl);
                    this.videoView.requestFocus();
                    this.videoView.setOnPreparedListener(new PlayerPreparedHandler(17, this));
                    this.videoView.setOnCompletionListener(new CompletionDispatcher(21, this));
                    this.videoView.setOnTouchListener(this.touchListener);
                }
            }
        }

        backBar.setOnClickListener(new ResultClickListener(this));

        View root = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // View.post runs the padding step on the UI thread once the content view is attached, not
        // during onCreate.
        root.post(new NavPaddingRunnable(this, root, DEFAULT_FLAG));
    }

    /**
     * The top bar's visibility alone decides the direction. When it is visible, both bars play
     * leave animations and a LayoutHideListener sets each to GONE when its animation ends.
     * Otherwise both are made visible first, so the enter animations can be seen.
     */
    public static void toggleControls(FilmPlayPortrait player) {
        if (player.topLayout.getVisibility() == View.VISIBLE) {
            player.topLayout.clearAnimation();
            Animation topLeave = AnimationUtils.loadAnimation(player, R.anim.option_leave_from_top);
            topLeave.setAnimationListener(new LayoutHideListener(player, DEFAULT_FLAG));
            player.topLayout.startAnimation(topLeave);

            player.bottomLayout.clearAnimation();
            Animation bottomLeave = AnimationUtils.loadAnimation(player,
                    R.anim.option_leave_from_bottom);
            bottomLeave.setAnimationListener(new LayoutHideListener(player, 1));
            player.bottomLayout.startAnimation(bottomLeave);
        } else {
            player.topLayout.setVisibility(View.VISIBLE);
            player.topLayout.clearAnimation();
            Animation topEnter = AnimationUtils.loadAnimation(player,
                    R.anim.option_entry_from_top);
            player.topLayout.startAnimation(topEnter);

            player.bottomLayout.setVisibility(View.VISIBLE);
            player.bottomLayout.clearAnimation();
            Animation bottomEnter = AnimationUtils.loadAnimation(player,
                    R.anim.option_entry_from_bottom);
            player.bottomLayout.startAnimation(bottomEnter);

            // Hide the controls again after five seconds
            player.handler.removeCallbacks((Runnable)player.hideControlsTask);
            player.handler.postDelayed((Runnable)player.hideControlsTask, 5000L);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (!this.launchAllowed) {
            return;
        }
        this.handler.removeMessages(DEFAULT_FLAG);
        // The null token removes every pending callback and message, including a scheduled
        // hideControlsTask, so nothing touches the views after destruction.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View seekBarListener) {
        // Only the play button is handled. Its action and icon follow whether the video is playing
        // at the moment of the tap.
        if (seekBarListener.getId() == R.id.play_btn) {
            if (this.videoView.isPlaying()) {
                this.videoView.pause();
                this.playButton.setImageResource(R.drawable.video_btn_down);
            } else {
                this.videoView.start();
                this.playButton.setImageResource(R.drawable.video_btn_on);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        PayHelper.setScreenBrightness(this, this.originalBrightness);
        this.savedPosition = this.videoView.getCurrentPosition();
    }

    /**
     * Formats a millisecond time as minutes and seconds. UTC keeps the device's zone offset out of
     * the result. Example: 125000 gives 02:05. Minutes are taken within the hour, so 3725000 also
     * gives 02:05.
     */
    public static String formatTime(long time) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(new Date(time));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Resources resources = this.getResources();
        Configuration configuration2 = resources.getConfiguration();
        // Orientation 2 is landscape and 1 is portrait. Any other value leaves both sides
        // unchanged. The values come from the current resources, not from the passed
        // configuration.
        if (configuration2.orientation == 2) {
            this.longSide = (float)this.getResources().getDisplayMetrics().widthPixels;
            this.shortSide = (float)this.getResources().getDisplayMetrics().heightPixels;
        } else if (configuration2.orientation == 1) {
            this.shortSide = (float)this.getResources().getDisplayMetrics().widthPixels;
            this.longSide = (float)this.getResources().getDisplayMetrics().heightPixels;
        }
        super.onConfigurationChanged(configuration);
    }
}
