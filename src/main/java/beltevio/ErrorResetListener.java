/*
 * On a media error, deletes the file at the brush video's path (mode 0) or the word video's path
 * (any other mode), then resets the player.
 */
package beltevio;

import android.media.MediaPlayer;

import com.renrovel.cztbkt.columns.letter.LetterMain;

import java.io.File;

public final class ErrorResetListener implements MediaPlayer.OnErrorListener {
    public final LetterMain main;
    public final int mode;

    public ErrorResetListener(LetterMain main, int mode) {
        this.mode = mode;
        this.main = main;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        File file;
        switch (mode) {
            case 0: {
                file = new File(main.brushVideo.videoPath);
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                mp.reset();
                break;
            }
            default: {
                file = new File(main.wordVideo.videoPath);
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                mp.reset();
                break;
            }
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // player's OnCompletionListener.
        return false;
    }
}
