package app.phonetic.listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

/**
 * Shows the media controller once playback finishes, unless the fragment has been stopped.
 */
public final class MainCompletionListener implements MediaPlayer.OnCompletionListener {

    public final int mode;
    public final PhoneticMain phoneticMain;

    /**
     * @param mode 0 = only shows the controller, otherwise also hides the video frame and
     *             shows the play icon and hint layout
     */
    public MainCompletionListener(PhoneticMain phoneticMain, int mode) {
        this.mode = mode;
        this.phoneticMain = phoneticMain;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Both modes show the controller. Only non-zero modes also hide the video frame and show
        // the play icon and hint.
        switch (mode) {
            case 0: {
                PhoneticMain instance = phoneticMain;
                // After stop, the controller is not shown and no visibility changes.
                if (instance.stopped) return;
                instance.mediaController.show();
                break;
            }
            default: {
                PhoneticMain instance = phoneticMain;
                if (instance.stopped) return;
                instance.mediaController.show();
                instance.videoFrame.setVisibility(View.GONE);
                instance.playIcon.setVisibility(View.VISIBLE);
                instance.hintLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
