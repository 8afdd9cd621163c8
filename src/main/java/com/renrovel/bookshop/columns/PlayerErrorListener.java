/*
 * Cleans up after MediaPlayer errors on many playback screens, with kind deciding how target is
 * cast and which cleanup runs. Screens that play a local file delete that file and reset the
 * player. List-based dictation screens clear the playing flag of their current entry and refresh
 * the adapter so its row stops showing playback. Phonetic screens reset the player and restore
 * their play icon.
 */
package com.renrovel.bookshop.columns;

import android.graphics.drawable.DrawableContainer;
import android.media.MediaPlayer;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.exercisedialog.FullScreenClass;
import com.renrovel.cztbkt.columns.exercisedialog.classMain;
import com.renrovel.cztbkt.columns.listening.listeningMain;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.cztbkt.columns.phonetic.PhoneticSayfast;
import com.renrovel.cztbkt.columns.tingxie.DtTextOnline;
import com.renrovel.cztbkt.columns.tingxie.DtTextPaper;
import com.renrovel.cztbkt.columns.tingxie.DtWordOnline;
import com.renrovel.cztbkt.columns.tingxie.DtWordPaper;
import com.renrovel.cztbkt.columns.word.WordMain;
import app.model.BookDetail;
import model.DtTextItem;
import com.renrovel.speech.utilitis.CustomVideoView;

import java.io.File;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    // selects which screen's player this listener serves
    public final int kind;
    /**
     * The class expected here depends on kind; a target of the wrong class throws
     * ClassCastException when onError runs.
     */
    public final Object target;

    public PlayerErrorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        File f;
        switch (kind) {
            case 0: {
                Dictionary dictionary = (Dictionary) target;
                // Once the dictionary's stopped flag is set, neither the file nor the player is
                // touched.
                if (!dictionary.stopped) {
                    f = new File(dictionary.videoView.videoPath);
                    // isFile already implies exists, so only a regular file is deleted; a
                    // directory or missing path is skipped.
                    if (f.isFile() && f.exists()) {
                        f.delete();
                    }
                    mp.reset();
                }
                break;
            }
            case 1: {
                // Case 1 serves the pronunciation button: its Dictionary is reached through that
                // listener, and the dictionary's own mediaPlayer is reset rather than mp.
                Dictionary dictionary = ((PronunciationClickListener) target).dictionary;
                if (!dictionary.stopped) {
                    DrawableContainer animation = dictionary.audioAnimation;
                    if (animation != null) {
                        // Selecting frame 0 before stopping leaves the speaker animation on its
                        // first frame instead of wherever it halted.
                        animation.selectDrawable(0);
                        dictionary.audioAnimation.stop();
                    }
                    dictionary.mediaPlayer.reset();
                }
                break;
            }
            case 2: {
                // Cases 2, 3 and 8 follow case 0's delete-then-reset pattern but run even without
                // a stopped check.
                f = new File(((FullScreenClass) target).mediaUrl);
                if (f.isFile() && f.exists()) {
                    f.delete();
                }
                mp.reset();
                break;
            }
            case 3: {
                f = new File(((classMain) target).localFilePath);
                if (f.isFile() && f.exists()) {
                    f.delete();
                }
                mp.reset();
                break;
            }
            case 4: {
                DtTextOnline online = (DtTextOnline) target;
                // Cases 4 to 7 share this pattern: the entry marked playing is cleared and its
                // field nulled, then the adapter is notified; when no current entry is set nothing
                // changes.
                DtTextItem item = online.currentItem;
                if (item != null) {
                    item.playing = false;
                    online.currentItem = null;
                    online.adapter.notifyDataSetChanged();
                }
                break;
            }
            case 5: {
                DtTextPaper paper = (DtTextPaper) target;
                DtTextItem item = paper.currentItem;
                if (item != null) {
                    item.playing = false;
                    paper.currentItem = null;
                    paper.textAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 6: {
                DtWordOnline online = (DtWordOnline) target;
                BookDetail item = online.currentWord;
                if (item != null) {
                    item.playing = false;
                    online.currentWord = null;
                    online.adapter.notifyDataSetChanged();
                }
                break;
            }
            case 7: {
                DtWordPaper paper = (DtWordPaper) target;
                BookDetail item = paper.currentItem;
                if (item != null) {
                    item.playing = false;
                    paper.currentItem = null;
                    paper.adapter.notifyDataSetChanged();
                }
                break;
            }
            case 8: {
                f = new File(((WordMain) target).videoView.videoPath);
                if (f.isFile() && f.exists()) {
                    f.delete();
                }
                mp.reset();
                break;
            }
            case 9: {
                // Case 9 only marks the custom video view as neither prepared nor playing; mp is
                // not reset here.
                CustomVideoView view = (CustomVideoView) target;
                view.prepared = false;
                view.playing = false;
                break;
            }
            case 10: {
                // Cleanup for the listening screen is done by listeningMain's static handler.
                listeningMain.handlePlayError((listeningMain) target);
                break;
            }
            case 11: {
                PhoneticFollow follow = (PhoneticFollow) target;
                // As in case 0, a stopped screen is left untouched.
                if (!follow.stopped) {
                    mp.reset();
                    View button = follow.playIcon;
                    if (button != null) {
                        // An icon with id hf_iv gets ic_playdd, any other ic_play_accent; nulling
                        // playIcon afterwards means a later error leaves the icon alone.
                        if (button.getId() == R.id.hf_iv) {
                            follow.playIcon.setImageResource(R.drawable.ic_playdd);
                        } else {
                            follow.playIcon.setImageResource(R.drawable.ic_play_accent);
                        }
                        follow.playIcon = null;
                    }
                }
                break;
            }
            default: {
                // Every kind not listed falls here, so target must then be a PhoneticSayfast; it
                // mirrors case 11 with coverImage as the icon.
                PhoneticSayfast sayfast = (PhoneticSayfast) target;
                if (!sayfast.stopped) {
                    mp.reset();
                    View button = sayfast.coverImage;
                    if (button != null) {
                        if (button.getId() == R.id.hf_iv) {
                            sayfast.coverImage.setImageResource(R.drawable.ic_playdd);
                        } else {
                            sayfast.coverImage.setImageResource(R.drawable.ic_play_accent);
                        }
                        sayfast.coverImage = null;
                    }
                }
                break;
            }
        }
        // Returning false reports the error as unhandled, so MediaPlayer also calls its
        // OnCompletionListener, if one is set, after this cleanup.
        return false;
    }
}
