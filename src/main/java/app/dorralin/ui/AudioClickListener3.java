/*
 * Handles a picture-book line's play button inside AudioItemAdapter. It refuses while any line
 * records, clears the previous line's playing flag and stops clipPlayer, pauses wordPlayer, then
 * stores this row as the selection and calls togglePlay. position is fixed at construction, so
 * each listener belongs to one row.
 */
package app.dorralin.ui;

import android.view.View;

import app.model.FontInfo;

/** Play button of a picture-book line: plays the user's recording of that line, or pauses it. */
public final class AudioClickListener3 implements View.OnClickListener {
    public final AudioItemAdapter adapter;
    public final int position;

    public AudioClickListener3(AudioItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Nothing plays while a line is being recorded.
        for (int i = 0; i < adapter.items.size(); i++)
            if (((FontInfo) adapter.items.get(i)).recording) return;
        // Another line's recording that is playing is marked stopped before switching.
        if (adapter.selectedIndex != position && adapter.selectedIndex >= 0 && adapter.selectedIndex < adapter.items.size()) {
            ((FontInfo) adapter.items.get(adapter.selectedIndex)).playing = false;
            if (adapter.clipPlayer != null && adapter.clipPlayer.isPlaying()) {
                adapter.clipPlayer.stop();
            }
        }
        if (adapter.wordPlayer != null && adapter.wordPlayer.isPlaying()) {
            adapter.wordPlayer.pause();
        }
        // togglePlay receives only the adapter, so the new selection must be stored before the
        // call.
        adapter.selectedIndex = position;
        AudioItemAdapter.togglePlay(adapter);
    }
}
