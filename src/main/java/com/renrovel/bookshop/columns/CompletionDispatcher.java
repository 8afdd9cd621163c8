/*
 * Resets a screen's audio or video controls when a MediaPlayer finishes playing, through a single
 * listener class shared by many screens. The constructor's kind picks one switch branch in
 * onCompletion, and that branch casts target to the type it expects and changes that object's
 * fields and views. Most branches first check a stopped flag or a finishing state on the target
 * and do nothing once it is set. Some branches go beyond restoring icons: they start the next
 * playback, advance a playlist, notify a list adapter or finish the activity. A kind that doesn't
 * match target's type only fails, with a ClassCastException, when playback completes.
 */
package com.renrovel.bookshop.columns;

import android.app.Dialog;
import android.graphics.drawable.DrawableContainer;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.callbacks.AppUiHandler;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.alphabet.AbdcMain;
import com.renrovel.cztbkt.columns.alphabet.SpellDialog;
import com.renrovel.cztbkt.columns.danci.WordBook;
import com.renrovel.cztbkt.columns.diandu.ClickTextDialog;
import com.renrovel.cztbkt.columns.exercise.exerType11;
import com.renrovel.cztbkt.columns.exercise.exerType2;
import com.renrovel.cztbkt.columns.exercise.exerType7;
import com.renrovel.cztbkt.columns.exercise.exerType8;
import com.renrovel.cztbkt.columns.exercisedialog.ExerciseDialog;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;
import com.renrovel.cztbkt.columns.dorralin.hbWordWrite;
import com.renrovel.cztbkt.columns.letter.LetterInduction;
import com.renrovel.cztbkt.columns.phonetic.PhoneticRead;
import com.renrovel.cztbkt.columns.phonetic.PhoneticYulan;
import com.renrovel.cztbkt.columns.pindu.PDMain;
import com.renrovel.cztbkt.columns.textbook.OneWordDialog;
import com.renrovel.cztbkt.columns.tingxie.DtTextOnline;
import com.renrovel.cztbkt.columns.tingxie.DtTextPaper;
import com.renrovel.cztbkt.columns.tingxie.DtWordOnline;
import com.renrovel.cztbkt.columns.tingxie.DtWordPaper;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;
import com.renrovel.cztbkt.columns.word.WordExercise2;
import com.renrovel.cztbkt.columns.word.WordList;
import com.renrovel.cztbkt.columns.word.WordWrite;
import com.renrovel.cztbkt.columns.wordvideo.FilmPlayPortrait;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.ImageFragment;

import elnorix.LoginDialog;
import model.DtTextItem;
import app.model.BookDetail;
import app.dorralin.ui.AudioItemAdapter;
import app.dorralin.ui.MultiCallback;

import java.io.File;
import java.util.Locale;

/**
 * Shared {@code MediaPlayer.OnCompletionListener}: {@code kind} selects which
 * screen's completion handling is run on {@code target}.
 */
public final class CompletionDispatcher implements MediaPlayer.OnCompletionListener {
    /**
     * Values 0 to 28 select their own branch, and any other value, negative ones included, falls
     * to the default branch, which treats target as a PDMain.
     */
    public final int kind;
    /**
     * Held as a plain Object and not checked at construction, so a wrong pairing with kind
     * surfaces only inside onCompletion.
     */
    public final Object target;

    /**
     * Stores both values without validation; the instance does nothing until it is registered as a
     * player's completion listener.
     */
    public CompletionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        Object t = target;
        switch (kind) {
            // Swaps the video view back to the still image and shows the play text again, unless
            // the target is already stopped.
            case 0: {
                Dictionary p = (Dictionary) t;
                if (!p.stopped) {
                    p.wordImage.setVisibility(View.VISIBLE);
                    p.videoView.setVisibility(View.GONE);
                    p.playVideoText.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1: {
                // The target is a click listener, and the state to reset lives on the Dictionary
                // it holds.
                Dictionary dictionary = ((PronunciationClickListener) t).dictionary;
                if (!dictionary.stopped) {
                    DrawableContainer animation = dictionary.audioAnimation;
                    if (animation != null) {
                        // The animation is first moved back to frame 0, so after it stops it shows
                        // its first frame and not the frame it had reached.
                        animation.selectDrawable(0);
                        dictionary.audioAnimation.stop();
                    }
                }
                break;
            }
            case 2: {
                AbdcMain main = (AbdcMain) t;
                if (!main.stopped) {
                    // The null check on mp guards only the icon update, so the task handler below
                    // still starts playback when mp is null.
                    if (mp != null) {
                        View rootView = main.rootView;
                        if (rootView != null) {
                            // wordTotal is passed to findViewById, so it must hold a view id in
                            // rootView.
                            View view = rootView.findViewById(main.wordTotal);
                            if (view instanceof ImageView) {
                                ((ImageView) view).setImageLevel(1);
                            }
                        }
                    }
                    // Starting the next playback from here chains items one after another while
                    // the screen is not stopped.
                    AppUiHandler taskHandler = main.taskHandler;
                    if (taskHandler != null) {
                        taskHandler.startPlayback();
                    }
                }
                break;
            }
            case 3: {
                SpellDialog dialog = (SpellDialog) t;
                // No stopped check here; the icon changes only when the view is enabled and its
                // tag is a path of at least three characters.
                ImageView iv1 = dialog.contentView.findViewById(dialog.level);
                // Show the ready state only when the tagged recording file exists and is not empty.
                if (iv1 != null && iv1.isEnabled()) {
                    // The tag must be a String or null; any other object type throws
                    // ClassCastException here.
                    String p2Tag = (String) iv1.getTag();
                    if (p2Tag != null && p2Tag.length() >= 3) {
                        File f = new File(p2Tag);
                        if (f.exists() && f.isFile() && f.length() > 0) {
                            iv1.setImageLevel(1);
                        }
                    }
                }
                break;
            }
            case 4: {
                ClickTextDialog p8 = (ClickTextDialog) t;
                Dialog dialog = p8.dialog;
                // Acts only while the dialog still has a window and progress is 3; with any other
                // progress value the controls are left as they are.
                if (dialog != null && dialog.getWindow() != null && p8.progress == 3) {
                    // Resets the recorder's player, sets progress back to 0 and restores all four
                    // button icons to their idle drawables.
                    p8.recordPlayer.reset();
                    p8.progress = 0;
                    p8.recordButton.setImageResource(R.drawable.ic_record);
                    p8.playButton.setImageResource(R.drawable.ic_icon_audio1);
                    p8.playRecordButton.setImageResource(R.drawable.ic_playrecord);
                    p8.stopButton.setImageResource(R.drawable.ic_stop_u);
                    // The prompt shows the current countdown, for example 10 when countdown is 10,
                    // formatted with the Chinese locale.
                    p8.recordText.setText(String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", p8.countdown));
                }
                break;
            }
            case 5: {
                exerType11 p5 = (exerType11) t;
                if (!p5.stopped) {
                    ImageView audioButton = p5.audioButton;
                    if (audioButton != null) {
                        audioButton.setImageResource(R.drawable.ic_playdd);
                    }
                }
                break;
            }
            case 6: {
                exerType2 p17 = (exerType2) t;
                if (!p17.stopped) {
                    ImageView audioButton = p17.audioButton;
                    if (audioButton != null) {
                        ImageFragment.updateImageLevel(audioButton);
                    }
                }
                break;
            }
            case 7: {
                exerType7 p3 = (exerType7) t;
                if (!p3.stopped) {
                    ImageView audioImage = p3.audioImage;
                    if (audioImage != null) {
                        ImageFragment.updateImageLevel(audioImage);
                    }
                }
                break;
            }
            case 8: {
                exerType8 p4 = (exerType8) t;
                // Also skipped when the host activity is finishing, so views of a closing screen
                // are not touched.
                if (!p4.mainActivity.isFinishing() && !p4.stopped) {
                    MediaPlayer mediaPlayer = p4.mediaPlayer;
                    if (mediaPlayer != null) {
                        // Resets the target's own player and sets attemptIndex back to 0 before
                        // the icons are restored.
                        mediaPlayer.reset();
                        p4.attemptIndex = 0;
                        p4.recordIcon.setImageResource(R.drawable.ic_record);
                        // playingViewId is compared against view ids here. It decides whether the
                        // plain audio icon or the play-record icon returns to its idle level, and
                        // any other value resets neither.
                        int itemViewType = p4.playingViewId;
                        if (itemViewType == R.id.ivAudio0) {
                            ImageFragment.updateImageLevel(p4.audioIcon);
                        } else if (itemViewType == R.id.ivPlayrecord || itemViewType == R.id.rlPlayRecord || itemViewType == R.id.tvPlayrecordText) {
                            ImageFragment.updateImageLevel(p4.playRecordIcon);
                        }
                        // Set once the player was non-null, whichever icon branch ran above.
                        p4.hasAnswered = true;
                        if (p4.recordingActive) {
                            // Play counts 0, 1 and 2 get the countdown prompt again; at 3 or more
                            // the exhausted-chances message replaces it.
                            if (p4.recordPlayCount < 3) {
                                TextView textView = p4.recordText;
                                Locale locale = Locale.CHINESE;
                                String format = String.format(locale, "点击录音，%d秒后自动结束", p4.countdownSeconds);
                                textView.setText(format);
                            } else {
                                p4.recordText.setText("您的录音机会已用完。");
                            }
                            // Runs only while recording is active, restoring the record icon and
                            // the play-record icon even when the branch above already did.
                            p4.recordIcon.setImageResource(R.drawable.ic_record);
                            ImageFragment.updateImageLevel(p4.playRecordIcon);
                        }
                    }
                }
                break;
            }
            case 9: {
                ExerciseDialog p6 = (ExerciseDialog) t;
                // Same enabled, path-length and non-empty-file test as branch 3, applied to the
                // dialog's audio button.
                ImageView audioButton = p6.audioButton;
                // Show the ready state only when the tagged recording file exists and is not empty.
                if (audioButton != null && audioButton.isEnabled()) {
                    String tag = (String) audioButton.getTag();
                    if (tag != null && tag.length() >= 3) {
                        File file = new File(tag);
                        if (file.exists() && file.isFile() && file.length() > 0) {
                            audioButton.setImageLevel(1);
                        }
                    }
                }
                break;
            }
            case 10: {
                // The target is the icon itself: its tag is reset to Integer 0 together with the
                // play drawable, so any code reading the tag sees 0 once playback ends.
                ImageView imageView = (ImageView) t;
                imageView.setTag(Integer.valueOf(0));
                imageView.setImageResource(R.drawable.ic_playdd);
                break;
            }
            case 11:
                // No stopped check; the view is looked up by index in rootView and is updated only
                // if it is an ImageView.
                if (mp != null) {
                    OneWordDialog v11 = (OneWordDialog) t;
                    View v = v11.rootView.findViewById(v11.index);
                    if (v instanceof ImageView) {
                        OneWordDialog.updateAudioLevel((ImageView) v);
                    }
                }
                break;
            case 12: {
                // The three fields are cast to their view types, so each must hold that type; this
                // is the same image-versus-video swap as branch 0 but with no stopped guard.
                LoginDialog p11 = (LoginDialog) t;
                ((ImageView) p11.extra).setVisibility(View.VISIBLE);
                ((CustomVideoView) p11.content).setVisibility(View.GONE);
                ((TextView) p11.tag).setVisibility(View.VISIBLE);
                break;
            }
            case 13: {
                // Branches 13 to 16 clear the playing flag on the current item and refresh the
                // adapter so the list drops its playing state; with no current item nothing
                // changes.
                DtTextOnline v8 = (DtTextOnline) t;
                if (!v8.stopped) {
                    DtTextItem currentItem = v8.currentItem;
                    if (currentItem != null) {
                        currentItem.playing = false;
                        v8.adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 14: {
                DtTextPaper v7 = (DtTextPaper) t;
                if (!v7.stopped) {
                    DtTextItem currentItem = v7.currentItem;
                    if (currentItem != null) {
                        currentItem.playing = false;
                        v7.textAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 15: {
                DtWordOnline v6 = (DtWordOnline) t;
                if (!v6.stopped) {
                    BookDetail currentWord = v6.currentWord;
                    if (currentWord != null) {
                        currentWord.playing = false;
                        v6.adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 16: {
                DtWordPaper v5 = (DtWordPaper) t;
                if (!v5.stopped) {
                    BookDetail currentItem = v5.currentItem;
                    if (currentItem != null) {
                        currentItem.playing = false;
                        v5.adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 17: {
                // Resets the play button, time text and seek bar, then finishes the activity, with
                // no stopped or finishing check, unlike branch 21.
                FilmPlayOnActivity v4 = (FilmPlayOnActivity) t;
                v4.playButton.setImageResource(R.drawable.video_btn_down);
                v4.playTimeText.setText("00:00");
                v4.seekBar.setProgress(0);
                v4.finish();
                break;
            }
            case 18: {
                WordExercise2 v1 = (WordExercise2) t;
                if (!v1.stopped) {
                    ImageView audioButton = v1.audioButton;
                    if (audioButton != null) {
                        ImageFragment.updateImageLevel(audioButton);
                    }
                }
                break;
            }
            case 19: {
                WordList v2 = (WordList) t;
                if (!v2.stopped) {
                    ImageView imageView = v2.imageView;
                    if (imageView != null) {
                        WordList.setCachedState(v2, imageView);
                    }
                }
                break;
            }
            case 20: {
                WordWrite v3 = (WordWrite) t;
                if (!v3.stopped) {
                    View rootView = v3.rootView;
                    if (rootView != null) {
                        ImageView iv = rootView.findViewById(v3.pendingCount);
                        if (iv != null) ImageFragment.updateImageLevel(iv);
                    }
                }
                break;
            }
            case 21: {
                FilmPlayPortrait v10 = (FilmPlayPortrait) t;
                // The controls are reset and finish is called only while the activity is not
                // already finishing.
                if (!v10.isFinishing()) {
                    v10.playButton.setImageResource(R.drawable.video_btn_down);
                    v10.playTime.setText("00:00");
                    v10.seekBar.setProgress(0);
                    v10.finish();
                }
                break;
            }
            case 22: {
                // No stopped check; only a null image view is skipped.
                ImageView imageView = ((WordBook) t).imageView;
                if (imageView != null) {
                    ImageFragment.updateImageLevel(imageView);
                }
                break;
            }
            case 23: {
                PhoneticRead v15 = (PhoneticRead) t;
                // Branches 23 and 28 and the default branch only show the media controller again.
                if (!v15.stopped) {
                    v15.mediaController.show();
                }
                break;
            }
            case 24: {
                PhoneticYulan v14 = (PhoneticYulan) t;
                if (!v14.stopped) {
                    v14.mediaController.show();
                    // Besides showing the controller, hides the video container and shows the play
                    // icon and the root layout.
                    v14.videoContainer.setVisibility(View.GONE);
                    v14.playIcon.setVisibility(View.VISIBLE);
                    v14.rootLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 25: {
                AudioItemAdapter v33 = (AudioItemAdapter) t;
                // Example with three items: index 0 becomes 1 and the next word plays, while index
                // 2 wraps to 0 and only refreshes the list, so playback stops after the last item.
                int size = v33.items.size();
                int selectedIndex = v33.selectedIndex;
                // Advance to the next item, or rewind to the first after the last one.
                if (selectedIndex < size - 1) {
                    v33.selectedIndex = selectedIndex + 1;
                    v33.playWordAudio();
                } else {
                    v33.selectedIndex = 0;
                    v33.notifyDataSetChanged();
                }
                break;
            }
            case 26: {
                hbWordMain p10 = (hbWordMain) t;
                if (!p10.stopped) {
                    // The image level needs both a player and a root view, while onFinished below
                    // runs whenever the callback is set.
                    if (mp != null && p10.rootView != null) {
                        p10.audioImage.setImageLevel(1);
                    }
                    MultiCallback downloadCallback = p10.downloadCallback;
                    if (downloadCallback != null) {
                        downloadCallback.onFinished();
                    }
                }
                break;
            }
            case 27: {
                hbWordWrite p9 = (hbWordWrite) t;
                if (!p9.stopped) {
                    // audioImage is used without a null check, unlike most other branches.
                    p9.audioImage.setImageLevel(1);
                }
                break;
            }
            case 28: {
                LetterInduction v16 = (LetterInduction) t;
                if (!v16.stopped) {
                    v16.mediaController.show();
                }
                break;
            }
            default: {
                // Every kind outside 0 to 28 ends up here, so target must be a PDMain for those
                // values.
                PDMain v13 = (PDMain) t;
                if (!v13.stopped) {
                    v13.mediaController.show();
                }
                break;
            }
        }
    }
}
