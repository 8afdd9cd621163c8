/*
 * Back action for FilmPlayPortrait. It returns the video view's current position under the
 * "result" extra and then finishes the activity.
 */
package com.renrovel.cztbkt.columns.wordvideo;

import android.content.Intent;
import android.view.View;

public final class ResultClickListener implements View.OnClickListener {
    public final FilmPlayPortrait portrait;

    public ResultClickListener(FilmPlayPortrait portrait) {
        this.portrait = portrait;
    }

    @Override
    public void onClick(View view) {
        // Hand the current playback position back to the caller
        Intent resultIntent = new Intent();
        FilmPlayPortrait target = this.portrait;
        resultIntent.putExtra("result", target.videoView.getCurrentPosition());
        // Result code 11 is not RESULT_OK (-1), so a caller checking for RESULT_OK never sees this
        // result.
        target.setResult(11, resultIntent);
        target.finish();
    }
}
