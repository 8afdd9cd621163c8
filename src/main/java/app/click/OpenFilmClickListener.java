/*
 * Handles a tap that moves the film playing inline on the spoken page into a separate player
 * activity. It pauses the inline video and passes that activity the draft's title, the video path
 * and the paused position. The activity is started for a result, so whatever it returns comes back
 * to the spoken page under request code 11.
 */
package app.click;

import android.content.Intent;
import android.view.View;

import com.renrovel.cztbkt.columns.spoken.spokenMain;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;

import app.model.ExerciseDraft;

public final class OpenFilmClickListener implements View.OnClickListener {
    public final spokenMain host;
    public final ExerciseDraft draft;

    public OpenFilmClickListener(spokenMain main,
                                 ExerciseDraft exerciseDraft) {
        this.host = main;
        this.draft = exerciseDraft;

    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The position is read only after the pause, so the playback point handed over is the
        // point where the inline video stopped.
        spokenMain main = host;
        // 暂停
        main.videoView.pause();
        Intent intent = new Intent(main.mainActivity,
                FilmPlayOnActivity.class);
        intent.putExtra("title",
                draft.title);
        intent.putExtra("url",
                main.videoView.videoPath);
        intent.putExtra("time",
                main.videoView.getCurrentPosition());
        // Started from spokenMain rather than its host activity, so the result comes back to the
        // spoken page under request code 11.
        main.startActivityForResult(intent, 11);
    }
}
