/*
 * Plays back the user's own recording for the selected sentence through the main screen's shared
 * player. pendingCount works as a busy guard: taps are ignored unless it is 0. It is set to 3
 * before setup and put back to 0 when the file is missing or fails to load.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;

import java.io.File;
import java.io.IOException;

public final class PronunPlayClickListener implements View.OnClickListener {
    public final TextbookMain main;

    public PronunPlayClickListener(TextbookMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        if (main.pendingCount == 0 && main.player != null) {
            main.pendingCount = 3;

            // 构建录音文件路径
            String audioPath = main.audioBaseDir + MainApp.settings.userId + "_" + main.selectedPosition + ".wav";
            main.playRecordImage.setTag(audioPath);

            File audioFile = new File(audioPath);
            if (audioFile.exists()) {
                main.stopPlayback();
                main.player.reset();
                try {
                    // The path is recorded before loading, so it is already set even if prepare
                    // then fails.
                    main.currentAudioPath = audioPath;
                    main.player.setDataSource(audioPath);
                    main.player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    main.pendingCount = 0;
                    return;
                }
                main.isSpeaking = false;
                main.startPlayback(main.setupTimeDisplay(0.0, 0.0));
                main.playRecordImage.setImageLevel(0);
                main.currentPlayingView = main.playRecordImage;
            } else {
                // With no recording on disk, the guard is released and nothing plays.
                main.pendingCount = 0;
            }
        }
    }

}
