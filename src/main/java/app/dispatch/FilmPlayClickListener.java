/*
 * Opens FilmPlayOnActivity for the current video under request code 11. It passes the title and
 * the video path, plus the current position once playback has moved past 0.
 */
package app.dispatch;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;

public final class FilmPlayClickListener implements View.OnClickListener {

    public final rhymeMain activity;
    public final String title;

    public FilmPlayClickListener(rhymeMain rhymeMain, String filmName) {
        activity = rhymeMain;
        title = filmName;
    }

    @Override
    public void onClick(View v) {
        // awaitingResult blocks a second launch while one is pending. It is set only after the
        // path check, so an empty path returns without changing it.
        if (!activity.awaitingResult) {
            if (TextUtils.isEmpty(activity.videoView.videoPath))
                return;
            activity.awaitingResult = true;
            Intent intent = new Intent(activity.mainActivity, FilmPlayOnActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", activity.videoView.videoPath);
            // At position 0 no time extra is sent.
            if (activity.videoView.getCurrentPosition() > 0)
                intent.putExtra("time", activity.videoView.getCurrentPosition());
            activity.startActivityForResult(intent, 11);
        }
    }
}
