/*
 * Replays the current span of the main audio from startTime at the dialog's speed, and starts a
 * timer sized to that span.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.os.Build;
import android.view.View;

import com.renrovel.cztbkt.R;

import java.io.IOException;

public final class RestartPlaybackClickListener implements View.OnClickListener {
    public final ClickTextDialog dialog;

    public RestartPlaybackClickListener(ClickTextDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        int currentProgress = dialog.progress;
        int speed = dialog.speedPercent;
        // Only acts when progress is 0 and countdown recording is on.
        if (currentProgress != 0) return;

        if (!dialog.recordWithCountdown) return;

        dialog.playButton.setImageResource(R.drawable.ic_icon_audio1_u);
        dialog.stopButton.setImageResource(R.drawable.ic_stop);
        dialog.progress = 4;
        dialog.player.pause();

        try {
            dialog.player.reset();
            dialog.player.setDataSource(dialog.currentPath);
            dialog.player.prepare();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Speed is in tenths, so 10 plays at 1.0x and 8 at 0.8x; the params are set only
                // when they differ by over 0.01, and only on API 23+, where setPlaybackParams
                // exists.
                if (Math.abs(dialog.player.getPlaybackParams().getSpeed() - (float) speed / 10.0F) > 0.01) {
                    dialog.player.setPlaybackParams(dialog.player.getPlaybackParams().setSpeed((float) speed / 10.0F));
                }
            }

            dialog.player.seekTo((int) (dialog.startTime * 1000));
            dialog.player.start();

            // Span length scaled by speed: start 2.0, end 5.0 and speed 10 give 3000; speed 5
            // gives 6000.
            dialog.playbackTimer = new PlaybackTimer(
                    dialog,
                    (int) ((dialog.endTime - dialog.startTime) * 10000.0 / dialog.speedPercent)
            );

            dialog.playbackTimer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
