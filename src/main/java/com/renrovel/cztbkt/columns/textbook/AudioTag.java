/*
 * Completion callback that puts the dialog back into picture mode when video playback ends. The
 * toggle label goes back to 播放视频 with the play-video icon, the image is shown and the video view
 * is hidden. It does the same as the else branch of BackClickListener, and that listener compares
 * against the label text set here on the next tap.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.CustomVideoView;

public final class AudioTag implements MediaPlayer.OnCompletionListener {
    public final OneWordDialog dialog;
    public final TextView textView;
    public final ImageView imageView;
    public final CustomVideoView videoView;

    public AudioTag(OneWordDialog dialog, TextView textView, ImageView imageView, CustomVideoView videoView) {
        this.dialog = dialog;
        this.textView = textView;
        this.imageView = imageView;
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        Drawable draw = this.dialog.resources.getDrawable(R.drawable.ic_play_video);
        // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing for a drawable with empty bounds.
        draw.setBounds(0, 0, this.dialog.resources.getDimensionPixelSize(R.dimen.App_size_dp20), this.dialog.resources.getDimensionPixelSize(R.dimen.App_size_dp20));
        TextView textView = this.textView;
        textView.setCompoundDrawables(draw, null, null, null);
        textView.setText("播放视频");
        this.imageView.setVisibility(View.VISIBLE);
        this.videoView.setVisibility(View.GONE);
    }

}
