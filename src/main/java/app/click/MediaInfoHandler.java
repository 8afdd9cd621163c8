/*
 * Reacts to MediaPlayer info events for one of several screens, chosen by the kind fixed at
 * construction, by toggling a loading bar or a cover image on that screen. Kinds 0 and 5 show a
 * loading bar when buffering starts and hide it when buffering ends while playback is running.
 * Every other kind hides a cover image once the first video frame renders. Kinds 1, 3 and any kind
 * above 5 or below 0 reach their screen through a PlayerPreparedHandler's target field, so target
 * must be that handler; the rest take the screen object itself.
 */
package app.click;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import elnorix.LoginDialog;

import com.renrovel.cztbkt.Advert;
import com.renrovel.bookshop.columns.Dictionary;
import com.renrovel.cztbkt.columns.spoken.spokenMain;
import com.renrovel.cztbkt.columns.textbook.VideoPreparedListener;
import com.renrovel.cztbkt.columns.word.WordMainPreparedListener;
import com.renrovel.speech.utilitis.CustomVideoView;

public final class MediaInfoHandler implements MediaPlayer.OnInfoListener {

    /**
     * kind picks the branch in onInfo, and target must be of the class that branch casts to; a
     * mismatch throws ClassCastException on the first info event, not here.
     */
    public final int kind;
    public final Object target;

    public MediaInfoHandler(int type, Object obj) {
        this.kind = type;
        this.target = obj;

    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the event was handled; kinds 0 and 5 return true for
        // every event, the others only for the rendering-start event.
        switch (kind) {
            case 0: {
                spokenMain screen = (spokenMain) target;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    screen.loadingBar.setVisibility(View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // Hiding only while playing means a buffering end during a pause leaves the
                    // bar visible.
                    if (mp.isPlaying()) {
                        screen.loadingBar.setVisibility(View.GONE);
                    }
                }
                return true;
            }
            case 1: {
                Dictionary screen = (Dictionary) ((PlayerPreparedHandler) target).target;

                // Once the dictionary screen is stopped, events are left unhandled and its image
                // is not touched.
                if (screen.stopped) {
                    return false;
                }

                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    screen.wordImage.setVisibility(View.GONE);
                    return true;
                }

                return false;
            }
            case 2: {
                VideoPreparedListener listener = (VideoPreparedListener) target;

                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    listener.imageView.setVisibility(View.GONE);
                    return true;
                }

                return false;
            }
            case 3: {
                LoginDialog dialog = (LoginDialog) ((PlayerPreparedHandler) target).target;
                // The dialog's extra field is cast to ImageView here, so it must hold one when
                // video starts rendering.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    ((ImageView) dialog.extra).setVisibility(View.GONE);
                    return true;
                }

                return false;
            }
            case 4: {
                WordMainPreparedListener listener = (WordMainPreparedListener) target;
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    listener.main.wordImageView.setVisibility(View.GONE);
                    return true;
                }

                return false;
            }
            case 5: {
                CustomVideoView screen = (CustomVideoView) target;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Unlike kind 0, the loading bar may be null here, and then both updates are
                    // skipped.
                    if (screen.loadingBar != null) {
                        screen.loadingBar.setVisibility(View.VISIBLE);
                    }

                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mp.isPlaying()) {

                        if (screen.loadingBar != null) {
                            screen.loadingBar.setVisibility(View.GONE);
                        }

                    }
                }
                return true;
            }
            default: {

                Advert advert = (Advert) ((PlayerPreparedHandler) target).target;
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    advert.imageView.setVisibility(View.GONE);
                    return true;
                }

                return false;
            }
        }
    }
}
