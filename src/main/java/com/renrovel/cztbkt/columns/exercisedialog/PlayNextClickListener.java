/*
 * Advances lesson playback when the next control is clicked. If the starter video is active, it is
 * paused, the flag is cleared and main.startPlayback begins the lesson. For lessonType 0 it seeks
 * the MediaPlayer to nextSlideTime, shows that slide's image from the local file or a download,
 * and moves currentListIndex and nextSlideTime one step ahead. For other types it jumps the video
 * forward by a tenth of lessonDuration. Both lesson paths set the play button to the pause icon
 * with tag 0 and call updateCurrentSlide.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.net.Uri;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import app.model.NoteItem;

import java.io.File;

public final class PlayNextClickListener implements View.OnClickListener {

    public final classMain main;

    public PlayNextClickListener(classMain dialog) {
        this.main = dialog;
    }

    @Override
    public void onClick(View view) {
        NoteItem noteItem;
        if (this.main.usingStarterVideo) {
            this.main.videoView.pause();
            this.main.usingStarterVideo = false;
            this.main.startPlayback();
        } else if (this.main.lessonType == 0) {
            // Nothing happens when there is no timeline or the index is past its end.
            if (this.main.slideTimeline != null && this.main.currentListIndex < this.main.slideTimeline.size()) {
                // An earlier advance set nextSlideTime to the start of
                // slideTimeline[currentListIndex], so the audio seek and the image loaded below
                // refer to the same item.
                int seekTime = this.main.nextSlideTime;
                this.main.playButton.setImageResource(R.drawable.ic_pause);
                // Tag 0 marks playback as running; PlayPauseClickListener2 reads it to make the
                // next press pause.
                this.main.playButton.setTag(0);
                this.main.mediaPlayer.seekTo(seekTime);
                this.main.mediaPlayer.start();
                noteItem = (NoteItem) this.main.slideTimeline.get(this.main.currentListIndex);
                if (noteItem != null) {
                    String imagePath;
                    // If the slide's path equals the image already shown, loading is skipped.
                    // Otherwise the path is recorded before loading, so a second click on the same
                    // slide does not reload it.
                    if (this.main.currentSlideImagePath != null && this.main.currentSlideImagePath.equals(this.main.resourceBaseDir + noteItem.fileName)) {
                        imagePath = null;
                    } else {
                        imagePath = this.main.resourceBaseDir + noteItem.fileName;
                        this.main.currentSlideImagePath = imagePath;
                    }

                    if (imagePath != null) {
                        File imageFile = new File(imagePath);
                        if (imageFile.exists()) {
                            this.main.slideImageView.setImageURI(Uri.fromFile(imageFile));
                        } else {
                            // download the slide image when it is not cached locally
                            (new BitmapLoadTask(new PlaybackCallbacks(this.main))).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[]{noteItem.url, imagePath});
                        }
                    }
                }

                // On the last item the index stays put, so later clicks replay that slide from the
                // same nextSlideTime. Example: with 3 items and index 2, nothing advances.
                if (this.main.currentListIndex + 1 < this.main.slideTimeline.size()) {
                    classMain dialog = this.main;
                    int nextIndex = dialog.currentListIndex + 1;
                    dialog.currentListIndex = nextIndex;
                    this.main.nextSlideTime = ((NoteItem) this.main.slideTimeline.get(nextIndex)).startTime;
                }

                this.main.updateCurrentSlide(this.main.currentSlideIndex, this.main.slideList.size() - 1, seekTime);
            }
        } else {
            int currentPosition = this.main.videoView.getCurrentPosition();
            this.main.playButton.setImageResource(R.drawable.ic_pause);
            this.main.playButton.setTag(0);
            // skip forward by a tenth of the lesson
            this.main.videoView.seekTo(this.main.lessonDuration / 10 + currentPosition);
            // The position is read back from the VideoView after the seek rather than reusing the
            // computed target.
            this.main.updateCurrentSlide(this.main.currentSlideIndex, this.main.slideList.size() - 1, this.main.videoView.getCurrentPosition());
        }
    }
}
