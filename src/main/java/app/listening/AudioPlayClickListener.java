/*
 * Plays the audio clip whose URL is stored in the clicked view's tag and animates that view's
 * drawable while it plays. It shares state with listeningMain: it stops the activity's single
 * mediaPlayer and its currentAnimation, then loads the new source. It computes startMillis and
 * durationMillis from the optional start and end times in seconds, resets the time labels and
 * progress bar, and finally calls listeningMain.startProgress.
 */
package app.listening;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovel.cztbkt.columns.listening.listeningMain;

import java.io.IOException;
import java.util.Locale;

public final class AudioPlayClickListener implements View.OnClickListener {
    public final listeningMain activity;
    /**
     * Times are seconds as decimal strings; an empty or unparsable one counts as 0.
     */
    public final String startTime, endTime;

    public AudioPlayClickListener(listeningMain activity, String startTime, String endTime) {
        this.activity = activity;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onClick(View v) {
        if (activity.mediaPlayer == null) {
            return;
        }
        String url = (String) v.getTag();
        // A missing tag, or one shorter than three characters, is ignored.
        if (url == null || url.length() < 3) {
            return;
        }
        // 停止前一个播放任务
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
            // Frame 0 is selected before stopping, so the previous view rests on its first image.
            if (activity.currentAnimation != null) {
                activity.currentAnimation.selectDrawable(0);
                activity.currentAnimation.stop();
            }
        }
        // The drawable must be an AnimationDrawable, or the cast fails. For a TextView, the left
        // compound drawable (index 0) is used. Other view types return after the old clip has been
        // stopped.
        if (v instanceof ImageView) {
            activity.currentAnimation = (AnimationDrawable) ((ImageView) v).getDrawable();
        } else if (v instanceof TextView) {
            activity.currentAnimation = (AnimationDrawable) ((TextView) v).getCompoundDrawables()[0];
        } else {
            return;
        }
        if (activity.currentAnimation != null) {
            activity.currentAnimation.start();
        }
        try {
            // reset clears the player's previous source. prepare is synchronous, so getDuration
            // below has a value.
            activity.mediaPlayer.reset();
            activity.mediaPlayer.setDataSource(url);
            activity.mediaPlayer.prepare();
        } catch (IOException e) {
            if (activity.currentAnimation != null) {
                activity.currentAnimation.selectDrawable(0);
                activity.currentAnimation.stop();
            }
            e.printStackTrace();
            return;
        }
        double dStartTime = 0, dEndTime = 0;
        if (!TextUtils.isEmpty(this.startTime)) {
            try {
                dStartTime = Double.parseDouble(this.startTime);
            } catch (Exception ignored) {
            }
        }
        if (!TextUtils.isEmpty(this.endTime)) {
            try {
                dEndTime = Double.parseDouble(this.endTime);
            } catch (Exception ignored) {
            }
        }
        activity.startMillis = (int) (dStartTime * 1000);
        // An end time of about zero means play to the clip's end. Start "1.5" with end "" gives
        // startMillis 1500 and a duration of getDuration() minus 1500. With end "4.25", the
        // duration is 2750.
        if (dEndTime > 0.001) {
            activity.durationMillis = (int) ((dEndTime - dStartTime) * 1000);
        } else {
            activity.durationMillis = activity.mediaPlayer.getDuration() - activity.startMillis;
        }
        activity.startTimeText.setText("0:00.000");
        activity.currentTimeText.setText("0:00.000");
        // Formats the duration as m:ss.mmm. For example, 75250 ms gives second 75, minute 1, sec
        // 15 and millis 250, shown as "1:15.250".
        int second = activity.durationMillis / 1000;
        int minute = second / 60;
        int sec = second - minute * 60;
        int millis = activity.durationMillis % 1000;
        String time = String.format(Locale.CHINESE, "%d:%02d.%03d", minute, sec, millis);
        activity.remainingText.setText(time);
        activity.progressBar.setMax(activity.durationMillis);
        activity.progressBar.setProgress(0);
        // This is called last, after the timing fields and the progress bar max have been set.
        listeningMain.startProgress(activity, activity.durationMillis);
    }
}
