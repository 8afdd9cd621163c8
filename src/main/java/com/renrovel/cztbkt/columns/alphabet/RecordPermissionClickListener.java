/*
 * Asks the host activity for the record-audio permission with rationale, using request code 9 and
 * a MultiCallback of kind 17 that wraps this listener.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.Manifest;
import android.view.View;

import app.dorralin.ui.MultiCallback;

public final class RecordPermissionClickListener implements View.OnClickListener{
    public final WordReadDialog dialog;

    public RecordPermissionClickListener(WordReadDialog dialog){
        this.dialog=dialog;
    }
    @Override
    public void onClick(View view) {
        // elapsedSeconds acts as a latch. The request goes out only when it is 0, and it is set to
        // 1 first, so repeat taps return while it stays non-zero.
        if (dialog.elapsedSeconds != 0) return;
        else dialog.elapsedSeconds = 1;
        dialog.activity.requestPermissionsWithRationale(9,
                new MultiCallback(17,this),
                Manifest.permission.RECORD_AUDIO);
    }
}
