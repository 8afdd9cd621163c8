/*
 * Restores a read row to idle when its audio ends. It sets the row icon to ic_playdd, clears the
 * account's playing flag and redraws the adapter. It does nothing once the fragment is stopped.
 */
package app.phonetic.listeners;

import android.media.MediaPlayer;
import android.widget.ImageView;

import app.model.UserAccount;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticRead;

/**
 * Resets the playing UI once audio finishes, unless the fragment has already been stopped.
 */
public final class ReadCompletionListener implements MediaPlayer.OnCompletionListener {

    public final PhoneticRead read;
    public final ImageView view;

    /**
     * The row's data object, whose playing flag is cleared on completion.
     */
    public final UserAccount account;

    public ReadCompletionListener(PhoneticRead read, ImageView view, UserAccount account) {
        this.read = read;
        this.view = view;
        this.account = account;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        PhoneticRead instance = read;
        // The guard avoids touching views and the adapter after the fragment has stopped.
        if (instance.stopped) return;
        view.setImageResource(R.drawable.ic_playdd);
        account.playing = false;
        // A full redraw so every row picks up the changed playing flag.
        instance.adapter.notifyDataSetChanged();
    }
}
