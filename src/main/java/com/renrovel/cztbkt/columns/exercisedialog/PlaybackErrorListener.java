/*
 * Handles MediaPlayer errors according to a kind chosen at construction: kind 1 does nothing,
 * kinds 2 to 6 reset the player and reload one of several sound files from the app's files
 * directory, and kind 0 and any other kind just reset it. Every branch returns false, which under
 * the MediaPlayer contract leaves the error unhandled, so the player's completion listener is
 * invoked.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.media.MediaPlayer;

import com.renrovel.cztbkt.application.MainApp;

import java.io.IOException;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;

    public PlaybackErrorListener(int i) {
        this.kind = i;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        // Kind 0 is the one FullScreenClass attaches to its audio player.
        switch (this.kind) {
            case 0:
                mediaPlayer.reset();
                return false;
            case 1:
                // Kind 1 leaves the player in its error state untouched.
                return false;
            case 2:
                // reset() returns the player to idle, which setDataSource requires; prepare() is
                // synchronous, so the player is ready again when onError returns unless an
                // IOException is thrown, which is only printed and leaves the player without a
                // prepared source.
                mediaPlayer.reset();
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(MainApp.filesDirPath);
                    sb.append("/click.mp3");
                    mediaPlayer.setDataSource(sb.toString());
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            case 3:
                mediaPlayer.reset();
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(MainApp.filesDirPath);
                    sb.append("/wrong.mp3");
                    mediaPlayer.setDataSource(sb.toString());
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            case 4:
                mediaPlayer.reset();
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(MainApp.filesDirPath);
                    sb.append("/right.mp3");
                    mediaPlayer.setDataSource(sb.toString());
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            case 5:
                mediaPlayer.reset();
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(MainApp.filesDirPath);
                    sb.append("/sucess.mp3");
                    mediaPlayer.setDataSource(sb.toString());
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            case 6:
                mediaPlayer.reset();
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(MainApp.filesDirPath);
                    sb.append("/fail.mp3");
                    mediaPlayer.setDataSource(sb.toString());
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            // Unknown kinds behave like kind 0.
            default:
                mediaPlayer.reset();
                return false;
        }
    }
}
