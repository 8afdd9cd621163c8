/*
 * Starts a timed audio recording from the dialog's record button. It flips the button icons,
 * builds the output path and hands it to the dialog's media object. It then starts a countdown
 * timer alongside the recording.
 */
package com.renrovel.cztbkt.columns.diandu;

import app.util.PayUtils;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.speech.utilitis.ConstantsHolder;

import click.MultiHolder;

public final class RecordStartListener implements View.OnClickListener {

    public final ClickTextDialog dialog;

    public RecordStartListener(ClickTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ClickTextDialog dialog = this.dialog;
        // Taps are ignored while progress is non-zero. Setting it to 1 right away stops a double
        // tap from starting two recordings.
        if (dialog.progress != 0) {
            return;
        }
        dialog.progress = 1;
        dialog.recordButton.setImageResource(R.drawable.ic_record_u);
        dialog.stopButton.setImageResource(R.drawable.ic_stop);
        dialog.playRecordButton.setImageResource(R.drawable.ic_playrecord_u);
        String filenameOnly = dialog.buildPath(0);
        // The full path is audioDir joined with the name from buildPath(0). The bare name is
        // passed on as well.
        String pFullFilename = PayUtils.appendTwoStrings(new StringBuilder(), dialog.audioDir, filenameOnly);
        // The media object is taken from ConstantsHolder.instance only the first time, then
        // reused.
        if (dialog.mediaCache == null) {
            dialog.mediaCache = ConstantsHolder.instance;
        }
        // prepare must run before start on the last line, so the file and the callback holder are
        // set before recording begins.
        dialog.mediaCache.prepare(pFullFilename, new MultiHolder(
                        this,
                        pFullFilename,
                        filenameOnly,
                        11));
        // countdown is in seconds, so 5 gives a 5000 ms timer. The timer is started before
        // recording.
        dialog.recordListener = new DelayedActionTimer(dialog, dialog.countdown * 1000);
        dialog.recordListener.start();
        dialog.mediaCache.start();
    }
}
