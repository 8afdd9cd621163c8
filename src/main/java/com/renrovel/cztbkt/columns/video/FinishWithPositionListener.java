/*
 * Back-button listener for FilmPlayOnActivity that returns the player's current position to the
 * launching screen and closes it.
 */
package com.renrovel.cztbkt.columns.video;

import android.content.Intent;
import android.view.View;

public final class FinishWithPositionListener implements View.OnClickListener {

    public final FilmPlayOnActivity activity;

    public FinishWithPositionListener(FilmPlayOnActivity activity) {
        this.activity = activity;
    }

    // Hands the current playback position back to the caller and closes the player.
    @Override
    public void onClick(View view) {
         Intent intent = new Intent();
         FilmPlayOnActivity activity = this.activity;
         int result = activity.videoView.getCurrentPosition();
         intent.putExtra("result", result);
         // The position in milliseconds is both the "result" extra and the result code itself, so
         // a position of 0 arrives as result code 0.
         activity.setResult(result, intent);
         activity.finish();
    }
}
