/*
 * Opens FilmPlayOnActivity full screen for the video loaded in the owner's videoView and waits for
 * its result under request code 11. It passes the title, the path and, once playback has moved
 * past 0, the current position.
 */
package com.renrovel.cztbkt.columns.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

//全屏播放当前视频
public final class PlayVideoClickListener implements View.OnClickListener {
    public final videoMain owner;
    public final String title;

    public PlayVideoClickListener(@NonNull final videoMain Owner, @NonNull final String Title) {
        owner = Owner;
        title = Title;
    }

    @Override
    public void onClick(@NonNull View v) {
        // autoAdvance works as a busy flag: it is set here before the launch, so repeated taps do
        // nothing until it is cleared elsewhere. An empty video path also skips the launch.
        if(owner.autoAdvance || TextUtils.isEmpty(owner.videoView.videoPath)) return;
        owner.autoAdvance = true;

        Intent intent = new Intent(owner.mainActivity, FilmPlayOnActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", owner.videoView.videoPath);
        if(owner.videoView.getCurrentPosition() > 0) {
            intent.putExtra("time", owner.videoView.getCurrentPosition());
        }

        owner.startActivityForResult(intent, 11);
    }
}
