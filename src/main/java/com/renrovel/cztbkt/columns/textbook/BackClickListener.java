/*
 * Switches a lesson panel between its picture and its video. The current mode is kept in no field;
 * it is read back from the label text, which both this listener and AudioTag write. Both classes
 * must therefore use the same strings.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.CustomVideoView;

public final class BackClickListener implements View.OnClickListener {
    public final OneWordDialog dialog;
    public final TextView textView;
    public final ImageView imageView;
    public final CustomVideoView videoView;

    public BackClickListener(OneWordDialog dialog, TextView textView, ImageView imageView, CustomVideoView videoView) {
        this.dialog = dialog;
        this.textView = textView;
        this.imageView = imageView;
        this.videoView = videoView;
    }

    @Override
    public void onClick(View v) {
        TextView textView = this.textView;
        // The label 播放视频 means the picture is showing. The branch switches to video, relabels the
        // toggle 回到图片 and starts playback.
        if (textView.getText().toString().equals("播放视频")){
            Drawable draw = this.dialog.resources.getDrawable(R.drawable.ic_play_picture);
            // Each icon is given square bounds, App_size_dp20 on each side.
            draw.setBounds(0, 0, this.dialog.resources.getDimensionPixelSize(R.dimen.App_size_dp20), this.dialog.resources.getDimensionPixelSize(R.dimen.App_size_dp20));
            textView.setCompoundDrawables(draw, null, null, null);
            textView.setText("回到图片");
            this.imageView.setVisibility(View.GONE);
            this.videoView.setVisibility(View.VISIBLE);
            this.videoView.start();
        }
        else
        {
            // Any other label counts as video mode. The branch returns to the picture and calls
            // pause on the video view, not stop.
            Drawable draw = this.dialog.resources.getDrawable(R.drawable.ic_play_video);
            draw.setBounds(0, 0, this.dialog.resources.getDimensionPixelSize(R.dimen.App_size_dp20), this.dialog.resources.getDimensionPixelSize(R.dimen.App_size_dp20));
            textView.setCompoundDrawables(draw, null, null, null);
            textView.setText("播放视频");
            this.imageView.setVisibility(View.VISIBLE);
            this.videoView.setVisibility(View.GONE);
            this.videoView.pause();
        }
    }
}
