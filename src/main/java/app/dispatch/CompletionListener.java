/*
 * Reacts to a MediaPlayer finishing on the rhymeMain screen it holds, and mode picks one of two
 * paths. Mode 0 returns the recording controls to their idle labels and icons. Any other mode
 * marks the video as done and fills the progress bar. It then clears the playing flag of the
 * current track and shows the play icon with tag -1. Finally completeMode decides whether to
 * replay, move to the next game entry or stop. Nothing runs while the activity is stopped.
 */
package app.dispatch;

import android.media.MediaPlayer;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import app.main.BeforeMainDialog;
import state.GameState;

import java.util.HashMap;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {

    /**
     * Fixed at construction: 0 selects the recording path, and every other value selects the video
     * path.
     */
    public final int mode;
    public final rhymeMain activity;

    public CompletionListener(rhymeMain rhymeMain, int kind) {
        mode = kind;
        activity = rhymeMain;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (mode) {
            case 0:
                if (!activity.stopped) {
                    // playState 0 is the value RecordClickListener needs before it will start a
                    // recording again.
                    activity.playState = 0;
                    activity.playRecordText.setText("播放录音");
                    activity.playRecordIcon.setImageLevel(1);
                    activity.recordText.setText("点击录音");
                    activity.recordIcon.setImageLevel(1);
                }
                break;
            default:
                if (!activity.stopped) {
                    activity.videoView.completed = true;
                    // Passing the duration as both the position and the total draws the progress
                    // bar as full.
                    activity.updateProgress(activity.videoView.duration, activity.videoView.duration);
                    if (activity.trackCount > 0) {
                        if (activity.currentIndex >= 0 && activity.currentIndex < activity.trackCount) {
                            RecordItem track = (RecordItem) activity.tracks.get(activity.currentIndex);
                            if (track != null && track.playing) {
                                track.playing = false;
                                // Invalidating makes the list redraw the row whose playing flag
                                // was just cleared.
                                activity.trackAdapter.notifyDataSetInvalidated();
                            }
                        }
                    }
                    activity.playButton.setImageResource(R.drawable.ic_bottom_play);
                    // Tag -1 is the value PlayPauseClickListener treats as finished.
                    activity.playButton.setTag(-1);

                    if (activity.mediaType == 1)
                        activity.imageSwitcher.stopSwitching();
                    // completeMode 1 calls the play button's own listener after the tag was set to
                    // -1 above, so these lines must stay in this order.
                    if (activity.completeMode == 1)
                        activity.playButtonListener.onClick(activity.playButton);
                    else if (activity.completeMode == 2) {
                        // Move on to the next entry, wrapping around to the first
                        int id = 0;
                        int position = GameState.selectedIndex + 1;
                        // For example, with selectedIndex 4 and five items, position 5 is out of
                        // range and id stays 0.
                        if (position < activity.gameItems.size()) {
                            id = position;
                        }
                        HashMap map = (HashMap) activity.gameItems.get(id);
                        if (map != null) {
                            // A missing key gives the text "null", which fails to parse and leaves
                            // type at 0.
                            String level = String.valueOf(map.get("UserType"));
                            int type = 0;
                            try {
                                type = Integer.parseInt(level);
                            } catch (NumberFormatException e) {
                            }
                            // Entries with a type of 0 or below open BeforeMainDialog instead of
                            // navigating.
                            if (type <= 0)
                                new BeforeMainDialog(activity.mainActivity).show();
                            else {
                                activity.mainActivity.playClickSound();
                                // GameState.selectedIndex is set before navigating, so the new screen
                                // reads the chosen entry.
                                GameState.selectedIndex = id;
                                activity.mainActivity.navController
                                        .navigate(R.id.id_rhymemain);
                            }
                        }
                    }
                }
                break;
        }
    }
}
