/*
 * One player serves every word. Each tap stops whatever is playing and restores the previous icon,
 * remembers the tapped icon in wordBook.imageView, and plays the path from its tag. prepare() is
 * used, so the file is loaded on the UI thread before playback starts.
 */
package listeners;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.columns.danci.WordBook;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.IOException;

/**
 * Plays the audio file whose full path is the tapped play icon's tag, on the word book's player.
 * The icon goes to level 0 while it plays (prepared listener) and back when playback ends.
 */
public final class AddWordClickListener implements View.OnClickListener {
    public final WordBook wordBook;

    public AddWordClickListener(WordBook wordBook) {
        this.wordBook = wordBook;
    }

    @Override
    public void onClick(View view) {
        WordBook book = this.wordBook;
        // Taps are ignored without a player or when the tag holds no path.
        if (book.mediaPlayer == null || !(view.getTag() instanceof String)) return;
        // The icon of the word that was playing gets its normal level back before switching.
        if (book.mediaPlayer.isPlaying()) {
            book.mediaPlayer.stop();
            ImageFragment.updateImageLevel(book.imageView);
        }
        // The icon is stored before playback, so both the error path below and the end of playback
        // reset this icon.
        book.imageView = (ImageView) view;
        try {
            // reset returns the player to idle, so a new data source can be set whether it was
            // stopped, finished or never started.
            book.mediaPlayer.reset();
            book.mediaPlayer.setDataSource((String) view.getTag());
            // prepare blocks until the file is ready. A missing or unreadable file throws
            // IOException.
            book.mediaPlayer.prepare();
            book.mediaPlayer.start();
        } catch (IOException e) {
            Log.e("WordBook", "playAudio Error", e);
            // On failure the tapped icon gets its normal level back, so it does not stay in the
            // playing look.
            ImageFragment.updateImageLevel(book.imageView);
        }
    }
}
