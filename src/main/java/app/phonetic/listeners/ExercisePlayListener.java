/*
 * Plays the current phonetic exercise item's audio when its play button is tapped. A non-empty
 * cached file is used if present, otherwise a proxy URL is built. The exercise's shared
 * MediaPlayer is created or reset and then filled with that source. Prepared, completion and error
 * listeners are attached, each given the exercise's playImageView.
 */
package app.phonetic.listeners;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.PlaybackCompletionListener;
import com.renrovel.cztbkt.columns.phonetic.PhoneticExercise;
import com.renrovel.cztbkt.columns.textbook.VideoPreparedListener;

import java.io.File;
import java.io.IOException;

public final class ExercisePlayListener implements View.OnClickListener {

    /**
     * Exercise whose currentItem, mediaPlayer and playImageView this listener reads and writes;
     * the player it holds is shared with other listeners such as PlayerErrorListener.
     */
    public final PhoneticExercise phoneticExercise;


    public ExercisePlayListener(PhoneticExercise phoneticExercise) {
        this.phoneticExercise = phoneticExercise;
    }

    @Override
    public void onClick(View view) {
        // Ends up as either a local file path or a proxy URL, and is passed as is to
        // setDataSource.
        String path;
        // 检查本地是否有缓存
        String filePath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + phoneticExercise.currentItem.fileName;
        // The cache name joins bookId and fileName with an underscore, so bookId 12 and fileName
        // "a.mp3" give videoCacheDir + "12_a.mp3".
        File file = new File(filePath);
        // A zero-length file counts as missing, so an empty cache entry falls through to the proxy
        // URL.
        if (file.exists() && file.length() > 0) {
            path = filePath; // 本地缓存存在，使用本地文件
        } else {
            // 本地缓存不存在，使用代理 URL
            path = MainApp.getProxy().getProxyUrl(phoneticExercise.currentItem.url + "&filename=" + phoneticExercise.currentItem.fileName);
        }

        ImageView icon = phoneticExercise.playImageView;
        // The first tap creates the player; later taps reuse it, and reset() puts it back in the
        // Idle state that setDataSource requires.
        if (phoneticExercise.mediaPlayer == null) {
            phoneticExercise.mediaPlayer = new MediaPlayer();
        } else {
            phoneticExercise.mediaPlayer.reset();
        }
        try {

            // If setDataSource throws IOException, the prepare call and all three listener
            // registrations below are skipped.
            phoneticExercise.mediaPlayer.setDataSource(path);
            phoneticExercise.mediaPlayer.prepareAsync();
            phoneticExercise.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(icon, 1));
            phoneticExercise.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(phoneticExercise,icon, 4));
            // Mode 0 selects PlayerErrorListener's exercise branch, which resets this same player
            // and sets the icon back to ic_play_accent.
            phoneticExercise.mediaPlayer.setOnErrorListener(new PlayerErrorListener(phoneticExercise, icon, 0));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
