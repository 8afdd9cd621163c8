/*
 * Reacts to a MediaPlayer finishing preparation for many different screens, choosing the reaction
 * by the integer given at construction. That integer and the target object form a pair: each case
 * casts the target to one specific class, so a mismatched pair throws ClassCastException once
 * preparation completes. Most cases only update the target's UI, such as hiding a loading bar or
 * resetting an image level. The full-screen player cases size, start and seek the view and start a
 * repeating timer. Case 18 instead hands the player over to a custom video view, which then
 * forwards the event.
 */
package app.click;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;
import com.renrovel.bookshop.columns.Dictionary;
import com.renrovel.cztbkt.columns.alphabet.AbdcMain;
import com.renrovel.cztbkt.columns.alphabet.SpellDialog;
import com.renrovel.cztbkt.columns.danci.WordBook;
import com.renrovel.cztbkt.columns.exercise.exerType11;
import com.renrovel.cztbkt.columns.exercise.exerType2;
import com.renrovel.cztbkt.columns.exercise.exerType7;
import com.renrovel.cztbkt.columns.exercisedialog.ExerciseDialog;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;
import com.renrovel.cztbkt.columns.dorralin.hbWordWrite;
import com.renrovel.cztbkt.columns.letter.LetterInduction;
import com.renrovel.cztbkt.columns.pattern.PatternResult;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;
import com.renrovel.cztbkt.columns.phonetic.PhoneticRead;
import com.renrovel.cztbkt.columns.pindu.PDMain;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.spoken.spokenMain;
import com.renrovel.cztbkt.columns.textbook.OneWordDialog;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;
import com.renrovel.cztbkt.columns.video.PreparedDelayTask;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.cztbkt.columns.word.WordExercise2;
import com.renrovel.cztbkt.columns.word.WordList;
import com.renrovel.cztbkt.columns.word.WordWrite;
import com.renrovel.cztbkt.columns.wordvideo.FilmPlayPortrait;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.VideoSeekListener;

import java.util.Timer;

import app.phonetic.listeners.YulanStartListener;
import app.phonetic.listeners.PhoneticRecordClickListener;

public final class PlayerPreparedHandler implements MediaPlayer.OnPreparedListener {
    /**
     * Selects the branch: 0 to 28 have their own cases, and every other value falls to the default
     * branch, which expects a PDMain.
     */
    public final int switchId;
    /**
     * Left untyped so one class can serve all screens; each case casts it to the exact type it
     * needs.
     */
    public final Object target;
    public PlayerPreparedHandler(int i, Object obj) {
        this.switchId = i;
        this.target = obj;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(final MediaPlayer player) {
        ImageView mImageView;
        switch (switchId) {
            case 0:
                ((spokenMain) target).loadingBar.setVisibility(View.GONE);
                break;
            case 1:
                Dictionary videoWord = (Dictionary) target;
                // The player is configured only while the page is not stopped; otherwise it is left
                // untouched.
                if (!videoWord.stopped) {
                    player.setLooping(false);
                    // Mode 1 is VIDEO_SCALING_MODE_SCALE_TO_FIT, which stretches the video to fill
                    // the surface.
                    player.setVideoScalingMode(1);
                    // Info events from this player go to a MediaInfoHandler built with selector 1
                    // and this handler.
                    player.setOnInfoListener(new MediaInfoHandler(1, this));
                    break;
                } else {
                    return;
                }
            case 2:
                AbdcMain abdcMain = (AbdcMain) target;
                // wordTotal serves as a view id; the instanceof check skips the reset when no
                // ImageView has that id, including when findViewById returns null.
                View view = abdcMain.rootView.findViewById(abdcMain.wordTotal);
                if (view instanceof ImageView) {
                    mImageView = (ImageView) view;
                    // Cases 2, 3, 5 to 7, 10, 14 to 16, 19, 26 and 27 all set an ImageView's
                    // drawable level to 0 when the media is ready; they differ only in how the
                    // view is found.
                    mImageView.setImageLevel(0);
                }
                break;
            case 3:
                SpellDialog spellDialog = (SpellDialog) target;
                ((ImageView) spellDialog.contentView.findViewById(spellDialog.level)).setImageLevel(0);
                break;
            case 4:
                ((exerType11) target).audioButton.setImageResource(R.drawable.ic_pausedd);
                break;
            case 5:
                ((exerType2) target).audioButton.setImageLevel(0);
                break;
            case 6:
                ((exerType7) target).audioImage.setImageLevel(0);
                break;
            case 7:
                ((ExerciseDialog) target).audioButton.setImageLevel(0);
                break;
            case 8:
                patternFollow PatternFollowActivity = (patternFollow) target;
                // Each track's start time goes into its duration field and its end time into
                // accuracy, with spans proportional to name length. The first and last names get 5
                // extra characters, and those two fives match the 10 added to textLength. Example:
                // textLength 20 becomes 30, the names have lengths 5, 10 and 5, and the video
                // duration is 30000. Each track then gets weight 10/30, so the tracks span 0 to
                // 10, 10 to 20 and 20 to 30.
                PatternFollowActivity.textLength += 10;
                int count = PatternFollowActivity.tracks.size();
                // Starts at zero, so the first track begins at the start of the video.
                double time = 0.0f;
                for (int i2 = 0; i2 < count; ++i2) {
                    PatternResult PatternFollowData = (PatternResult) PatternFollowActivity.tracks.get(i2);
                    PatternFollowData.duration = time;
                    double len0 = (i2 == 0 || i2 == count - 1)
                            ? (PatternFollowData.name.length() + 5) : PatternFollowData.name.length();
                    double len1 = len0 / PatternFollowActivity.textLength;
                    // Dividing by 1000 scales the video duration down before each track's share is
                    // added.
                    time += ((PatternFollowActivity.videoView.duration * len1) / 1000);
                    PatternFollowData.accuracy = time;
                }
                PatternFollowActivity.showProgress(PatternFollowActivity.videoView.duration, 0);
                break;
            case 9:
                songMain song = (songMain) target;
                song.updateSeekLabels(song.videoView.duration, 0);
                break;
            case 10:
                OneWordDialog oneWordDialog = (OneWordDialog) target;
                View view4 = oneWordDialog.rootView.findViewById(oneWordDialog.index);
                if (view4 instanceof ImageView) {
                    mImageView = ((ImageView) view4);
                    mImageView.setImageLevel(0);
                }
                break;
            case 11:
                // Same player setup as case 1, but with no stopped check and info selector 3; the
                // target is never cast, so any object works here.
                player.setLooping(false);
                player.setVideoScalingMode(1);
                player.setOnInfoListener(new MediaInfoHandler(3, this));
                break;
            case 12:
                FilmPlayOnActivity FilmPlayOnActivity = (FilmPlayOnActivity) target;
                // The player's frame size is copied into the view before playback starts.
                FilmPlayOnActivity.videoView.setVideoWidth(player.getVideoWidth());
                FilmPlayOnActivity.videoView.setVideoHeight(player.getVideoHeight());
                FilmPlayOnActivity.videoView.start();
                // A zero lastPosition means start from the beginning, so the seek is skipped.
                if (FilmPlayOnActivity.lastPosition != 0)
                    FilmPlayOnActivity.videoView.seekTo(FilmPlayOnActivity.lastPosition);
                // Removing the pending hide task first keeps only one queued, so the controls hide
                // 5 seconds after this point.
                FilmPlayOnActivity.hideHandler.removeCallbacks(FilmPlayOnActivity.hideControlsTask);
                FilmPlayOnActivity.hideHandler.postDelayed(FilmPlayOnActivity.hideControlsTask, 5000L);
                FilmPlayOnActivity.totalTimeText.setText(FilmPlayOnActivity.formatTime(FilmPlayOnActivity.videoView.getDuration()));
                Timer videoTimer = new Timer();
                // The new Timer runs PreparedDelayTask at once and then every 1000 ms; selector 0
                // belongs to this activity and 1 to case 17.
                videoTimer.schedule(new PreparedDelayTask(this, 0), 0L, 1000L);
                break;
            case 13:
                videoMain video = (videoMain) target;
                video.updateSeekLabels(video.videoView.duration, 0);
                break;
            case 14:
                ((WordExercise2) target).star1.setImageLevel(0);
                break;
            case 15:
                ImageView imageView = ((WordList) target).imageView;
                // If the list has no imageView yet, nothing is reset; case 19 does the same for
                // WordBook.
                if (imageView != null)
                    imageView.setImageLevel(0);
                break;
            case 16:
                WordWrite word = (WordWrite) target;
                ((ImageView) word.rootView.findViewById(word.pendingCount)).setImageLevel(0);
                break;
            case 17:
                // Mirrors case 12, using savedPosition, handler and totalTime in place of
                // lastPosition, hideHandler and totalTimeText.
                FilmPlayPortrait FilmPlayPortraitActivity = (FilmPlayPortrait) target;
                FilmPlayPortraitActivity.videoView.setVideoWidth(player.getVideoWidth());
                FilmPlayPortraitActivity.videoView.setVideoHeight(player.getVideoHeight());
                FilmPlayPortraitActivity.videoView.start();
                if (FilmPlayPortraitActivity.savedPosition != 0)
                    FilmPlayPortraitActivity.videoView.seekTo(FilmPlayPortraitActivity.savedPosition);
                FilmPlayPortraitActivity.handler.removeCallbacks(FilmPlayPortraitActivity.hideControlsTask);
                FilmPlayPortraitActivity.handler.postDelayed(FilmPlayPortraitActivity.hideControlsTask, 5000L);
                FilmPlayPortraitActivity.totalTime.setText(FilmPlayPortraitActivity.formatTime(FilmPlayPortraitActivity.videoView.getDuration()));
                Timer videoTimer1 = new Timer();
                videoTimer1.schedule(new PreparedDelayTask(this, 1), 0L, 1000L);
                break;
            case 18:
                CustomVideoView customVideo = (CustomVideoView) target;
                if (customVideo.loadingBar != null)
                    customVideo.loadingBar.setVisibility(View.GONE);
                // The view keeps this player and its duration and clears its seek-in-progress
                // flag, and seek completions are routed to a VideoSeekListener built around this
                // handler.
                customVideo.mediaPlayer = player;
                customVideo.duration = player.getDuration();
                customVideo.seekInProgress = false;
                customVideo.mediaPlayer.setOnSeekCompleteListener(new VideoSeekListener(this));
                // The view's own prepared listener is called only after those fields are set, so
                // it can rely on mediaPlayer and duration; if no listener is set, the event stops
                // here.
                if (customVideo.preparedListener != null)
                    customVideo.preparedListener.onPrepared(customVideo.mediaPlayer);
                break;
            case 19:
                ImageView image = ((WordBook) target).imageView;
                if (image != null)
                    image.setImageLevel(0);
                break;
            case 20:
                rhymeMain rhyme = (rhymeMain) target;
                rhyme.updateProgress(rhyme.videoView.duration, 0);
                break;
            case 21:
                // The only case that makes playback loop; it sets no scaling mode.
                player.setLooping(true);
                player.setOnInfoListener(new MediaInfoHandler(6, this));
                break;
            case 22:
                // The target is a record-click listener, and the screen is reached through its
                // main field; playback starts and the media controller is shown.
                PhoneticRecordClickListener listener = (PhoneticRecordClickListener) target;
                listener.main.progressBar.setVisibility(View.GONE);
                listener.main.videoView.start();
                listener.main.videoView.requestFocus();
                listener.main.mediaController.show();
                break;
            case 23:
                PhoneticMain PhoneticActivity = (PhoneticMain) target;
                PhoneticActivity.progressBar.setVisibility(View.GONE);
                PhoneticActivity.videoView.start();
                PhoneticActivity.videoView.requestFocus();
                // Starting and then at once pausing leaves this screen paused with the controller
                // showing, while cases 22 and 25 keep playing.
                PhoneticActivity.videoView.pause();
                PhoneticActivity.mediaController.show();
                PhoneticActivity.scrollView.scrollTo(0, 0);
                break;
            case 24:
                PhoneticRead PhoneticRead = (PhoneticRead) target;
                PhoneticRead.progressBar.setVisibility(View.GONE);
                PhoneticRead.videoView.start();
                PhoneticRead.videoView.requestFocus();
                PhoneticRead.videoView.pause();
                PhoneticRead.mediaController.show();
                break;
            case 25:
                YulanStartListener yulanStartListener = (YulanStartListener) target;
                yulanStartListener.phoneticYulan.loadingBar.setVisibility(View.GONE);
                yulanStartListener.phoneticYulan.videoView.start();
                yulanStartListener.phoneticYulan.videoView.requestFocus();
                break;
            case 26:
                ((hbWordMain) target).audioImage.setImageLevel(0);
                break;
            case 27:
                ((hbWordWrite) target).audioImage.setImageLevel(0);
                break;
            case 28:
                ((LetterInduction) target).loadingBar.setVisibility(View.GONE);
                break;
            default:
                ((PDMain) target).loadingBar.setVisibility(View.GONE);
                break;
        }
    }
}
