/*
 * Moves the exercise on to its next item, first pausing any playing audio. After the last item it
 * navigates to the sayfast screen or to the phonetic home screen, depending on hasSpecialItem.
 */
package app.phonetic.listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticExercise;

public final class NextClickListener implements View.OnClickListener {

    public final PhoneticExercise phoneticExercise;


    public NextClickListener(PhoneticExercise phoneticExercise) {
        this.phoneticExercise = phoneticExercise;
    }

    @Override
    public void onClick(View view) {
        MediaPlayer player = phoneticExercise.mediaPlayer;
        // The null check covers the case where no item has been played yet and mediaPlayer was
        // never created.
        if (player != null && player.isPlaying()) {
            phoneticExercise.mediaPlayer.pause();
            (phoneticExercise.playImageView).setImageResource(R.drawable.ic_play_accent);
        }
        // The pre-increment saves the new index on the exercise before showItem runs. With 5
        // items, index 3 shows item 4.
        if (phoneticExercise.currentIndex < phoneticExercise.items.size() - 1) {
            phoneticExercise.showItem(++phoneticExercise.currentIndex);
        } else if (phoneticExercise.currentIndex == phoneticExercise.items.size() - 1) {
            if (phoneticExercise.hasSpecialItem) {
                (phoneticExercise.mainActivity.navController).navigate(R.id.id_phoneticsayfast);
            } else
                (phoneticExercise.mainActivity.navController).navigate(R.id.id_phonetichome);
        }

    }
}
