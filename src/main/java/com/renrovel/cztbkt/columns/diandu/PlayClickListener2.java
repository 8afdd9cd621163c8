/*
 * Plays back the saved recording on click, swapping the play and stop icons, when the dialog is
 * idle in countdown-record mode.
 */
package com.renrovel.cztbkt.columns.diandu;

import app.util.PayUtils;
import android.view.View;

import com.renrovel.cztbkt.R;

import java.io.IOException;

public final class PlayClickListener2 implements View.OnClickListener {
    public final ClickTextDialog dialog;

    public PlayClickListener2(ClickTextDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        String recordPath;
        // The path is assigned only if the earlier checks pass, since && short-circuits; a missing
        // file means nothing happens.
        if (!dialog.activity.isFinishing()
                && dialog.recordWithCountdown
                && dialog.progress == 0
                && PayUtils.fileExists(recordPath = dialog.buildPath(3))) {
            dialog.playRecordButton.setImageResource(R.drawable.ic_playrecord_u);
            dialog.stopButton.setImageResource(R.drawable.ic_stop);
            try {
                dialog.progress = 3;
                // reset lets a reused player take a new data source, and prepare blocks until it
                // is ready.
                dialog.recordPlayer.reset();
                dialog.recordPlayer.setDataSource(recordPath);
                dialog.recordPlayer.prepare();
                dialog.recordPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
