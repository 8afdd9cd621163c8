/*
 * Pauses the inline video and opens FilmPlayOnActivity. The intent carries the current letter as
 * title, the video URL and the current playback position in milliseconds. The result returns to
 * LetterInduction under request code 11.
 */
package beltevio;

import android.content.Intent;
import android.view.View;

import com.renrovel.cztbkt.columns.letter.LetterInduction;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;

public final class OpenFilmPlayerClick implements View.OnClickListener {
    public final LetterInduction induction;

    public OpenFilmPlayerClick(LetterInduction induction) {
        this.induction = induction;
    }

    @Override
    public void onClick(View view) {
        induction.videoView.pause();
        Intent intent = new Intent(induction.mainActivity, FilmPlayOnActivity.class);
        intent.putExtra("title", induction.currentLetter);
        intent.putExtra("url", induction.videoUrl);
        intent.putExtra("time", induction.videoView.getCurrentPosition());
        induction.startActivityForResult(intent, 11);
    }
}
