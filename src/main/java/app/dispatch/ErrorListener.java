/*
 * Handles a MediaPlayer error for rhymeMain. Mode 0 shows the no-recording state and resets the
 * activity's recording player. Any other mode deletes the file at videoPath and resets the player
 * that failed.
 */
package app.dispatch;

import android.media.MediaPlayer;

import com.renrovel.cztbkt.columns.rhyme.rhymeMain;

import java.io.File;

public final class ErrorListener implements MediaPlayer.OnErrorListener {

    public final int mode;
    public final rhymeMain activity;

    public ErrorListener(rhymeMain rhymeMain, int kind) {
        mode = kind;
        activity = rhymeMain;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        switch (mode) {
            case 0:
                activity.playState = 0;
                activity.playRecordText.setText("无录音");
                activity.playRecordIcon.setImageLevel(0);
                activity.recordText.setText("点击录音");
                activity.recordIcon.setImageLevel(1);
                // Resets activity.mediaPlayer rather than the mp argument; reset puts a
                // MediaPlayer back in its idle state, where it can take a new data source.
                activity.mediaPlayer.reset();
                break;
            default:
                // The file at videoPath is deleted only when it is an existing regular file.
                File videoFile = new File(activity.videoView.videoPath);
                if (videoFile.isFile() && videoFile.exists())
                    videoFile.delete();
                mp.reset();
                break;
        }
        // Returning false reports the error as unhandled, so MediaPlayer goes on to call its
        // completion listener.
        return false;
    }
}
