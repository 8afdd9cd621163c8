/*
 * Handles the record button. It first ends any timer and recorder left while pendingCount is 1.
 * Then, only when pendingCount is 0, it asks mainActivity for microphone permission, passing a
 * DownloadCallback that wraps this listener.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.Manifest;
import android.view.View;

import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;

public final class RecordClickListener implements View.OnClickListener {
    public final TextbookMain owner;
    public RecordClickListener(TextbookMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.pendingCount == 1) {
            if (owner.autoPlayTimer != null) {
                owner.autoPlayTimer.cancel();
                owner.autoPlayTimer = null;
            }
            if (owner.audioRecorder != null) {
                try {
                    owner.audioRecorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                owner.audioRecorder = null;
            }
        }
        // pendingCount is not changed above, so a value of 1 also returns here. In that case the
        // click only stops the pending recording.
        if (owner.pendingCount != 0) return;
        owner.mainActivity.requestPermissionsWithRationale(9, new DownloadCallback(10, this), Manifest.permission.RECORD_AUDIO);
    }
}
