/*
 * Steps lesson playback back when the previous control is clicked, and does nothing while the
 * starter video is active. For lessonType 0 it seeks the MediaPlayer to the start of the item two
 * places before currentListIndex, shows its image from the local file or a download, and moves
 * currentListIndex and nextSlideTime back one. For other types it jumps the video back by a tenth
 * of lessonDuration. Both paths set the play button to the pause icon with tag 0 and call
 * updateCurrentSlide.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.net.Uri;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import app.model.NoteItem;

import java.io.File;

public final class PlayPreviousClickListener implements View.OnClickListener {

    public final classMain main;

    public PlayPreviousClickListener(classMain dialog) {
        this.main = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!this.main.usingStarterVideo) {
            if (this.main.lessonType == 0) {
                // After PlayNextClickListener starts item i it normally sets currentListIndex to i
                // + 1, so index - 2 is the item before the current one. Example: index 3 means
                // item 2 is playing, so item 1 is loaded and the index becomes 2. Nothing happens
                // while the index is below 2.
                if (this.main.slideTimeline != null && this.main.currentListIndex - 2 >= 0) {
                    NoteItem noteItem = (NoteItem) this.main.slideTimeline.get(this.main.currentListIndex - 2);
                    this.main.playButton.setImageResource(R.drawable.ic_pause);
                    this.main.playButton.setTag(0);
                    this.main.mediaPlayer.seekTo(noteItem.startTime);
                    this.main.mediaPlayer.start();
                    String imagePath;
                    // The image is skipped when the path is already shown; otherwise the path is
                    // recorded before loading.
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

                    classMain dialog = this.main;
                    // After stepping back, currentListIndex is again one past the loaded item and
                    // nextSlideTime holds the start of the following item. This is the same
                    // arrangement a next click leaves, so the next click continues from there.
                    int previousIndex = dialog.currentListIndex - 1;
                    dialog.currentListIndex = previousIndex;
                    this.main.nextSlideTime = ((NoteItem) this.main.slideTimeline.get(previousIndex)).startTime;
                    this.main.updateCurrentSlide(0, this.main.currentSlideIndex, noteItem.startTime);
                }
            } else if (this.main.lessonType != 0) {
                int currentPosition = this.main.videoView.getCurrentPosition();
                this.main.playButton.setImageResource(R.drawable.ic_pause);
                this.main.playButton.setTag(0);
                // skip back by a tenth of the lesson
                this.main.videoView.seekTo(currentPosition - this.main.lessonDuration / 10);
                this.main.updateCurrentSlide(0, this.main.currentSlideIndex, this.main.videoView.getCurrentPosition());
            }
        }

    }
}
