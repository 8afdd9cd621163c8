/*
 * Pauses the inline video and opens the full film screen at the same position, passing the title,
 * path and time as extras.
 */
package app.player.ui;

import android.content.Intent;
import android.view.View;

import com.renrovel.cztbkt.columns.pindu.PDMain;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;

public final class FilmOpenClickListener implements View.OnClickListener {

    public final PDMain main;

    public FilmOpenClickListener(final PDMain main) {
        this.main = main;
    }

    @Override
    public void onClick(final View view) {
        main.videoView.pause();

        final Intent filmIntent = new Intent(main.mainActivity, FilmPlayOnActivity.class);
        filmIntent.putExtra("title", main.currentLetter);
        filmIntent.putExtra("url", main.videoPath);
        filmIntent.putExtra("time", main.videoView.getCurrentPosition());
        // Request code 11 marks this launch when its result returns to main.
        main.startActivityForResult(filmIntent, 11);
    }
}
