/*
 * Timer for ClickTextDialog with two modes chosen by the constructor. Mode 0 runs 2 seconds with
 * idle ticks, then shows a random animation. Mode 1 runs for a given time with 150 ms ticks that
 * update the seconds shown. On finish, mode 1 pauses the player and either loops to the next
 * segment with a fresh mode-1 timer or closes the dialog. Every callback first returns if the
 * activity is finishing or the dialog has no window.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.AppUtils;

import java.util.Locale;
import java.util.Random;

public final class PlaybackTimer extends CountDownTimer {
    public final ClickTextDialog host;
    /**
     * Set to 0 or 1 by the constructors; onTick and onFinish treat any value other than 0 as 1.
     */
    public final int mode;

    // ===== constructors =====
    public PlaybackTimer(ClickTextDialog cls) {
        super(2000, 1000);
        mode = 0;
        host = cls;
    }

    public PlaybackTimer(ClickTextDialog cls, long duration) {
        super(duration, 150);
        mode = 1;
        host = cls;
    }

    @Override
    public void onFinish() {
        switch (mode) {
            case 0:
                finishAnimateTiming();
                return;
            default:
                finishPlaybackTiming();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (mode) {
            case 0:
                break;
            default:
                syncAudioProgress(millisUntilFinished);
        }
    }

    // ===== mode 1: playback progress =====
    private void finishPlaybackTiming() {
        ClickTextDialog cls = host;
        if (cls.activity.isFinishing()
                || cls.dialog == null
                || cls.dialog.getWindow() == null) {
            return;
        }

        MediaPlayer mp = cls.player;
        if (mp == null) {
            return;
        }

        // In countdown recording mode a segment just ends here, and the player pauses only when
        // progress is 4.
        if (cls.recordWithCountdown) {
            if (cls.progress == 4) {
                mp.pause();
                cls.progress = 0;
                cls.stopButton.setImageResource(R.drawable.ic_stop_u);
                cls.playButton.setImageResource(R.drawable.ic_icon_audio1);
            }
            return;
        }

        mp.pause();
        if (cls.timed) {
            // currentIndex wraps from maxIndex back to minIndex, so timed playback repeats the
            // range.
            if (cls.currentIndex >= cls.maxIndex) {
                cls.currentIndex = cls.minIndex;
            } else {
                cls.currentIndex++;
            }
            boolean prepared = cls.prepareAudio();
            if (prepared) {
                // Speed is speedPercent / 10, so 10 is normal and 5 is half speed; it is set only
                // on API 23 and above, and only when it differs by more than 0.01.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    float f = cls.player.getPlaybackParams().getSpeed();
                    if (Math.abs(f - (float) cls.speedPercent / 10.0f) > 0.01) {
                        cls.player.setPlaybackParams(cls.player.getPlaybackParams()
                                .setSpeed((float) cls.speedPercent / 10.0f));
                    }
                }
                int i = (int) (cls.startTime * 1000.0);
                // Wall-clock length of the segment: 3.0 s of audio at speedPercent 5 gives 3.0 *
                // 10000 / 5 = 6000 ms.
                int j = (int) ((cls.endTime - cls.startTime) * 10000.0
                        / cls.speedPercent);
                cls.player.seekTo(i);
                cls.player.start();
                // Storing the new timer in the field lets PlayClickListener cancel the one that is
                // now running.
                cls.playbackTimer = new PlaybackTimer(cls, j);
                cls.playbackTimer.start();
                // Shows the segment's audio length truncated, e.g. 3.7 gives 3.
                String second = String.valueOf((int) (cls.endTime - cls.startTime));
                cls.scoreText.setText(second);
            }
        } else {
            cls.dialog.dismiss();
        }
    }

    private void syncAudioProgress(long millisUntilFinished) {
        ClickTextDialog cls = host;
        if (cls.activity.isFinishing()
                || cls.dialog == null
                || cls.dialog.getWindow() == null) {
            return;
        }

        if (cls.recordWithCountdown) {
            if (cls.progress == 1) {
                // Whole seconds left, e.g. 4850 ms shows 4.
                long m = millisUntilFinished / 1000;
                String strRet = String.format(Locale.CHINESE,
                        "录音中，点击停止或%d秒后结束", m);
                cls.recordText.setText(strRet);
                cls.playRecordButton.setImageResource(R.drawable.ic_playrecord_u);
            }
        } else {
            String second = String.valueOf((int) (millisUntilFinished / 1000));
            cls.scoreText.setText(second);
        }
    }

    // ===== mode 0: delayed animation =====
    private void finishAnimateTiming() {
        ClickTextDialog cls = host;
        if (cls.activity.isFinishing()
                || cls.dialog == null
                || cls.dialog.getWindow() == null) {
            return;
        }

        if (cls.player != null && cls.recordWithCountdown) {
            cls.animateLayout.setVisibility(View.INVISIBLE);

            Random rm = new Random();
            // Picks one of the first 14 entries of AppUtils.animateDrawableIds, so that array
            // needs at least 14 entries.
            int index = rm.nextInt(14);

            int id = AppUtils.animateDrawableIds[index];
            cls.animation.setMovieResource(id);
        }
    }
}
