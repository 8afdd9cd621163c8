/*
 * Shows one sentence pattern, the entry at the unit's StudyingIndex, with its text, notes,
 * picture, example audio and a recording area, and hands the previous and next buttons to
 * PatternMainNavListener. onViewCreated saves a progress line to preferences and makes sure the
 * book's pattern folder exists. It then uses local files that exist and are non-empty, and
 * otherwise starts background downloads. isWithin checks each resolved path against its folder
 * first. onDestroyView releases the player, recorder and timer it holds.
 */
package com.renrovel.cztbkt.columns.pattern;

import app.util.PayUtils;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.PlaybackCompletionListener;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import app.model.ChapterRecord;
import app.shape.GameBoardAdapter;
import click.MultiHolder;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class patternMain extends ImageFragment {
    /**
     * Read at construction. onViewCreated indexes m_patternlist with StudyingIndex, so the list
     * must already be loaded and the index must be in range.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public ChapterRecord currentPattern;
    public String patternDir;
    public TextView scoreText;
    public TextView commentText;
    public TextView recordText;
    public ImageView recordButton;
    public ImageView recordPlayImage;
    public ImageView audioButton;
    public ImageView wordImage;
    public int recordLimitSeconds;
    public boolean isRecordingActive;

    public AudioRecorder audioRecorder;
    public int remainingSeconds;
    public boolean hasRecorded;
    public MediaPlayer mediaPlayer;
    public DelayedActionTimer countdownTimer;
    public int currentStep;
    
    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState
    ) {
        imageTag = "PatternMain";
        return inflater.inflate(R.layout.fragment_patternmain, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Only a playing player is stopped before release. Each resource is then set to null, so a
        // second teardown does nothing.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentPattern = unitInfo.m_patternlist.get(unitInfo.StudyingIndex);
        mainActivity.setTitles(unitInfo.unitname, currentPattern.english);
        SharedPreferences.Editor prefsEditor = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", 0);
        // Stores the last studied pattern under a key built from menuPosition.
        prefsEditor.putString(("ItemStudied" + mainActivity.menuPosition), ("您学习了句型 " + currentPattern.english)).apply();

        // The folder path ends in '/pattern/', so file names are appended to it directly
        // throughout this method.
        patternDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/pattern/");
        File patternFolder = new File(patternDir);
        // If the folder is missing and cannot be created, the method returns before any text,
        // listener or button label is set.
        if (!patternFolder.exists() && !patternFolder.mkdirs()) return;

        TextView exampleText = rootView.findViewById(R.id.tvWorden);
        TextView chineseText = rootView.findViewById(R.id.tvWordcn);
        audioButton = rootView.findViewById(R.id.ivAudio0);
        wordImage = rootView.findViewById(R.id.ivWord);
        TextView descriptionText = rootView.findViewById(R.id.tvnotes);
        scoreText = rootView.findViewById(R.id.tvScore);
        commentText = rootView.findViewById(R.id.tvComment);
        RelativeLayout playLayout = rootView.findViewById(R.id.rlRecord);
        recordButton = rootView.findViewById(R.id.ivRecord);
        recordText = rootView.findViewById(R.id.tvRecordText);
        RelativeLayout replayLayout = rootView.findViewById(R.id.rlPlayRecord);
        recordPlayImage = rootView.findViewById(R.id.ivPlayrecord);
        Button prevButton = rootView.findViewById(R.id.btPre);
        Button nextButton = rootView.findViewById(R.id.btNxt);

        // Allows two seconds plus one for every 12 characters, e.g. a 30-character sentence gives
        // 30/12 + 2 = 4 seconds.
        recordLimitSeconds = currentPattern.english.length() / 12 + 2;
        String originalRecordText = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", recordLimitSeconds);
        recordText.setText(originalRecordText);

        remainingSeconds = 0;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, originalRecordText, 2));
        String safeExample0 = currentPattern.english;
        exampleText.setText(safeExample0);
        String safeChinese0 = currentPattern.chinese;
        chineseText.setText(safeChinese0);

        // 句型音频：本地已有则直接播放，否则先下载
        AudioPlayClickListener exampleListener = new AudioPlayClickListener(this);
        // Audio is enabled only for a non-empty file name that resolves inside patternDir;
        // otherwise the button gets the disabled icon and is turned off.
        if (!TextUtils.isEmpty(currentPattern.audioFile) && isWithin(patternDir, patternDir + currentPattern.audioFile)) {
            audioButton.setImageResource(R.drawable.ic_playdd);
            audioButton.setOnClickListener(exampleListener);
            audioButton.setEnabled(true);

            String localPath = patternDir + currentPattern.audioFile;
            File audioFile = new File(localPath);
            // A non-empty local file is played at once through the listener. Otherwise the tag
            // holds the URL while a download writes to localPath, and the download's holder
            // receives the same listener.
            if (audioFile.exists() && audioFile.length() > 0) {
                audioButton.setTag(localPath);
                exampleListener.onClick(audioButton);
            } else {
                audioButton.setTag(currentPattern.audioUrl);
                BackgroundTask downloadTask = new BackgroundTask(0, new MultiHolder(this, localPath, exampleListener,16));
                downloadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, currentPattern.audioUrl, localPath);
            }
        } else {
            audioButton.setImageResource(R.drawable.ic_playdd_u);
            audioButton.setEnabled(false);
        }

        // 加载配图

        String imageFullPath = patternDir + currentPattern.imageFile;
        File imageFile = new File(imageFullPath);
        // With an empty imageFile the path is patternDir itself. For /d/p/ the base is /d/p, and
        // none of the parents of /d/p equal it, so no image is loaded.
        if (isWithin(patternDir, imageFullPath)) {
            if (imageFile.exists() && imageFile.length() > 0) {
                wordImage.setImageBitmap(BitmapFactory.decodeFile(imageFullPath));
            } else {
                // A missing or empty image is fetched from imageUrl into imageFullPath, with a
                // ScoreListener on this fragment as the callback.
                BitmapLoadTask imageTask = new BitmapLoadTask(new ScoreListener(this));
                imageTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, currentPattern.imageUrl, imageFullPath);
            }
        }



        // Video is only pre-fetched here into the shared cache as <cacheDir><bookId>_<videoFile>,
        // and only when no non-empty copy exists.
        if (!TextUtils.isEmpty(currentPattern.videoFile)) {
            String downloadPath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + currentPattern.videoFile;
            File downloadFile = new File(downloadPath);
            if (isWithin(String.valueOf(MainApp.videoCacheDir), downloadPath)
                    && (!downloadFile.exists() || downloadFile.length() <= 0)) {
                BackgroundTask download = new BackgroundTask(0, new GameBoardAdapter(4));
                download.executeOnExecutor(ApiRequestTask.cachedThreadPool, currentPattern.videoUrl, downloadPath);
            }
        }

        // Notes are rendered as HTML when present and hidden otherwise.
        if (TextUtils.isEmpty(currentPattern.notes))descriptionText.setVisibility(View.GONE);
        else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(Html.fromHtml(currentPattern.notes));
        }
        String fileName = PayUtils.appendIntAndString(new StringBuilder().append(patternDir).append(MainApp.settings.userId).append("_"), currentPattern.id, ".wav");
        File recordFile = new File(fileName);
        // Level 1 on the replay image marks an existing non-empty recording file; level 0 marks
        // none.
        if (recordFile.exists() && recordFile.isFile() && recordFile.length() > 0) recordPlayImage.setImageLevel(1);
        else recordPlayImage.setImageLevel(0);
        // The layout and its image both carry the recording path as their tag. The layout reuses
        // exampleListener, the same listener that plays the example audio.
        replayLayout.setTag(fileName);
        recordPlayImage.setTag(fileName);

        replayLayout.setOnClickListener(exampleListener);
        playLayout.setOnClickListener(new RecordPermissionClickListener(this));
        wordImage.setOnClickListener(new ForwardClickListener(this, exampleListener));

        // On the first pattern the previous button is hidden, not removed, which matches the nav
        // listener's index > 0 check.
        if (unitInfo.StudyingIndex == 0) prevButton.setVisibility(View.INVISIBLE);
        else prevButton.setVisibility(View.VISIBLE);
        // The label mirrors PatternMainNavListener's branches: continue for a pattern with video,
        // back to the list on the last pattern, next otherwise.
        if (!TextUtils.isEmpty(currentPattern.videoFile) && !TextUtils.isEmpty(currentPattern.videoUrl)) nextButton.setText("继续");
        else {
            if (unitInfo.StudyingIndex == unitInfo.m_patternlist.size() - 1) nextButton.setText("返回列表");
            else nextButton.setText("下一个");
        }
        PatternMainNavListener navListener = new PatternMainNavListener(this);
        prevButton.setOnClickListener(navListener);
        nextButton.setOnClickListener(navListener);
    }

    /**
     * Resolves both paths canonically and walks up the target's parents looking for prefix's
     * folder. For example, prefix /d/p/ with path /d/p/../q.mp3 resolves to /d/q.mp3 and fails. An
     * IOException counts as outside.
     */
    private static boolean isWithin(String prefix, String path) {
        try {
            // Appending 'x' makes the parent of the result the prefix folder itself, e.g. '/d/p/'
            // gives /d/p.
            File base = new File(prefix + "x").getCanonicalFile().getParentFile();
            File target = new File(path).getCanonicalFile();
            // The walk starts at the target's parent, so the folder itself never counts as inside.
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

}
