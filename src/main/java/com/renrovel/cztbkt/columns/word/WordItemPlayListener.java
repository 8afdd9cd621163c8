/*
 * Starts the audio of a word item when its play icon is tapped, using the WordAudioTag stored on
 * that view. If the WordList's MediaPlayer is busy, the icon that was playing is reset through
 * WordList.setCachedState and the player is paused. Then the tapped icon becomes list.imageView,
 * and FileUtils.loadOrDownload fetches the file and reports to a DownloadCallback that holds this
 * listener.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.speech.utilitis.FileUtils;

public final class WordItemPlayListener implements View.OnClickListener {
    public final WordList wordList;

    public WordItemPlayListener(WordList wordList) {
        this.wordList = wordList;
    }

    @Override
    public void onClick(View v) {
        WordList list = this.wordList;
        if (list.mediaPlayer != null) {
            // Taps are ignored while the player is null or when the view carries no WordAudioTag.
            Object tag = v.getTag();
            if (tag instanceof WordAudioTag) {
                // Stop the item that is currently playing before switching to the tapped one
                if (list.mediaPlayer.isPlaying()) {
                    WordList.setCachedState(list, list.imageView);
                    list.mediaPlayer.pause();
                }
                // Recorded before loading, so that the next tap resets this icon if its clip is
                // still playing.
                list.imageView = (ImageView) v;
                WordAudioTag audioTag = (WordAudioTag) v.getTag();
                String path = audioTag.path;
                DownloadCallback callback = new DownloadCallback(18, this);
                FileUtils.loadOrDownload(path, audioTag.text, audioTag.name, callback);
            }
        }
    }
}
