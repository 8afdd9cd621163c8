/*
 * Switches the WordMain screen between its still image and its video when the toggle button is
 * tapped. The button's own label is the only record of which mode is showing. On the play-video
 * label, the video view is prepared with the loading bar, shown and started, the image is hidden,
 * and the button gets the picture icon and the back-to-picture label. On any other label the
 * reverse happens and the video is paused.
 */
package com.renrovel.cztbkt.columns.word;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.renrovel.cztbkt.R;

public final class WordMediaToggleListener implements View.OnClickListener {
    public final WordMain wordMain;

    public WordMediaToggleListener(WordMain wordMain) {
        this.wordMain = wordMain;
    }

    @Override
    public void onClick(View v) {
        WordMain main = this.wordMain;
        CharSequence label = main.playVideoText.getText();
        Object picture;
        // This check must match the literal set further down, or the toggle stops flipping back.
        if (label.toString().equals("播放视频")) {
            main.videoView.prepare(main.loadingBar, 0);
            Drawable picIcon = main.getResources().getDrawable(R.drawable.ic_play_picture);
            // Compound drawables are drawn only with explicit bounds, so each icon is sized to a
            // square of the App_size_dp20 dimension.
            picIcon.setBounds(0, 0, main.getResources().getDimensionPixelSize(R.dimen.App_size_dp20),
                    main.getResources().getDimensionPixelSize(R.dimen.App_size_dp20));
            main.playVideoText.setCompoundDrawables(picIcon, null, null, null);
            main.playVideoText.setText("回到图片");
            main.wordImageView.setVisibility(View.GONE);
            main.videoView.setVisibility(View.VISIBLE);
            main.videoView.start();
        } else {
            picture = main.getResources().getDrawable(R.drawable.ic_play_video);
            ((Drawable)picture).setBounds(0, 0, main.getResources().getDimensionPixelSize(R.dimen.App_size_dp20),
                    main.getResources().getDimensionPixelSize(R.dimen.App_size_dp20));
            main.playVideoText.setCompoundDrawables((Drawable) picture, null, null, null);
            main.playVideoText.setText("播放视频");
            main.wordImageView.setVisibility(View.VISIBLE);
            main.videoView.setVisibility(View.GONE);
            main.videoView.pause();
        }
    }
}
