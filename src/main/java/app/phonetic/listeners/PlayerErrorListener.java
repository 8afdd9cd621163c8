/*
 * Handles MediaPlayer errors for two screens, with mode choosing the branch. Mode 0 casts target
 * to PhoneticExercise and payload to ImageView. Any other mode casts target to PhoneticRead and
 * payload to UserAccount, so a wrong pairing throws ClassCastException.
 */
package app.phonetic.listeners;

import android.media.MediaPlayer;
import android.widget.ImageView;

import app.model.UserAccount;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticExercise;
import com.renrovel.cztbkt.columns.phonetic.PhoneticRead;
import com.renrovel.speech.utilitis.ImageFragment;

/**
 * Resets the playback state after a failed play.
 */
public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    public final int mode;
    public final ImageFragment target;
    /**
     * Holds an ImageView for mode 0 and a UserAccount otherwise.
     */
    public final Object payload;

    /**
     * @param mode 0 = PhoneticExercise (reset + image), otherwise PhoneticRead (stopped-guard +
     *             reset + adapter)
     */
    public PlayerErrorListener(ImageFragment target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // Both branches return false, which tells MediaPlayer the error was not handled, so it
        // then calls its OnCompletionListener.
        switch (mode) {
            case 0: {
                PhoneticExercise exercise = (PhoneticExercise) target;
                // Resets the exercise's shared player field instead of the mp argument. These are
                // the same object when ExercisePlayListener attached this listener.
                exercise.mediaPlayer.reset();
                ((ImageView) payload).setImageResource(R.drawable.ic_play_accent);
                return false;
            }
            default: {
                PhoneticRead read = (PhoneticRead) target;
                // When the fragment is stopped, nothing is reset or redrawn.
                if (!read.stopped) {
                    mp.reset();
                    // Clears the fragment's current account and the account's playing flag, then
                    // redraws the list so the row shows as idle.
                    read.currentAccount = null;
                    ((UserAccount) payload).playing = false;
                    read.adapter.notifyDataSetChanged();
                }
                return false;
            }
        }
    }
}
