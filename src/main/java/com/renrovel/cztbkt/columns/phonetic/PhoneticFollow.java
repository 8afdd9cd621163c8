/*
 * Lists the type-1 follow-along items of the first loaded section and manages the audio played
 * from its rows. onViewCreated makes sure a per-book, per-unit recording folder exists, wires the
 * continue button, filters the items and hands them to WordListAdapter. playAudio resets the
 * previously active play icon, reuses one MediaPlayer and attaches prepare, completion and error
 * listeners before playback. Tearing down the view stops and frees the player, the recorder and
 * the timer.
 */
package com.renrovel.cztbkt.columns.phonetic;

import app.click.WordListAdapter;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import app.alipay.ActionTimer;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.PlayerErrorListener;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.AudioRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.model.BookSummary;
import app.model.ConfigState;

import app.phonetic.listeners.PlaybackPreparedListener;
import app.phonetic.listeners.FollowExerciseListener;
import com.renrovel.cztbkt.columns.alphabet.PlaybackCompletionListener;
import state.GameState;

public class PhoneticFollow extends ImageFragment  {

    public ArrayList<ConfigState> items;
    public MediaPlayer mediaPlayer;
    public AudioRecorder recorder;
    /**
     * Starts at -1 in onViewCreated, below any valid row index.
     */
    public int currentPosition;
    /**
     * Icon of the row last shown as playing; playAudio puts it back to its idle image and clears
     * it before starting new audio.
     */
    public ImageView playIcon;
    public ActionTimer timer;
    public String recordDir;

    /**
     * An IOException from setDataSource is only printed, which leaves the player without a
     * prepared source; other exceptions propagate to the caller.
     */
    public static void playAudio(final PhoneticFollow that, String path, final ImageView icon) {

        if (that.playIcon != null) {
            // The hf_iv button uses a different idle drawable from the row icons, so the restored
            // image depends on the view id.
            if (that.playIcon.getId() == R.id.hf_iv)
                that.playIcon.setImageResource(R.drawable.ic_playdd);
            else
                that.playIcon.setImageResource(R.drawable.ic_play_accent);
            that.playIcon = null;
        }

        if (that.mediaPlayer == null) {
            that.mediaPlayer = new MediaPlayer();
        } else {
            // reset returns an existing player to the idle state that setDataSource requires,
            // letting one instance serve every clip.
            that.mediaPlayer.reset();
        }

        try {
            that.mediaPlayer.setDataSource(path);
            // prepareAsync returns at once; the listeners set below receive the prepared,
            // completion and error events.
            that.mediaPlayer.prepareAsync();

            //设置播放预加载监听器
            that.mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(that, icon, 0));

            that.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(that, icon, 5));

            that.mediaPlayer.setOnErrorListener(new PlayerErrorListener(11, that));

        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        imageTag = "PhoneticFollow";
        return inflater.inflate(R.layout.fragment_phoneticfollow, container, false);
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Each resource is released and nulled in turn, so the fields hold nothing once the view
        // is gone.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles("国际音标", "练一练");

        // For example, filesDirPath "/files", bookId 5 and unitIndex 2 give
        // "/files/book5/2/ybrecord/".
        recordDir = MainApp.filesDirPath+"/book"+MainApp.adConfig.bookId+"/"+ GameState.unitIndex+"/ybrecord/";
        File recordDirFile = new File(recordDir);
        if (!recordDirFile.exists()) {
            // If the folder cannot be created, the method returns before wiring the button or
            // filling the list, leaving the screen inert.
            if (!recordDirFile.mkdirs()) {
                return;
            }
        }

        Button continueButton = rootView.findViewById(R.id.continue_bt);
        ListView listView = rootView.findViewById(R.id.lvPhoneticFollow);
        continueButton.setOnClickListener(new FollowExerciseListener(this));

        ArrayList<BookSummary> sections = GameState.items;
        // With no loaded sections there is nothing to follow, so the screen shows a toast and
        // navigates to the read screen.
        if (sections == null || sections.size() <= 0) {
            Toast.makeText(mainActivity, "数据初始化失败", Toast.LENGTH_SHORT).show();
            mainActivity.navController.navigate(R.id.id_phoneticread);
            return;
        }

        items = new ArrayList<>();

        //只保留类型为1的跟读内容
        if (sections.get(0).followItems != null &&
                sections.get(0).followItems.size() > 0) {
            for (int i = 0; i < sections.get(0).followItems.size(); i++) {
                if (sections.get(0).followItems.get(i).type == 1) {
                    items.add(sections.get(0).followItems.get(i));
                }
            }
        }

        // The adapter receives the fragment itself, so its rows can use the fields and playAudio
        // above.
        WordListAdapter adapter = new WordListAdapter(this, mainActivity, items);
        listView.setAdapter(adapter);
        currentPosition = -1;
    }
}
