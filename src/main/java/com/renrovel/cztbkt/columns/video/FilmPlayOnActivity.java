/*
 * Full-screen video player: onCreate reads "url", "title" and "time" from the launching intent's
 * extras and loads the url into a FullScreenVideoView. It also wires the prepared, completion and
 * touch listeners, the seek bar listener, the play button and the back button. toggleControls
 * slides the top and bottom bars in and out, and a shown pair is hidden again by hideControlsTask
 * posted on hideHandler. The screen's pixel sides are kept in shortSide and longSide and updated
 * on rotation. When launchAllowed is false, onCreate and onDestroy skip all setup and cleanup.
 */
package com.renrovel.cztbkt.columns.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.cztbkt.columns.ganhuo.BackClickListener6;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BaseActivity;
import runner.DispatchRunnable;
import app.click.PlayerPreparedHandler;
import app.pay.PayResultHandler;
import app.pay.PayHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FilmPlayOnActivity extends BaseActivity implements View.OnClickListener {
    public View bottomLayout;
    /**
     * Playback position in milliseconds, as returned by VideoView.getCurrentPosition; set from the
     * "time" extra only when it is positive, and overwritten in onPause.
     */
    public int lastPosition;
    public AudioManager audioManager;
    public ProgressHelper progressHelper;
    /**
     * onCreate stores width here and height in longSide whatever the orientation;
     * onConfigurationChanged reassigns both by the actual orientation.
     */
    public float shortSide;
    /**
     * System screen_brightness value read at creation, or -1 when the setting is absent; passed
     * back to PayHelper.setScreenBrightness in onPause.
     */
    public int savedBrightness;

    public TextView totalTimeText;
    public View topLayout;
    public int startPosition;
    public int pendingSeekPosition;
    /**
     * 18dp converted to pixels for this screen.
     */
    public int margin;

    public ImageView playButton;
    public TextView playTimeText;

    /**
     * Built on the main looper, so tasks posted here and message 1 sent from PreparedDelayTask's
     * timer thread run on the UI thread; onDestroy clears everything queued on it.
     */
    public final PayResultHandler hideHandler = new PayResultHandler(this, Looper.getMainLooper(), 3);

    public boolean controlsVisible = true;
    public final DispatchRunnable hideControlsTask = new DispatchRunnable(28, this);
    public float playMode;
    public final BackClickListener6 progressListener = new BackClickListener6(5, this);

    public float longSide;

    public FullScreenVideoView videoView;
    public SeekBar seekBar;
    public final PlayHolder touchListener = new PlayHolder(7, this);
    public float touchStartX;

    // Shows or hides the top and bottom control bars; once shown they are hidden again after 5 seconds.
    public static void toggleControls(FilmPlayOnActivity activity) {
        // The top bar's visibility alone decides the direction; on hide both bars play leave
        // animations, and PanelHideListener sets each GONE only when its animation ends.
        if (activity.topLayout.getVisibility() == View.VISIBLE) {
            activity.topLayout.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.option_leave_from_top);
            animation.setAnimationListener(new PanelHideListener(activity, 0));
            activity.topLayout.startAnimation(animation);
            activity.bottomLayout.clearAnimation();
            animation = AnimationUtils.loadAnimation(activity, R.anim.option_leave_from_bottom);
            animation.setAnimationListener(new PanelHideListener(activity, 1));
            activity.bottomLayout.startAnimation(animation);
        } else {
            // The bar is made visible before its entry animation starts, otherwise the slide-in
            // would play on a hidden view.
            activity.topLayout.setVisibility(View.VISIBLE);
            activity.topLayout.clearAnimation();
            Animation topAnimation = AnimationUtils.loadAnimation(activity, R.anim.option_entry_from_top);
            activity.topLayout.startAnimation(topAnimation);
            activity.bottomLayout.setVisibility(View.VISIBLE);
            activity.bottomLayout.clearAnimation();
            Animation bottomAnimation = AnimationUtils.loadAnimation(activity, R.anim.option_entry_from_bottom);
            activity.bottomLayout.startAnimation(bottomAnimation);
            Handler handler = activity.hideHandler;
            DispatchRunnable hideTask = activity.hideControlsTask;
            // Removing any pending hide first restarts the 5 second countdown, so showing the bars
            // again does not let an older task hide them early.
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, 5000);
        }
    }

    /**
     * Formats milliseconds as minutes:seconds; UTC keeps the local offset from shifting the value.
     * Example: 125000 gives "02:05". The pattern has no hour field, so 3725000 (1h 2m 5s) also
     * gives "02:05".
     */
    public static String formatTime(long milliseconds) {
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(milliseconds);
        return format.format(date);
    }

    @Override
    public void onClick(View view) {
        // Pauses a playing video or starts a stopped one, showing video_btn_down while paused and
        // video_btn_on while playing.
        if (view.getId() == R.id.play_btn) {
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setImageResource(R.drawable.video_btn_down);
            } else {
                videoView.start();
                playButton.setImageResource(R.drawable.video_btn_on);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        // Any orientation other than landscape or portrait leaves both sides unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            longSide = getResources().getDisplayMetrics().widthPixels;
            shortSide = getResources().getDisplayMetrics().heightPixels;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            shortSide = getResources().getDisplayMetrics().widthPixels;
            longSide = getResources().getDisplayMetrics().heightPixels;
        }
        super.onConfigurationChanged(config);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!launchAllowed) {
            return;
        } else {
            setContentView(R.layout.activity_vedio_play);
            progressHelper = new ProgressHelper(this);
            videoView = this.findViewById(R.id.videoview);
            playTimeText = this.findViewById(R.id.play_time);
            totalTimeText = this.findViewById(R.id.total_time);
            playButton = this.findViewById(R.id.play_btn);
            seekBar = this.findViewById(R.id.seekbar);
            topLayout = this.findViewById(R.id.top_layout);
            bottomLayout = this.findViewById(R.id.bottom_layout);
            TextView title = this.findViewById(R.id.video_title);
            TextView leftButton = this.findViewById(R.id.left_tv);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            shortSide = getResources().getDisplayMetrics().widthPixels;
            longSide = getResources().getDisplayMetrics().heightPixels;
            margin = AppUtils.dpToPx(this, 18.0f);
            savedBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness", -1);
            playButton.setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(progressListener);
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String url = bundle.getString("url");
                    String name = bundle.getString("title");
                    int position = bundle.getInt("time", 0);
                    // A missing or zero "time" leaves lastPosition at its default of 0.
                    if (position > 0) {
                        lastPosition = position;
                    }
                    // Listeners are attached only for a non-empty url; otherwise the view gets no
                    // source and the title stays unset.
                    if (url != null && !url.equals("")) {
                        title.setText(name);
                        videoView.setVideoPath(url);
                        videoView.requestFocus();
                        videoView.setOnPreparedListener(new PlayerPreparedHandler(12, this));
                        videoView.setOnCompletionListener(new CompletionDispatcher(17, this));
                        videoView.setOnTouchListener(this.touchListener);
                    }
                }
            }
            // The back button is wired even when no video was loaded.
            leftButton.setOnClickListener(new FinishWithPositionListener(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (!launchAllowed) {
            return;
        } else {
            hideHandler.removeMessages(0);
            // Passing null removes every callback and message, including a pending
            // hideControlsTask, so nothing touches the views after destruction.
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        PayHelper.setScreenBrightness(this, savedBrightness);
        // Position is captured on every pause, including the one before the activity finishes.
        lastPosition = videoView.getCurrentPosition();
    }

}
