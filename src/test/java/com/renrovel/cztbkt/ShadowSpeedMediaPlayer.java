/*
 * Robolectric shadow for MediaPlayer that keeps the speed and pitch given to setPlaybackParams and
 * builds new params from them on each getPlaybackParams, so a read before any write reports 1 and
 * later reads report the last values written.
 */
package com.renrovel.cztbkt;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's media player with the playback speed a device's player has: getPlaybackParams
 * answers the last params set (speed 1 at first) instead of null, so the pages that read the
 * speed before they set it (dictation, textbook) can play under the host.
 */
@Implements(MediaPlayer.class)
public class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
    private float speed = 1f;
    private float pitch = 1f;

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return new PlaybackParams().setSpeed(speed).setPitch(pitch);
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        // Only speed and pitch are kept; any other setting in the passed params is dropped.
        speed = params.getSpeed();
        pitch = params.getPitch();
    }
}
