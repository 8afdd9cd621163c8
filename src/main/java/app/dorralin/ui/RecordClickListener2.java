package app.dorralin.ui;

import android.Manifest;
import android.view.View;

import app.model.FontInfo;

/**
 * Start recording an item. Asks for the microphone permission first and does
 * nothing while another item is recording or playing.
 */
public final class RecordClickListener2 implements View.OnClickListener {

    /** Adapter whose item was clicked. */
    public final AudioItemAdapter adapter;

    /** Position of the clicked item. */
    public final int position;

    /**
     * Construct.
     *
     * @param adapter The adapter holding the items.
     * @param position Position of the clicked item.
     */
    public RecordClickListener2(AudioItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // There can be only one task at a time. Check for another before doing anything.
        for (int i = 0; i < adapter.items.size(); i++)
            if (i != position && (((FontInfo) adapter.items.get(i)).recording || ((FontInfo) adapter.items.get(i)).playing)) return;

        // Ask for the microphone permission, then call back.
        adapter.selectedIndex = position;
        adapter.host.mainActivity.requestPermissionsWithRationale(9, new MultiCallback(1, adapter), Manifest.permission.RECORD_AUDIO);
    }
}
