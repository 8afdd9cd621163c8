/*
 * One callback object serves several screens: the kind set at construction picks the branch each
 * method takes and the type that owner must be cast to, so a mismatched pair fails with a
 * ClassCastException. onFinished plays a word's audio once it has loaded, from the cached file
 * when that file is non-empty and through the proxy otherwise. onData handles permission results
 * with code 9; each branch either stops a recording or prepares a recorder, starts a time-limit
 * timer and then starts the recorder. onResult shows scores, onBitmapLoaded sets an image, and
 * onMessage advances a download progress bar.
 */
package app.dorralin.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.alipay.ActionTimer;
import app.model.FontInfo;
import app.model.ConfigState;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import app.snackbar.MultiTaskHolder;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import click.MultiHolder;
import com.renrovel.cztbkt.columns.alphabet.WordReadDialog;
import com.renrovel.cztbkt.columns.alphabet.RecordPermissionClickListener;
import com.renrovel.cztbkt.columns.dorralin.hbMain;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;
import com.renrovel.cztbkt.columns.dorralin.hbWordRead;
import com.renrovel.cztbkt.columns.letter.LetterMain;
import com.renrovel.cztbkt.columns.letter.LetterWords;
import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.ConstantsHolder;
import com.renrovel.speech.utilitis.DataCallback;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ProgressListener;
import com.renrovel.speech.utilitis.TaskCallback;
import dialogs.ResultDialog;
import beltevio.ImageRowHolder;
import beltevio.PlaybackTimer;
import beltevio.StartRecordClick;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public final class MultiCallback implements ProgressListener, DataCallback, BitmapCallback, TaskCallback {
    /**
     * The cases used are: onData 1, 18, 17, 5 and any other value; onResult 0 and any other value;
     * onBitmapLoaded 2, 6 and any other value.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch, so it must match what kind selects.
     */
    public final Object owner;

    public MultiCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    // Marks the word's audio as ready and plays it from the local file or through the proxy
    public void onFinished() {
        // This owner must be a WordRecordClickListener, whatever kind is.
        final WordRecordClickListener loader = (WordRecordClickListener) owner;
        // The callback is cleared and loaded is set before playback is tried, so both stay set
        // even when prepare fails below.
        final hbWordMain fragment = loader.host;
        fragment.downloadCallback = null;
        fragment.loaded = true;
        final MediaPlayer player = fragment.mediaPlayer;
        // With no player, nothing plays, but the word still counts as loaded.
        if (player != null) {
            try {
                // MediaPlayer accepts a new data source only from the idle state, which reset
                // restores.
                player.reset();
                // For example, bookId 12 and audioFile "a.mp3" give videoCacheDir + "12_a.mp3".
                final String audioPath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_"
                        + fragment.currentWord.audioFile;
                final File file = new File(audioPath);
                // A zero-length cache file counts as missing, and playback falls back to the proxy
                // URL.
                if (file.exists() && file.length() > 0L) {
                    fragment.mediaPlayer.setDataSource(audioPath);
                } else {
                    // The proxy gets the remote audioUrl with the cache file name appended as a
                    // filename parameter.
                    final String proxyUrl = MainApp.getProxy()
                            .getProxyUrl(fragment.currentWord.audioUrl + "&filename=" + fragment.currentWord.audioFile);
                    fragment.mediaPlayer.setDataSource(proxyUrl);
                }
                // prepare blocks until the source is ready; on IOException the trace is printed
                // and start is skipped.
                fragment.mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            fragment.mediaPlayer.start();
        }
    }

    @Override
    public void onProgress(final Integer... values) {
    }

    @Override
    public void onData(final int[] result, final int code) {
        // Every branch acts only on code 9 and treats an empty result array as a denial.
        switch (kind) {
            case 1 -> {
                if (code == 9) {
                    final boolean hasPermission = result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED;
                    final AudioItemAdapter adapter = (AudioItemAdapter) owner;
                    final hbMain host = adapter.host;
                    if (hasPermission) {
                        // A selection past the end of the list does nothing.
                        if (adapter.selectedIndex >= adapter.items.size()) {
                            return;
                        }
                        // Both players are paused before a recording is started or stopped.
                        final MediaPlayer clipPlayer = adapter.clipPlayer;
                        if (clipPlayer != null && clipPlayer.isPlaying()) {
                            adapter.clipPlayer.pause();
                        }
                        final MediaPlayer wordPlayer = adapter.wordPlayer;
                        if (wordPlayer != null && wordPlayer.isPlaying()) {
                            adapter.wordPlayer.pause();
                        }
                        FontInfo item = (FontInfo) adapter.items.get(adapter.selectedIndex);
                        // A second tap on an item that is recording cancels its timer and stops
                        // the task; an IllegalStateException from stop is swallowed, and the task
                        // is cleared either way.
                        if (item.recording) {
                            if (adapter.timer != null) {
                                adapter.timer.cancel();
                                adapter.timer = null;
                            }
                            if (adapter.activeTask != null) {
                                try {
                                    adapter.activeTask.stop();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                adapter.activeTask = null;
                            }
                        } else {
                            // The item is marked and the list refreshed before recording starts,
                            // so the row shows its recording state.
                            item.recording = true;
                            adapter.notifyDataSetChanged();
                            // Naming the file by the current millisecond time puts each take in a
                            // new file under host.recordDir.
                            final String str = String.valueOf(new Date().getTime());
                            final String recordFile = host.recordDir + str;
                            // A 30-character title gives 30 / 12 + 2 = 4, so the timer runs for
                            // 4000 ms.
                            final int duration = item.title.length() / 12 + 2;
                            // An existing task is reused; otherwise the shared
                            // ConstantsHolder.instance is used.
                            if (adapter.activeTask == null) {
                                adapter.activeTask = ConstantsHolder.instance;
                            }
                            // The MultiTaskHolder (kind 13) gets the adapter, path, item and
                            // timestamp for when the recording ends; the ActionTimer (kind 26)
                            // enforces the limit.
                            adapter.activeTask.prepare(recordFile, new MultiTaskHolder(adapter, recordFile, item, str, 13));
                            adapter.timer = new ActionTimer(adapter, duration * 1000, 26);
                            adapter.timer.start();
                            adapter.activeTask.start();
                        }
                    } else {
                        // On denial, a short toast says that recording is impossible without
                        // recording permission.
                        Toast.makeText(host.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            case 18 -> {
                if (code == 9) {
                    final boolean hasPermission = result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED;
                    final app.phonetic.listeners.RecordPermissionClickListener listener = (app.phonetic.listeners.RecordPermissionClickListener) owner;
                    final PhoneticFollow follow = (PhoneticFollow) listener.adapter.source;
                    if (hasPermission) {
                        final ConfigState item = follow.items.get(listener.$position);
                        // A tap on the line being recorded stops it; the recorder's callback then
                        // scores it.
                        if (item.recording) {
                            if (follow.timer != null) {
                                follow.timer.cancel();
                                follow.timer = null;
                            }
                            if (follow.recorder != null) {
                                follow.recorder.stop();
                                follow.recorder = null;
                            }
                            return;
                        }
                        // Only one line records at a time.
                        for (ConfigState other : follow.items) {
                            if (other.recording) return;
                        }
                        // Audio for the line is paused so that it does not play while recording.
                        if (follow.mediaPlayer != null && follow.mediaPlayer.isPlaying()) {
                            follow.mediaPlayer.pause();
                        }
                        item.recording = true;
                        // currentPosition remembers which line is being recorded.
                        follow.currentPosition = listener.$position;
                        listener.adapter.notifyDataSetChanged();
                        // One recording per user and line under the unit's record folder.
                        final String fileName = MainApp.settings.userId + "_" + item.id;
                        final String recordFile = follow.recordDir + fileName;
                        follow.recorder = ConstantsHolder.instance;
                        follow.recorder.prepare(recordFile, new ResultDialog(listener, recordFile, fileName, 9));
                        // The limit grows by one second per 12 characters of the line, plus 2.
                        final int duration = item.text.length() / 12 + 2;
                        // A 30-character line gives 30 / 12 + 2 = 4, so the ActionTimer (kind 24)
                        // fires after 4000 ms.
                        follow.timer = new ActionTimer(follow, duration * 1000, 24);
                        follow.timer.start();
                        follow.recorder.start();
                    } else {
                        Toast.makeText(follow.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            case 17 -> {
                if (code == 9) {
                    final boolean hasPermission = result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED;
                    final RecordPermissionClickListener listener = (RecordPermissionClickListener) owner;
                    final WordReadDialog dialog = listener.dialog;
                    if (hasPermission) {
                        // Before recording, the play-record image is reset to level 0 and the
                        // record button shows the recording icon.
                        dialog.playRecordButton.setImageLevel(0);
                        dialog.recordButton.setImageResource(R.drawable.ic_record_u);
                        // The name is userId_wordId, the file the dialog's play button looks for.
                        final String fileName = MainApp.settings.userId + "_" + dialog.wordItem.wordId;
                        // For bookId 12 this is filesDirPath + "/book12/audio/" + fileName.
                        final String recordFile = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + fileName;
                        if (dialog.recorder == null) {
                            dialog.recorder = ConstantsHolder.instance;
                        }
                        dialog.recorder.prepare(recordFile, new MultiHolder(listener, recordFile, fileName, 9));
                        // The time limit comes from the dialog's countdownSeconds, e.g. 10 gives
                        // 10000 ms.
                        dialog.selection = new DelayedActionTimer(dialog, dialog.countdownSeconds * 1000);
                        dialog.selection.start();
                        dialog.recorder.start();
                    } else {
                        // On denial, the elapsed counter is reset to 0 before the toast.
                        dialog.elapsedSeconds = 0;
                        Toast.makeText(dialog.activity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            case 5 -> {
                if (code == 9) {
                    final boolean hasPermission = result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED;
                    // Same flow for hbWordRead: ResultDialog kind 7 receives the result, and the
                    // limit is recordSeconds * 1000.
                    final ReadRecordStarter starter = (ReadRecordStarter) owner;
                    final hbWordRead fragment = starter.target;
                    if (hasPermission) {
                        fragment.playRecordImage.setImageLevel(0);
                        fragment.recordImage.setImageResource(R.drawable.ic_record_u);
                        final String fileName = MainApp.settings.userId + "_" + fragment.currentWord.wordId;
                        final String recordFile = fragment.audioDir + fileName;
                        if (fragment.recorder == null) {
                            fragment.recorder = ConstantsHolder.instance;
                        }
                        fragment.recorder.prepare(recordFile, new ResultDialog(starter, recordFile, fileName, 7));
                        fragment.timer = new DelayedActionTimer(fragment, fragment.recordSeconds * 1000);
                        fragment.timer.start();
                        fragment.recorder.start();
                    } else {
                        // On denial, the fragment's elapsed counter is reset to 0.
                        fragment.elapsed = 0;
                        Toast.makeText(fragment.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // letter
            default -> {
                // Handles any kind not matched above; the file name uses the word text rather than
                // an id, and the limit is savedIndex * 1000 ms.
                if (code == 9) {
                    final boolean hasPermission = result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED;
                    final StartRecordClick listener = (StartRecordClick) owner;
                    final LetterMain fragment = listener.main;
                    if (hasPermission) {
                        fragment.playRecordIcon.setImageLevel(0);
                        fragment.recordIcon.setImageResource(R.drawable.ic_record_u);
                        final String fileName = MainApp.settings.userId + "_" + fragment.currentWord.word;
                        final String recordFile = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + fileName;
                        if (fragment.recordingHelper == null) {
                            fragment.recordingHelper = ConstantsHolder.instance;
                        }
                        fragment.recordingHelper.prepare(recordFile, new ResultDialog(listener, recordFile, fileName, 8));
                        fragment.playbackTimer = new PlaybackTimer(fragment, fragment.savedIndex * 1000);
                        fragment.playbackTimer.start();
                        fragment.recordingHelper.start();
                    } else {
                        Toast.makeText(fragment.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onResult(final int vipLevel, final String score, final int shields, final String prompt, final String text) {
        // For kind 0, owner is a MultiTaskHolder whose source is the list adapter and whose target
        // is the scored FontInfo.
        switch (kind) {
            case 0 -> {
                final MultiTaskHolder holder = (MultiTaskHolder) owner;
                final AudioItemAdapter adapter = (AudioItemAdapter) holder.source;
                // Results that arrive after the adapter's listener has stopped are dropped.
                if (!adapter.listener.stopped) {
                    // An empty score counts as "0.0"; "87.6" is floored to 87, and a non-numeric
                    // score makes parseFloat throw NumberFormatException.
                    final String trimmedScore = TextUtils.isEmpty(score) ? "0.0" : score;
                    FontInfo info = (FontInfo) holder.target;
                    info.score = (int) Math.floor(Float.parseFloat(trimmedScore));
                    info.scoreReady = true;
                    adapter.notifyDataSetChanged();
                }
            }
            default -> {
                final hbWordRead fragment = (hbWordRead) owner;
                // Nothing is shown once the activity is finishing or the fragment has stopped.
                if (!fragment.mainActivity.isFinishing() && !fragment.stopped) {
                    // A non-zero vipLevel hides the shield row instead of filling it.
                    if (vipLevel != 0) {
                        fragment.shieldLayout.setVisibility(View.INVISIBLE);
                    } else {
                        // Shields fill in order: for example, 3 sets shield1 to shield3 to
                        // ic_shield_full_d and the rest to ic_shield_full_u; 0 or less fills none,
                        // and 5 or more fills all five.
                        if (shields >= 1) {
                            fragment.shield1.setImageResource(R.drawable.ic_shield_full_d);
                        } else {
                            fragment.shield1.setImageResource(R.drawable.ic_shield_full_u);
                        }
                        if (shields >= 2) {
                            fragment.shield2.setImageResource(R.drawable.ic_shield_full_d);
                        } else {
                            fragment.shield2.setImageResource(R.drawable.ic_shield_full_u);
                        }
                        if (shields >= 3) {
                            fragment.shield3.setImageResource(R.drawable.ic_shield_full_d);
                        } else {
                            fragment.shield3.setImageResource(R.drawable.ic_shield_full_u);
                        }
                        if (shields >= 4) {
                            fragment.shield4.setImageResource(R.drawable.ic_shield_full_d);
                        } else {
                            fragment.shield4.setImageResource(R.drawable.ic_shield_full_u);
                        }
                        if (shields >= 5) {
                            fragment.shield5.setImageResource(R.drawable.ic_shield_full_d);
                        } else {
                            fragment.shield5.setImageResource(R.drawable.ic_shield_full_u);
                        }
                        fragment.shieldLayout.setVisibility(View.VISIBLE);
                    }
                    fragment.scoreLayout.setVisibility(View.VISIBLE);
                    @SuppressWarnings("SpellCheckingInspection")
                    final String result = "得分：".concat(score);
                    fragment.scoreText.setText(result);
                    fragment.commentText.setText(prompt);
                    fragment.recording = true;
                    // With recording enabled, the hint is reset; a recordSeconds of 5 reads "tap
                    // to record, ends automatically after 5 seconds", and the record images are
                    // restored.
                    if (fragment.recordEnabled) {
                        @SuppressWarnings("SpellCheckingInspection")
                        final String format = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", fragment.recordSeconds);
                        fragment.recordText.setText(format);
                        fragment.recordImage.setImageResource(R.drawable.ic_record);
                        ImageFragment.updateImageLevel(fragment.playRecordImage);
                    }
                }
            }
        }
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        // kind 2 is hbWordMain and 6 is LetterMain. Any other kind (8, LetterUnit's cells) must
        // be the cell's holder.
        switch (kind) {
            case 2 -> ((hbWordMain) owner).wordImage.setImageBitmap(bitmap);
            case 6 -> ((LetterMain) owner).wordImage.setImageBitmap(bitmap);
            default -> ((beltevio.SmallUnitHolder) owner).iconView.setImageBitmap(bitmap);
        }
    }

    public void onMessage(final String message) {
        final LetterWords fragment = (LetterWords) owner;
        // Each message counts one finished item, and the text is ignored; with pendingCount 3, the
        // third call closes the popup.
        fragment.loadedCount++;
        fragment.progressBar.setProgress(fragment.loadedCount);
        if (fragment.loadedCount >= fragment.pendingCount && fragment.popup != null) {
            fragment.popup.dismiss();
            // The popup is cleared so that later calls do not dismiss it or refresh the list
            // again.
            fragment.popup = null;
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
