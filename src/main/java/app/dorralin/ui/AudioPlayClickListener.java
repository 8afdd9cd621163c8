/*
 * Plays the audio clip for a tapped list row through the adapter's shared clip player, but only
 * while the adapter's word player is not playing. The clip comes from a cached file that exists
 * and holds data. Failing that, it comes from a proxy URL built from the item's url and fileName.
 * The adapter is refreshed so the row's selection shows.
 */
package app.dorralin.ui;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import app.model.FontInfo;

import java.io.File;
import java.io.IOException;

public final class AudioPlayClickListener implements View.OnClickListener {
    public final AudioItemAdapter adapter;
    public final int position;

    public AudioPlayClickListener(AudioItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View clickView) {
        // The selection is recorded before the playing check, so a tap during word playback still
        // moves the highlight once the final refresh runs.
        adapter.selectedIndex = position;
        MediaPlayer mp = adapter.wordPlayer;
        if (mp == null || !mp.isPlaying()) {
            MediaPlayer mp2 = adapter.clipPlayer;
            if (mp2 == null) {
                adapter.clipPlayer = new MediaPlayer();
            } else {
                // reset returns a reused player to the idle state that setDataSource requires; a
                // new player already starts idle.
                mp2.reset();
            }
            try {
                if (adapter.selectedIndex == -1) {
                    // A position of -1 falls back to the first item.
                    adapter.selectedIndex = 0;
                }
                adapter.notifyDataSetChanged();
                FontInfo fontInfo = (FontInfo) adapter.items.get(adapter.selectedIndex);
                // cached copy first, otherwise stream through the proxy
                String fontFile = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + fontInfo.fileName;
                // Example: bookId 12 and fileName "a.mp3" give videoCacheDir followed by
                // "12_a.mp3".
                File file = new File(fontFile);
                if (file.exists() && file.length() > 0) {
                    adapter.clipPlayer.setDataSource(fontFile);
                } else if (!TextUtils.isEmpty(fontInfo.url) && !TextUtils.isEmpty(fontInfo.fileName)) {
                    fontFile = MainApp.getProxy().getProxyUrl(fontInfo.url + "&filename=" + fontInfo.fileName);
                    adapter.clipPlayer.setDataSource(fontFile);
                } else {
                    // With no cached file and no url or fileName, nothing plays and the final
                    // refresh is skipped.
                    return;
                }
                // prepare blocks until the source is ready, so start can follow at once.
                adapter.clipPlayer.prepare();
                adapter.clipPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
