/*
 * Pauses the current lesson and hands its state to FullScreenClass in a bundle, launching it for a
 * result with request code 11. For lessonType 0 the MediaPlayer supplies the position and the
 * slide timeline is included. For any other type the VideoView supplies the position and no
 * timeline is sent.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public final class FullScreenClickListener implements View.OnClickListener {

    public final classMain main;

    public FullScreenClickListener(classMain dialog) {
        this.main = dialog;
    }

    @Override
    public void onClick(View view) {

        int currentTime;
        Intent intent = new Intent(main.mainActivity, FullScreenClass.class);
        Bundle bundle = new Bundle();
        if (main.lessonType == 0) {
            main.mediaPlayer.pause();
            currentTime = main.mediaPlayer.getCurrentPosition();
            bundle.putSerializable("slidlist", main.slideTimeline);
        } else {
            main.videoView.pause();
            currentTime = main.videoView.getCurrentPosition();
        }

        bundle.putSerializable("exerlist", main.slideList);
        bundle.putString("url", main.localFilePath);
        bundle.putInt("currenttime", currentTime);
        intent.putExtras(bundle);
        main.startActivityForResult(intent, 11);

    }
}
