/*
 * Switches the dictionary screen from the word image to video: it prepares the video with the
 * loading bar, hides the prompt and image, then shows and starts the player.
 */
package com.renrovel.bookshop.columns;

import android.view.View;

public final class ShowPlayerClickListener implements View.OnClickListener {
    public final Dictionary dictionary;

    public ShowPlayerClickListener(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        Dictionary dictionary = this.dictionary;
        dictionary.videoView.prepare(dictionary.loadingBar, 0);
        dictionary.playVideoText.setVisibility(View.GONE);
        dictionary.wordImage.setVisibility(View.GONE);
        dictionary.videoView.setVisibility(View.VISIBLE);
        dictionary.videoView.start();
    }
}
