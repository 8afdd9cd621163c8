/*
 * MediaPlayer completion listener for videoMain with two modes. Mode 0 ends recording playback by
 * resetting playState and the record labels and icons. Any other mode ends video playback. It
 * marks the custom view completed, moves the seek labels to the end, clears the current track's
 * selection, resets the play button and, for media type 1, stops the image switcher. Then,
 * depending on completeMode, it either re-enters the play click handler or opens the next video in
 * the unit.
 */
package com.renrovel.cztbkt.columns.video;

import android.media.MediaPlayer;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.CustomVideoView;
import app.main.BeforeMainDialog;

import java.util.HashMap;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final videoMain main;
    public final int mode;

    public VideoCompletionListener(videoMain videoMain, int mode) {
        this.mode = mode;
        this.main = videoMain;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (mode) {
            case 0:
                videoMain fragment = main;
                fragment.playState = 0;
                fragment.playRecordText.setText("播放录音");
                fragment.playRecordIcon.setImageLevel(1);
                fragment.recordText.setText("点击录音");
                fragment.recordIcon.setImageLevel(1);
                return;
            default:
                videoMain main = this.main;
                CustomVideoView videoView = main.videoView;
                videoView.completed = true;
                int duration = videoView.duration;
                // Passing the duration as both values puts the position labels at the very end.
                main.updateSeekLabels(duration, duration);
                int trackCount = main.trackCount;
                // currentIndex is -1 when no track is selected; any selected track, including
                // index 0, loses its selection here.
                if (trackCount > 0 && main.currentIndex >= 0 && main.currentIndex < trackCount) {
                    VideoItem track = (VideoItem) main.trackList.get(main.currentIndex);
                    if (track != null && track.selected) {
                        track.selected = false;
                        main.trackAdapter.notifyDataSetInvalidated();
                    }
                }
                main.playButton.setImageResource(R.drawable.ic_bottom_play);
                main.playButton.setTag(-1);
                if (main.mediaType == 1) {
                    main.imageSwitcher.stopSwitching();
                }

                int completeMode = main.completeMode;
                if (completeMode == 1) {
                    // completeMode 1 runs the play button's own click handler after the button has
                    // been reset above.
                    main.playClickListener.onClick(main.playButton);
                } else if (completeMode == 2) {
                    BookInfo.UnitInfo unitInfo = main.unitInfo;
                    int index = 0;
                    // Advances to the next video and wraps to the first. Example: StudyingIndex 2
                    // of 5 gives index 3, while StudyingIndex 4 of 5 gives 5, not below 5, so
                    // index 0.
                    if (unitInfo.StudyingIndex + 1 < unitInfo.m_videolist.size()) {
                        index = unitInfo.StudyingIndex + 1;
                    }
                    HashMap<String, Object> itemMap = unitInfo.m_videolist.get(index);
                    if (itemMap != null) {
                        // A missing key turns into the string "null", which fails to parse like
                        // any non-numeric value and leaves userType at 0.
                        String userTypeStr = String.valueOf(itemMap.get("UserType"));
                        int userType = 0;
                        try {
                            userType = Integer.parseInt(userTypeStr);
                        } catch (NumberFormatException ignored) {
                        }

                        // Only a positive UserType stores the new index and navigates to
                        // id_videomain. Otherwise BeforeMainDialog is shown and StudyingIndex
                        // stays unchanged.
                        if (userType > 0) {
                            main.mainActivity.playClickSound();
                            unitInfo.StudyingIndex = index;
                            main.mainActivity.navController.navigate(R.id.id_videomain);
                        } else {
                            new BeforeMainDialog(main.mainActivity).show();
                        }
                    }
                }
        }
    }
}
