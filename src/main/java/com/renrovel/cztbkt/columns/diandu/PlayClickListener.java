/*
 * Handles the dialog's stop control in countdown recording mode, resetting button images as it
 * goes. Progress 4 stops the main player, and progress 3 stops and resets the recording player and
 * restores the prompt. Progress 1 cancels the record listener and stops mediaCache.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;

import java.util.Locale;

public final class PlayClickListener implements View.OnClickListener {
    public final ClickTextDialog host;

    public PlayClickListener(ClickTextDialog cls) {
        host = cls;
    }

    @Override
    public void onClick(View v) {
        ClickTextDialog cls = host;
        // Clicks are ignored once the activity is finishing, or when the dialog is not in
        // countdown recording mode.
        if (cls.activity.isFinishing() || !cls.recordWithCountdown) {
            return;
        }

        int tmpProgress = cls.progress;
        ImageView btnPlay = cls.playButton;
        ImageView btnStop = cls.stopButton;
        if (tmpProgress == 4
                && cls.player != null) {
            // The timer is cancelled first, so its onFinish never runs against the stopped player.
            cls.playbackTimer.cancel();
            cls.player.stop();
            cls.progress = 0;
            btnStop.setImageResource(R.drawable.ic_stop_u);
            btnPlay.setImageResource(R.drawable.ic_icon_audio1);
        } else if (tmpProgress == 3
                && cls.recordPlayer != null) {
            cls.progress = 0;
            cls.recordPlayer.stop();
            cls.recordPlayer.reset();
            cls.recordButton.setImageResource(R.drawable.ic_record);
            btnPlay.setImageResource(R.drawable.ic_icon_audio1);
            cls.playRecordButton.setImageResource(R.drawable.ic_playrecord);
            btnStop.setImageResource(R.drawable.ic_stop_u);

            String strRet = String.format(Locale.CHINESE,
                    "点击录音，%d秒后自动结束", cls.countdown);
            cls.recordText.setText(strRet);
        } else if (tmpProgress == 1) { // 录音中点停止录音
            if (cls.recordListener != null) {
                cls.recordListener.cancel();
                cls.recordListener = null;
            }

            if (cls.mediaCache != null) {
                // An IllegalStateException from stop is logged, and mediaCache is set to null
                // either way.
                try {
                    cls.mediaCache.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                cls.mediaCache = null;
            }
            btnStop.setImageResource(R.drawable.ic_stop_u);
        }
    }
}
