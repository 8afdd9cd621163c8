/*
 * Starts the recording flow for WordRead. A tap is accepted only while playState is 0; it then
 * sets playState to 1 and requests the RECORD_AUDIO permission with request code 9. A
 * DownloadCallback built with code 23 and this listener is passed along for the outcome.
 */
package com.renrovel.cztbkt.columns.word;

import android.Manifest;
import android.view.View;

import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;

public final class RecordClickListener implements View.OnClickListener {
    public final WordRead read;

    public RecordClickListener(WordRead read) {
        this.read = read;
    }

    @Override
    public void onClick(View view) {
        WordRead read = this.read;
        // Taps are ignored while playState is not 0, so a second tap cannot issue another
        // permission request.
        if (read.playState != 0) return;
        read.playState = 1;
        read.mainActivity.requestPermissionsWithRationale(9, new DownloadCallback(23, this), Manifest.permission.RECORD_AUDIO);
    }
}
