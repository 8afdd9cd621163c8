/*
 * Reacts to the end of media playback on the word screen and does nothing once the screen is
 * stopped. Type 0 refreshes the level of the audio icon whose view id is held in pendingCount,
 * then calls startPlayback on pendingAudio when one is set. Any other type restores the video
 * controls: the play-video icon and label return, the word image shows and the video view is
 * hidden.
 */
package com.renrovel.cztbkt.columns.word;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;

import app.ui.callbacks.AppUiHandler;

public final class WordMainCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int type;
    public final WordMain wordMain;

    public WordMainCompletionListener(WordMain wordMain, int type) {
        this.type = type;
        this.wordMain = wordMain;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (type) {
            case 0: {
                WordMain wordMain = this.wordMain;
                // The stopped check keeps a late completion from touching views after the screen
                // has stopped.
                if (!wordMain.stopped) {
                    if (mediaPlayer != null && wordMain.rootView != null) {
                        // pendingCount holds a view id here; the found view is refreshed only when
                        // it is an ImageView.
                        View audioView = wordMain.rootView.findViewById(wordMain.pendingCount);
                        if (audioView instanceof ImageView) {
                            WordMain.refreshAudioLevel(wordMain, (ImageView) audioView);
                        }
                    }
                    AppUiHandler appUiHandler = wordMain.pendingAudio;
                    if (appUiHandler != null) {
                        appUiHandler.startPlayback();
                    }
                }
            }
            return;
            // Every type other than 0 takes this video-reset path.
            default: {
                WordMain wordMain = this.wordMain;
                if (!wordMain.stopped) {
                    Drawable drawable = wordMain.getResources().getDrawable(R.drawable.ic_play_video);
                    // setCompoundDrawables draws using the drawable's own bounds, so the icon is
                    // sized here to 20dp square first.
                    drawable.setBounds(0, 0, wordMain.getResources().getDimensionPixelSize(R.dimen.App_size_dp20), wordMain.getResources().getDimensionPixelSize(R.dimen.App_size_dp20));
                    wordMain.playVideoText.setCompoundDrawables(drawable, null, null, null);
                    wordMain.playVideoText.setText("播放视频");
                    wordMain.wordImageView.setVisibility(View.VISIBLE);
                    wordMain.videoView.setVisibility(View.GONE);
                }
            }
        }
    }
}
