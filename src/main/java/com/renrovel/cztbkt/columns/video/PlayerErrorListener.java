/*
 * Handles MediaPlayer errors for videoMain in one of two modes chosen at construction. Mode 0
 * covers recording playback and returns the recording controls to their idle state. Any other mode
 * deletes the local file at videoView.videoPath and resets the player that failed.
 */
package com.renrovel.cztbkt.columns.video;

import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import java.io.File;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final videoMain main;
    public final int mode;

    public PlayerErrorListener(@NonNull final videoMain Parent, final int Mode) {
        mode = Mode;
        main = Parent;
    }

    //播放出错
    @Override
    public final boolean onError(@NonNull MediaPlayer mp, int what, int extra) {
        switch (mode) {
            case 0:
                //录音历史播放出错
                main.playState = 0;
                main.playRecordText.setText("无录音");
                main.playRecordIcon.setImageLevel(0);
                main.recordText.setText("点击录音");
                main.recordIcon.setImageLevel(1);
                main.mediaPlayer.reset();
                break;

            default:
                //视频播放时
                File file = new File(main.videoView.videoPath);
                if (file.isFile() && file.exists()) {
                    file.delete();
                }

                // 重置MediaPlayer
                mp.reset();
                break;
        }

        // Returning false tells MediaPlayer the error was not handled, so its completion listener
        // is called next.
        return false;
    }
}
