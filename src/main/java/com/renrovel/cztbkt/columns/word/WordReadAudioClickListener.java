/*
 * Plays the audio whose path is stored in the tapped view's tag on the reading screen, acting only
 * while playState is 0. It sets the state to 3, stops any clip in progress and loads the new one.
 * On a load failure it restores the record icon, refreshes the icon for the view held in
 * pendingIndex, turns auto play back on and returns the state to 0 with the record prompt. On
 * success it stores the tapped view's id, sets that icon to level 0 and refreshes the other two.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.IOException;
import java.util.Locale;

public final class WordReadAudioClickListener implements View.OnClickListener {
    public final WordRead wordRead;

    public WordReadAudioClickListener(WordRead wordRead) {
        this.wordRead = wordRead;
    }

    @Override
    public void onClick(View view) {
        WordRead wordRead = this.wordRead;
        if (wordRead.playState == 0) {
            String itemTag = (String) view.getTag();
            if (itemTag != null && wordRead.mediaPlayer != null) {
                // Set before loading so further taps are ignored; only the failure path below puts
                // the state back to 0.
                wordRead.playState = 3;
                if (wordRead.mediaPlayer.isPlaying()) {
                    wordRead.mediaPlayer.stop();
                }
                try {
                    wordRead.mediaPlayer.reset();
                    wordRead.mediaPlayer.setDataSource(itemTag);
                    wordRead.mediaPlayer.prepare();
                } catch (IOException e) {
                    wordRead.recordImage.setImageResource(R.drawable.ic_record);
                    // pendingIndex still holds the id from the last successful tap, because it is
                    // updated only after loading succeeds.
                    int playingId = wordRead.pendingIndex;
                    if (playingId == R.id.ivAudio0) {
                        ImageFragment.updateImageLevel(wordRead.audioButton0);
                    } else if (playingId == R.id.ivAudio1) {
                        ImageFragment.updateImageLevel(wordRead.audioButton1);
                    } else if (playingId == R.id.ivPlayrecord || playingId == R.id.rlPlayRecord || playingId == R.id.tvPlayrecordText) {
                        ImageFragment.updateImageLevel(wordRead.playRecordImage);
                    }
                    wordRead.isAutoPlay = true;
                    wordRead.playState = 0;
                    // The prompt includes recordSeconds, so a value of 5 produces the five-second
                    // wording.
                    wordRead.recordText.setText(String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", Integer.valueOf(wordRead.recordSeconds)));
                    return;
                }
                // Starts only when the freshly prepared player is not already playing.
                if (!wordRead.mediaPlayer.isPlaying()) {
                    int id = view.getId();
                    wordRead.pendingIndex = id;
                    if (id == R.id.ivAudio0) {
                        // The tapped icon is set to level 0 while the other two icons are
                        // refreshed.
                        wordRead.audioButton0.setImageLevel(0);
                        ImageFragment.updateImageLevel(wordRead.audioButton1);
                        ImageFragment.updateImageLevel(wordRead.playRecordImage);
                    } else if (id == R.id.ivAudio1) {
                        wordRead.audioButton1.setImageLevel(0);
                        ImageFragment.updateImageLevel(wordRead.audioButton0);
                        ImageFragment.updateImageLevel(wordRead.playRecordImage);
                    } else if (id == R.id.ivPlayrecord || id == R.id.rlPlayRecord || id == R.id.tvPlayrecordText) {
                        wordRead.playRecordImage.setImageLevel(0);
                        ImageFragment.updateImageLevel(wordRead.audioButton1);
                        ImageFragment.updateImageLevel(wordRead.audioButton0);
                    }
                    wordRead.mediaPlayer.start();
                }
            }
        }
    }
}
