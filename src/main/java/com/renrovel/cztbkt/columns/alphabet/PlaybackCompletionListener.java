/*
 * Runs when a MediaPlayer finishes and resets the owner's playback UI. The kind value picks which
 * screen or adapter the owner is, and it also fixes what data must hold. For kinds 0, 2, 3, 9 and
 * the default, data is the text restored to the record label. For kinds 1 and 4 to 7, it is the
 * ImageView whose play icon is reset. For kind 8, it is the FontInfo row. If owner or data does
 * not match the kind, the cast throws ClassCastException.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.exercise.exerType4;
import com.renrovel.cztbkt.columns.dorralin.hbWordRead;
import com.renrovel.cztbkt.columns.letter.LetterMain;
import com.renrovel.cztbkt.columns.pattern.patternMain;
import com.renrovel.cztbkt.columns.phonetic.PhoneticExercise;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;
import com.renrovel.cztbkt.columns.phonetic.PhoneticSayfast;
import com.renrovel.cztbkt.columns.word.WordRead;
import com.renrovel.speech.utilitis.ImageFragment;

import app.model.FontInfo;
import app.dorralin.ui.AudioItemAdapter;

/**
 * 播放结束监听
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final Object owner;
    public final Object data;
    public final int kind;

    public PlaybackCompletionListener(Object owner, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        switch (kind) {
            // Resets the dialog's player and record icon, then restores the audio icon of
            // whichever button tickCount says started playback. It marks recording as done, and if
            // a recording exists, it puts the text from data on the record label.
            case 0: {
                WordReadDialog wrd = (WordReadDialog) owner;
                if (wrd.mediaPlayer != null) {
                    wrd.mediaPlayer.reset();
                    wrd.elapsedSeconds = 0;
                    wrd.recordButton.setImageResource(R.drawable.ic_record);
                    int step = wrd.tickCount;
                    if (step == R.id.ivAudio0) {
                        WordReadDialog.updateAudioIcon(wrd.audioWordButton);
                    } else if (step == R.id.ivAudio1) {
                        WordReadDialog.updateAudioIcon(wrd.audioSentenceButton);
                    } else if (step == R.id.ivPlayrecord || step == R.id.rlPlayRecord || step == R.id.tvPlayrecordText) {
                        WordReadDialog.updateAudioIcon(wrd.playRecordButton);
                    }
                    // This is set even when tickCount matches none of the known buttons.
                    wrd.isRecordingDone = true;
                    if (wrd.isRecorded) {
                        String s = (String) data;
                        wrd.recordText.setText(s);
                    }
                }
                break;
            }
            // Puts the play icon back and clears the view's tag to 0, unless the exercise is
            // already stopped.
            case 1: {
                exerType4 et = (exerType4) owner;
                if (!et.stopped) {
                    ImageView iv = (ImageView) data;
                    iv.setTag(0);
                    iv.setImageResource(R.drawable.ic_playdd);
                }
                break;
            }
            // Works like kind 0 on a pattern screen. Here, currentStep picks the icon to restore,
            // and ivAudio0 gets a fixed icon instead of a level update.
            case 2: {
                patternMain pm = (patternMain) owner;
                // A stopped screen or a released player means no UI is touched.
                if (!pm.stopped && pm.mediaPlayer != null) {
                    pm.mediaPlayer.reset();
                    pm.remainingSeconds = 0;
                    pm.recordButton.setImageResource(R.drawable.ic_record);
                    int step = pm.currentStep;
                    if (step == R.id.ivAudio0) {
                        pm.audioButton.setImageResource(R.drawable.ic_playdd);
                    } else if (step == R.id.ivPlayrecord || step == R.id.rlPlayRecord || step == R.id.tvPlayrecordText) {
                        ImageFragment.updateImageLevel(pm.recordPlayImage);
                    }
                    pm.hasRecorded = true;
                    if (pm.isRecordingActive) {
                        String s = (String) data;
                        pm.recordText.setText(s);
                    }
                }
                break;
            }
            // Works the same way for the word reading screen. pendingIndex selects between two
            // audio buttons and the playback of the recording.
            case 3: {
                WordRead wr = (WordRead) owner;
                if (!wr.stopped && wr.mediaPlayer != null) {
                    wr.mediaPlayer.reset();
                    wr.playState = 0;
                    wr.recordImage.setImageResource(R.drawable.ic_record);
                    int index = wr.pendingIndex;
                    if (index == R.id.ivAudio0) {
                        ImageFragment.updateImageLevel(wr.audioButton0);
                    } else if (index == R.id.ivAudio1) {
                        ImageFragment.updateImageLevel(wr.audioButton1);
                    } else if (index == R.id.ivPlayrecord || index == R.id.rlPlayRecord || index == R.id.tvPlayrecordText) {
                        ImageFragment.updateImageLevel(wr.playRecordImage);
                    }
                    wr.isAutoPlay = true;
                    if (wr.isPlaying) {
                        String s = (String) data;
                        wr.recordText.setText(s);
                    }
                }
                break;
            }
            // Only the accent play icon is restored, and nothing happens after the exercise has
            // stopped.
            case 4: {
                PhoneticExercise pe = (PhoneticExercise) owner;
                if (!pe.stopped) {
                    ImageView iv = (ImageView) data;
                    iv.setImageResource(R.drawable.ic_play_accent);
                }
                break;
            }
            // The hf_iv image gets the plain play icon, and any other image gets the accent icon.
            // A null data value is ignored.
            case 5: {
                PhoneticFollow pf = (PhoneticFollow) owner;
                if (!pf.stopped) {
                    ImageView iv = (ImageView) data;
                    if (iv != null) {
                        if (iv.getId() == R.id.hf_iv) {
                            iv.setImageResource(R.drawable.ic_playdd);
                        } else {
                            iv.setImageResource(R.drawable.ic_play_accent);
                        }
                    }
                }
                break;
            }
            // The three enIv images take the accent icon, and any other image takes the plain play
            // icon.
            case 6: {
                PhoneticMain pm = (PhoneticMain) owner;
                if (!pm.stopped) {
                    ImageView iv = (ImageView) data;
                    if (iv == pm.enIv1 || iv == pm.enIv2 || iv == pm.enIv3) {
                        iv.setImageResource(R.drawable.ic_play_accent);
                    } else {
                        iv.setImageResource(R.drawable.ic_playdd);
                    }
                }
                break;
            }
            case 7: {
                PhoneticSayfast ps = (PhoneticSayfast) owner;
                if (!ps.stopped) {
                    ImageView iv = (ImageView) data;
                    iv.setImageResource(R.drawable.ic_playdd);
                }
                break;
            }
            // Clears the row's playing flag and redraws the whole list. The adapter has no stopped
            // check, so this runs whenever the player finishes.
            case 8: {
                AudioItemAdapter adapter = (AudioItemAdapter) owner;
                FontInfo fi = (FontInfo) data;
                fi.playing = false;
                adapter.notifyDataSetChanged();
                break;
            }
            // Only ivAudio0 and rlPlayRecord are checked. ivAudio0 sets its image level directly
            // to 1.
            case 9: {
                hbWordRead hb = (hbWordRead) owner;
                if (!hb.stopped) {
                    if (hb.recordPlayer != null) {
                        hb.recordPlayer.reset();
                        hb.elapsed = 0;
                        hb.recordImage.setImageResource(R.drawable.ic_record);
                        int value = hb.scoreValue;
                        if (value == R.id.ivAudio0) {
                            hb.audioImage.setImageLevel(1);
                        } else if (value == R.id.rlPlayRecord) {
                            ImageFragment.updateImageLevel(hb.playRecordImage);
                        }
                        hb.recordEnabled = true;
                        if (hb.recording) {
                            String s = (String) data;
                            hb.recordText.setText(s);
                        }
                    }
                }
                break;
            }
            // Any kind above 9 lands here and needs a LetterMain owner. Its record-playback icon
            // is always updated, because no step id is checked.
            default: {
                LetterMain lm = (LetterMain) owner;
                if (!lm.stopped && lm.soundPlayer != null) {
                    lm.soundPlayer.reset();
                    lm.pageCount = 0;
                    lm.recordIcon.setImageResource(R.drawable.ic_record);
                    ImageFragment.updateImageLevel(lm.playRecordIcon);
                    lm.pendingLoad = true;
                    if (lm.showComment) {
                        String s = (String) data;
                        lm.recordText.setText(s);
                    }
                }
                break;
            }
        }
    }
}
