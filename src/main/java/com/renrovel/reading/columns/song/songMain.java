/*
 * Plays one song or lesson video, or an audio track shown over rotating singing pictures, and lets
 * the user jump between its sentences, record each one and see its score. onViewCreated binds the
 * views, creates the recording MediaPlayer and the main-thread handler, and wires every listener.
 * It then either requests the unit's media list or calls loadCurrentSong at once. Server rows
 * reach onScoreResult, where code 80 rows add a media entry and load it, and code 81 rows become
 * SongItem sentences shown through trackAdapter. seekToSentence, showSentenceScore and
 * resetRecording keep currentIndex, the selected flags and the recording panel in step, while
 * onPause, onResume and onDestroyView save the position and free the players.
 */
package com.renrovel.reading.columns.song;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import elnorix.ScoreListAdapter;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.cztbkt.columns.ganhuo.BackClickListener6;
import com.renrovel.cztbkt.userdata.BookInfo;
import app.click.ItemClickListener;
import app.click.PlayerPreparedHandler;
import runner.DispatchRunnable;
import app.util.PayUtils;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.AutoSwitchImageView;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

public class songMain extends ImageFragment {
    /**
     * Parsed from the current entry's "MediaType" in loadCurrentSong, with 0 when parsing fails;
     * playVideo shows the picture switcher instead of the video frame when it is 1.
     */
    public int mediaType;
    /**
     * The pictures imageSwitcher cycles through, from a random start, while a mediaType 1 track
     * plays.
     */
    public static final int[] singingPics = {R.drawable.pic_singing_1,
            R.drawable.pic_singing_2, R.drawable.pic_singing_3,
            R.drawable.pic_singing_4, R.drawable.pic_singing_5,
            R.drawable.pic_singing_6, R.drawable.pic_singing_7,
            R.drawable.pic_singing_8};
    public TextView lyricTab;
    public TextView introTab;
    public TextView introduceView;
    public Button addSongButton;
    /**
     * Cached songList.size(), set after the sentence rows are parsed; the bounds checks in
     * seekToSentence and onActivityResult use this count rather than the list itself.
     */
    public int songCount;
    /**
     * Built in onViewCreated from MainApp.filesDirPath, "/book", the book id and "/audiotemp/";
     * each sentence's recording lives here, and onDestroyView empties the directory.
     */
    public String audioTempDir;
    public ScoreListAdapter trackAdapter;
    public ArrayList songList;                     // 录音单元列表
    public int currentIndex;                        // 当前选中的录音单元索引，-1 为无
    /**
     * Main-looper handler that runs progressRunnable; it is created in onViewCreated, so playVideo
     * must not run before that.
     */
    public Handler handler;
    /**
     * Posted only when null, so repeated playVideo calls share one progress task; onDestroyView
     * removes it and sets it back to null.
     */
    public DispatchRunnable progressRunnable;
    public int savedPosition;                      // 暂停时的播放位置
    public boolean readTextContinue;               // 是否连续读课文/歌词
    public boolean pendingRefresh;
    public String pendingText;
    public AudioRecorder recorder;
    public boolean scoreSubmitted;
    public LayoutInflater inflater;
    public Button pronunButton;
    /**
     * Set true each time the code seeks the video to a new sentence, in seekToSentence and
     * onActivityResult.
     */
    public boolean seeking;
    public boolean playing;
    public boolean originalSound;                  // 是否播放原声
    public ImageButton playButton;                 // 播放控制按钮
    public ProgressBar scoreProgressBar;           // 得分指示条
    public int scoreWindowMs;                      // 打分范围（毫秒）
    public LinearLayout shieldLayout;              // 打分盾牌组
    public LinearLayout pronunLayout;              // 录音控制工具组
    public TextView progressLabel;                 // 视频播放:当前时间刻度
    public TextView endTimeLabel;                  // 视频播放:结束时刻刻度
    public TextView pronunText;                    // 句子文本
    public TextView startTimeLabel;                // 视频播放:开始时刻刻度
    public TextView recordLabel;                   // 录音控制:点击录音
    public TextView playRecordLabel;               // 录音控制:无录音/播放录音
    public TextView scoreLabel;                    // 录音控制:句子得分
    public ImageView recordIcon, playRecordIcon;
    public ImageView shield1, shield2, shield3, shield4, shield5;
    public SeekBar seekBar;                        // 视频播放:拖动条
    /**
     * Loaded from preferences with default 0 and copied into each new SongItem's unitId.
     */
    public int textMode;
    public int onCompleteMode;
    /**
     * resetRecording puts it back to 0, and seekToSentence ignores jumps unless it is 0.
     */
    public int playState;
    public MediaPlayer mediaPlayer;
    public Button fullScreenButton;
    public DelayedActionTimer countDownTimer;       // 录音定时器
    public ListView trackList;                     // 分句列表
    public boolean audioOnly;
    public CustomVideoView videoView;
    public AutoSwitchImageView imageSwitcher;
    public boolean scoreShown;
    /**
     * A final field, so it is read once from MainApp.adConfig.currentUnit when the fragment is
     * built; a later change to currentUnit is not seen here.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public PlayPauseClickListener playClickListener;
    /**
     * Kept so updateSeekLabels can reattach the same listener after setting the progress in code.
     */
    public BackClickListener6 seekListener;

    /**
     * Puts all five shields back to the _u image and shows the group; used for sentences that are
     * not scored and for sentences that have no score yet.
     */
    public final void resetShields() {
        shield1.setImageResource(R.drawable.ic_shield_full_u);
        shield2.setImageResource(R.drawable.ic_shield_full_u);
        shield3.setImageResource(R.drawable.ic_shield_full_u);
        shield4.setImageResource(R.drawable.ic_shield_full_u);
        shield5.setImageResource(R.drawable.ic_shield_full_u);
        shieldLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the recording panel for one sentence: its text, the record label, the scoring window,
     * the score with its shields, and whether a recording can be played.
     */
    public final void showSentenceScore(SongItem aeUnit) {
        // 显示分句文字/得分 和 录音控制工具
        pronunText.setText(aeUnit.marketId);
        recordLabel.setText("点击录音");
        recordIcon.setImageLevel(1);
        // -- 计算预留的打分范围
        double m = aeUnit.duration;

        // Example: with a video duration of 60000 ms and a start of 58.5 s, the window is 60000 -
        // 58500 + 100 = 1600 ms.
        if (m < 0.001) {                                                     // 结束时间为 0：播放到最后
            scoreWindowMs = (int) (videoView.duration - aeUnit.score * 1000 + 100);
        } else {
            // Example: a start of 3.2 s and an end of 5.0 s give (5.0 - 3.2) * 1000 + 100 = 1900
            // ms.
            scoreWindowMs = (int) ((m - aeUnit.score) * 1000 + 100);       // 多预留100毫秒
        }
        // Example: a start of 4.0 s and an end of 4.5 s give 600 ms, which is raised to 1000 ms
        // here.
        if (scoreWindowMs < 1000) {
            scoreWindowMs = 1000;                                          // 最少保留1秒
        }
        scoreProgressBar.setVisibility(View.INVISIBLE);
        if (aeUnit.type == 0) {                                              // 不判分的句子
            resetShields();
            scoreLabel.setText("本句不打分。");
        } else if (aeUnit.index >= 0) {                                       // 有有效的得分
            String y = PayUtils.concatTwo("得分：", aeUnit.title);
            scoreLabel.setText(PayUtils.concatToBuilder(y, " ").append(aeUnit.audioUrl).toString());
            shieldLayout.setVisibility(View.VISIBLE);
            if (aeUnit.index >= 1) {
                shield1.setImageResource(R.drawable.ic_shield_full_d);
            } else {
                shield1.setImageResource(R.drawable.ic_shield_full_u);
            }
            if (aeUnit.index >= 2) {
                shield2.setImageResource(R.drawable.ic_shield_full_d);
            } else {
                shield2.setImageResource(R.drawable.ic_shield_full_u);
            }
            if (aeUnit.index >= 3) {
                shield3.setImageResource(R.drawable.ic_shield_full_d);
            } else {
                shield3.setImageResource(R.drawable.ic_shield_full_u);
            }
            if (aeUnit.index >= 4) {
                shield4.setImageResource(R.drawable.ic_shield_full_d);
            } else {
                shield4.setImageResource(R.drawable.ic_shield_full_u);
            }
            if (aeUnit.index >= 5) {
                shield5.setImageResource(R.drawable.ic_shield_full_d);
            } else {
                shield5.setImageResource(R.drawable.ic_shield_full_u);
            }
        } else {
            resetShields();
            scoreLabel.setText("");
        }
        File f = new File(aeUnit.filePath);
        // A zero-length file counts as no recording, so the play control stays at level 0.
        if (f.exists() && f.isFile() && f.length() > 0) {
            playRecordLabel.setText("播放录音");
            playRecordIcon.setImageLevel(1);
        } else {
            playRecordLabel.setText("无录音");
            playRecordIcon.setImageLevel(0);
        }
    }

    /**
     * Switches the display for the media type, starts the given path or URL in videoView, sets the
     * play button to its playing state (tag 0) and makes sure the progress task is running.
     */
    public final void playVideo(String mediaUrl) {
        if (mediaType == 1) {
            imageSwitcher.setVisibility(View.VISIBLE);
            // For an audio-only track the video surface is sized to 1 by 1 while the pictures
            // rotate in its place.
            videoView.videoWidth = 1;
            videoView.videoHeight = 1;
            imageSwitcher.setImageResIds(singingPics);
            imageSwitcher.autoSwitchEnabled = true;
            imageSwitcher.randomizeStart = true;
            imageSwitcher.startSwitching();
        } else {
            imageSwitcher.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
            imageSwitcher.stopSwitching();
        }
        // A new prepared handler is attached on every call, before the path is set, so it is in
        // place when this source finishes preparing.
        videoView.setMyPreparedListener(new PlayerPreparedHandler(9, this));
        videoView.setVideoPath(mediaUrl);
        videoView.requestFocus();
        videoView.start();
        playButton.setImageResource(R.drawable.ic_pause);          // 显示暂停按钮
        playButton.setTag(0);
        updateSeekLabels(videoView.duration, 0);
        // The task is posted only once; when it already exists, a new track reuses the running
        // task.
        if (progressRunnable == null) {
            progressRunnable = new DispatchRunnable(23, this);
            handler.postDelayed(progressRunnable, 0);
        }
    }

    /**
     * Returns the recording tools to idle: cancels the countdown, stops the recorder, stops any
     * recording that is playing, and restores the "click to record" label.
     */
    public final void resetRecording() {
        playState = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (recorder != null) {
            // An IllegalStateException from stop is printed and ignored, so the recorder reference
            // is still dropped.
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            recorder = null;
        }
        // -- 停止播放录音
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        recordLabel.setText("点击录音");
        recordIcon.setImageLevel(1);
    }

    /**
     * Jumps playback to sentence idx and makes it the selected row. It does nothing when there is
     * no video player, when playState is not 0, or when videoView.preparing is set.
     */
    public static void seekToSentence(songMain main, int idx) {
        if (main.videoView.mediaPlayer == null || main.playState != 0 || main.videoView.preparing) {
            return;
        }
        // A negative idx or an empty sentence list leaves everything as it is.
        if (main.songCount > 0 && idx >= 0) {                         // 直接跳转到点播句
            // An index past the end only redraws the list, with no seek.
            if (idx >= main.songCount) {
                main.trackAdapter.notifyDataSetInvalidated();
                return;
            }
            SongItem item = (SongItem) main.songList.get(idx);
            if (item != null) {
                main.playing = true;
                main.scoreShown = false;
                // For an audio-only track the recording panel follows the new sentence, with
                // pending text cleared and any recording stopped first.
                if (main.audioOnly) {
                    main.pendingText = "";
                    main.resetRecording();
                    main.showSentenceScore(item);
                }
                main.playButton.setImageResource(R.drawable.ic_pause);    // 显示暂停按钮
                main.playButton.setTag(0);
                main.seeking = true;
                // score holds the start time in seconds, so 12.35 s becomes a seek to 12350 ms.
                int targetTime = (int) (item.score * 1000);
                main.videoView.seekTo(targetTime);
                // 取消上次选中的录音单元项
                int idx0 = main.currentIndex;
                // The initial currentIndex of -1 skips this block, since no row was selected yet.
                if (idx0 >= 0 && idx0 < main.songCount) {
                    SongItem item0 = (SongItem) main.songList.get(idx0);
                    if (item0 != null && item0.selected) {
                        item0.selected = false;
                    }
                }
                // 选中被点中的录音单元项
                main.currentIndex = idx;
                item.selected = true;
                // The list scrolls the row to the top, and invalidating the adapter after setting
                // selectedPosition redraws the highlight.
                main.trackList.setSelectionFromTop(idx, 0);
                main.trackAdapter.selectedPosition = main.currentIndex;
                main.trackAdapter.notifyDataSetInvalidated();
                File f = null;
                // The user's recording replaces the original sound only for video (not audioOnly),
                // when originalSound is off, and when a non-empty recording exists. The video is
                // then muted and the recording plays on mediaPlayer.
                if (!main.audioOnly && !main.originalSound) {
                    File recorded = new File(item.filePath);
                    if (recorded.exists() && recorded.isFile() && recorded.length() > 0) {
                        f = recorded;
                    }
                }
                if (f == null) {
                    // 设置原音
                    main.videoView.mediaPlayer.setVolume(1.0f, 1.0f);
                } else {
                    // 关闭原音，播放配音
                    main.videoView.mediaPlayer.setVolume(0.0f, 0.0f);
                    String path = f.getAbsolutePath();
                    // MediaPlayer only accepts a new data source from the idle state, so reset
                    // must come before setDataSource.
                    main.mediaPlayer.reset();                                // 停止之前播放的录音
                    try {
                        main.mediaPlayer.setDataSource(path);
                        main.mediaPlayer.prepare();
                        main.mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the recording cannot be loaded, the video's own sound is turned back
                        // on so the sentence does not play silent.
                        main.videoView.mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                }
            }
        }
    }

    /**
     * Missing keys give textMode 0, onCompleteMode 0, originalSound false and readTextContinue
     * true.
     */
    public final void loadPreferences() {
        SharedPreferences sharedPreferences = this.mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        this.textMode = sharedPreferences.getInt("VideoShowTextMode", 0);
        this.onCompleteMode = sharedPreferences.getInt("OnCompleteMode", 0);
        this.originalSound = sharedPreferences.getBoolean("VideoOriginalSound", false);
        this.readTextContinue = sharedPreferences.getBoolean("VideoReadTextContinue", true);
    }

    @Override
    public final void onScoreResult(int msgId, String text, JSONArray data, String error) {
        if (msgId == 81) {                                                        // 加载分句
            if (data != null) {
                // Each row is an array of sentence number, start time, end time, text, paraphrase,
                // image name and type; a missing column falls back to its default.
                for (int i = 0; i < data.length(); i++) {
                    JSONArray dataArray = data.optJSONArray(i);
                    int sId = dataArray.optInt(0, 0);
                    double sEndTime = dataArray.optDouble(1, 0.0);
                    double sDuration = dataArray.optDouble(2, 0.0);
                    String sScript = dataArray.optString(3, "");
                    String sParaphrase = dataArray.optString(4, "");
                    String sImgName = dataArray.optString(5, "");
                    int sType = dataArray.optInt(6, 0);
                    SongItem a = new SongItem();
                    a.selected = false;
                    // index -1 with empty title and audioUrl means "not scored yet", so
                    // showSentenceScore shows a blank score and unlit shields.
                    a.index = -1;
                    a.title = "";
                    a.audioUrl = "";
                    a.filePath = "";
                    a.level = sId;                                    // level字段记录了句子的编号
                    a.marketId = sScript;
                    a.subtitle = sParaphrase;
                    a.coverUrl = sImgName;
                    a.score = sEndTime;                                    // score字段记录了句子的起始时间
                    a.duration = sDuration;                                // duration字段记录了句子的结束时间
                    a.type = sType;                                        // type字段为 0 --- 不判分的句子
                    a.unitId = textMode;
                    // The path combines audioTempDir, the user id and the sentence number, so each
                    // sentence keeps its own recording file for this user.
                    a.filePath = PayUtils.appendIntAndString(new StringBuilder().append(audioTempDir).append(MainApp.settings.userId).append("_"), a.level, ".wav");
                    songList.add(a);
                }
            }
            // songCount is refreshed even when data is null; with no sentences the video is
            // resized to 0.67 of MainApp.adInterval and the record button is hidden.
            songCount = songList.size();
            if (songCount > 0) {
                trackAdapter.notifyDataSetChanged();
                pronunButton.setVisibility(View.VISIBLE);
            } else {
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                params2.height = (int) (MainApp.adInterval * 0.67);
                videoView.setLayoutParams(params2);
                videoView.videoWidth = params2.width;
                videoView.videoHeight = params2.height;
                pronunButton.setVisibility(View.GONE);
            }
        } else if (msgId == 80 && data != null) {                         // 解析视频数据
            // An empty media list sends the user back to the unit page.
            if (data.length() > 0) {
                // The UserType stored for the entry is 102 when ads are disabled, 101 for a VIP
                // user, 0 when the unit has no free count left, and 1 otherwise.
                int textMode = 1;
                JSONArray jsonArray2 = data.optJSONArray(0);
                int videoId = jsonArray2.optInt(0, 0);
                String videoName = jsonArray2.optString(1, "");
                String fileName = jsonArray2.optString(2, "");
                String fileURL = jsonArray2.optString(3, "");
                int mediaType = jsonArray2.optInt(4, 0);
                String script = jsonArray2.optString(5, "");
                int part = jsonArray2.optInt(6, 0);
                String subName = jsonArray2.optString(7, "");
                int videoType = jsonArray2.optInt(8, 0);
                if (MainApp.adDisabled) {
                    textMode = 102;
                } else if (MainApp.adConfig.vipUser) {
                    textMode = 101;
                } else if (unitInfo.freecount <= 0) {
                    textMode = 0;
                }
                HashMap<String, Object> songItem = new HashMap<>();
                songItem.put("VideoID", videoId);
                songItem.put("VideoName", videoName);
                songItem.put("SubName", subName);
                songItem.put("FileName", fileName);
                songItem.put("FileURL", fileURL);
                songItem.put("MediaType", mediaType);
                songItem.put("VideoType", videoType);
                songItem.put("UserType", textMode);
                songItem.put("Script", script);
                songItem.put("Part", part);
                // StudyingIndex 0 makes loadCurrentSong load the first entry of the list.
                unitInfo.m_songlist.add(songItem);
                unitInfo.StudyingIndex = 0;
                loadCurrentSong();
            } else {
                mainActivity.navController.navigate(R.id.id_songunit);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.scoreSubmitted = false;
        int position;
        if (data != null && data.getExtras() != null) {
            position = data.getExtras().getInt("result", 0);
        } else {
            position = 0;
        }
        // -- 返回的续接播放位置
        if (position > 100 && position < this.videoView.duration - 100) {
            SongItem targetTrack = null;
            int targetIndex = -1;
            // onResume runs after this callback and seeks to savedPosition again, so the two seeks
            // agree.
            savedPosition = position;
            if (songCount > 0) {                                  // 有课文内容的视频
                // Finds the first sentence whose end is past the position. With ends of 2.5 s and
                // 5.0 s, position 3000 selects index 1.
                for (int i = 0; i < songCount; i++) {
                    SongItem item = (SongItem) songList.get(i);
                    double t = item.duration;
                    if (position < (t < 0.001 ? videoView.duration : (int) (t * 1000))) {       // t 为0 表示本行直到最后
                        targetIndex = i;
                        targetTrack = item;
                        break;
                    }
                }
                playButton.setImageResource(R.drawable.ic_pause);
                playButton.setTag(0);
                this.videoView.seekTo(position);
                // The selection changes only when the found sentence differs from the current one;
                // when none is found, the video just seeks.
                if (targetTrack != null && targetIndex != currentIndex) {
                    this.seeking = true;
                    // 取消上次选中的录音单元项
                    int idx0 = this.currentIndex;
                    if (idx0 >= 0 && idx0 < this.songCount) {
                        SongItem item0 = (SongItem) this.songList.get(idx0);
                        if (item0 != null && item0.selected) {
                            item0.selected = false;
                        }
                    }
                    // 选中对应的录音单元项
                    currentIndex = targetIndex;
                    targetTrack.selected = true;
                    trackList.setSelectionFromTop(currentIndex, 0);
                    trackAdapter.selectedPosition = currentIndex;
                    trackAdapter.notifyDataSetInvalidated();
                    if (this.audioOnly) {
                        showSentenceScore(targetTrack);
                    }
                }
            } else {
                playButton.setImageResource(R.drawable.ic_pause);
                playButton.setTag(0);
                this.videoView.seekTo(position);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.inflater = layoutInflater;
        this.imageTag = "SongMain";
        return layoutInflater.inflate(R.layout.fragment_videomain, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // -- 清除播放进度任务
        if (this.handler != null && this.progressRunnable != null) {
            this.handler.removeCallbacks(this.progressRunnable);
            this.progressRunnable = null;
        }
        // -- 释放资源
        if (mediaPlayer != null) {                                  // 录音播放器
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (this.countDownTimer != null) {                            // 录音定时器
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        if (this.recorder != null) {                                 // 录音器
            this.recorder.release();
            this.recorder = null;
        }
        // -- 清理录音文件
        AppUtils.clearDirectory(audioTempDir);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.savedPosition = this.videoView.getCurrentPosition();           // 保留暂停播放时间
        this.videoView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.savedPosition > 0) {
            this.videoView.seekTo(this.savedPosition);
            // Only a video that was playing when the screen paused (tag 0) starts again.
            if (Integer.valueOf(0).equals(playButton.getTag())) this.videoView.start();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.trackList = this.rootView.findViewById(R.id.lvTracklist);
        this.shieldLayout = this.rootView.findViewById(R.id.llShield);
        this.pronunLayout = this.rootView.findViewById(R.id.llPronun);
        this.pronunButton = this.rootView.findViewById(R.id.btPronun);
        this.pronunText = this.rootView.findViewById(R.id.tvPronunText);
        this.recordIcon = this.rootView.findViewById(R.id.ivRecord);
        this.recordLabel = this.rootView.findViewById(R.id.tvRecord);
        this.playRecordIcon = this.rootView.findViewById(R.id.ivPlayrecord);
        this.playRecordLabel = this.rootView.findViewById(R.id.tvPlayrecord);
        this.scoreLabel = this.rootView.findViewById(R.id.tvScore);
        this.shield1 = this.rootView.findViewById(R.id.ivShield1);
        this.shield2 = this.rootView.findViewById(R.id.ivShield2);
        this.shield3 = this.rootView.findViewById(R.id.ivShield3);
        this.shield4 = this.rootView.findViewById(R.id.ivShield4);
        this.shield5 = this.rootView.findViewById(R.id.ivShield5);
        this.scoreProgressBar = this.rootView.findViewById(R.id.pbGetscore);
        this.playButton = this.rootView.findViewById(R.id.ibtPalyAudio);
        this.progressLabel = this.rootView.findViewById(R.id.tvProgress);
        this.endTimeLabel = this.rootView.findViewById(R.id.tvEnd);
        this.seekBar = this.rootView.findViewById(R.id.sbVideo);
        this.startTimeLabel = this.rootView.findViewById(R.id.tvStart);
        ImageButton ibtPrevious = this.rootView.findViewById(R.id.ibtPrevious);
        ImageButton ibtNext = this.rootView.findViewById(R.id.ibtNext);
        LinearLayout llRecord = this.rootView.findViewById(R.id.llRecord);
        LinearLayout llPlayrecord = this.rootView.findViewById(R.id.llPlayrecord);
        this.videoView = this.rootView.findViewById(R.id.vvVideo);
        this.imageSwitcher = this.rootView.findViewById(R.id.aiImage);
        this.lyricTab = this.rootView.findViewById(R.id.tab_tvlyric);
        this.introTab = this.rootView.findViewById(R.id.tab_tvintro);
        this.introduceView = this.rootView.findViewById(R.id.tv_introduce);
        this.addSongButton = rootView.findViewById(R.id.btAddsong);
        this.fullScreenButton = this.rootView.findViewById(R.id.btFullScreen);
        // The same LayoutParams object is later given to videoView, so the picture switcher and
        // the video share a box 0.45 of MainApp.adInterval high.
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) imageSwitcher.getLayoutParams();
        params2.height = (int) (MainApp.adInterval * 0.45);
        imageSwitcher.setLayoutParams(params2);
        imageSwitcher.setMaxWidth(params2.width);
        imageSwitcher.setMaxHeight(params2.height);
        this.audioTempDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/audiotemp/");
        File dir = new File(this.audioTempDir);
        // All the setup below runs only when the temp directory exists or can be created;
        // otherwise no players, listeners or adapter are set up.
        if (dir.exists() || dir.mkdirs()) {
            this.currentIndex = -1;            // 当前选中的录音单元索引
            this.savedPosition = -1;
            this.seeking = false;
            this.pendingRefresh = false;
            this.playing = false;
            this.scoreShown = false;
            this.mediaPlayer = new MediaPlayer();
            this.pronunButton.setTag(false);
            this.songList = new ArrayList();                            // 录音单元列表
            this.songCount = 0;
            // Play button tags: -1 means not started, and 0, set by playVideo and by seeks, means
            // playing.
            this.playButton.setTag(-1);                         // 未开始播放状态
            // The second argument tells the shared listener classes which player they belong to: 0
            // for mediaPlayer, 1 for the video.
            this.mediaPlayer.setOnCompletionListener(new SongCompletionListener(this, 0));
            this.mediaPlayer.setOnErrorListener(new SongErrorListener(this, 0));
            this.pronunLayout.setVisibility(View.GONE);                    // 未开始播放前 隐藏 录音工具
            this.scoreProgressBar.setVisibility(View.INVISIBLE);// 默认不显示得分指示条
            Button btSettings = this.rootView.findViewById(R.id.btSettings);
            btSettings.setOnClickListener(new DownloadSettingsClickListener(this, btSettings));
            this.loadPreferences();                                              // --    读取播放设置
            this.pronunButton.setOnClickListener(new RecordToggleClickListener(this));
            llRecord.setOnClickListener(new RecordClickListener(this));
            llPlayrecord.setOnClickListener(new PlayClickListener(this));
            this.trackList.setOnItemClickListener(new ItemClickListener(18, this));
            this.playButton.setOnClickListener(this.playClickListener = new PlayPauseClickListener(this));
            this.seekBar.setOnSeekBarChangeListener(this.seekListener = new BackClickListener6(3, this));
            this.seekBar.setOnTouchListener(new PlayHolder(5, this));
            ibtPrevious.setOnClickListener(new RewindOrPrevClickListener(this));
            ibtNext.setOnClickListener(new NextSongClickListener(this));
            // 设置播放器属性
            ProgressBar pbLoading = this.rootView.findViewById(R.id.pbLoading);
            this.videoView.setLoadingView(pbLoading, 0);
            this.videoView.setLayoutParams(params2);
            this.videoView.videoWidth = params2.width;
            this.videoView.videoHeight = params2.height;
            this.videoView.setOnCompletionListener(new SongCompletionListener(this, 1));
            this.videoView.setOnErrorListener(new SongErrorListener(this, 1));
            this.handler = new Handler(Looper.getMainLooper());
            this.trackAdapter = new ScoreListAdapter(this, songList, 2);
            this.trackList.setAdapter(this.trackAdapter);
            // A negative StudyingIndex means no entry is chosen yet, so the list is requested
            // first and onScoreResult loads it.
            if (this.unitInfo.StudyingIndex < 0) {
                // 读取音频列表
                new ApiRequestTask(this.mainActivity).fetchVideoList(String.valueOf(80), String.valueOf(MainApp.adConfig.bookId), String.valueOf(unitInfo._id));
            } else {
                loadCurrentSong();
            }
        }
    }

    /**
     * Sets the seek bar range and both time labels in milliseconds, shown as m:ss.mmm.
     */
    public final void updateSeekLabels(int duration, int currentPosition) {
        this.startTimeLabel.setText("0:00.000");
        this.seekBar.setMax(duration);
        int n = duration / 1000;
        int m = n / 60;
        int i = duration % 1000;
        // Example: 75432 ms gives n 75, m 1 and i 432, shown as "1:15.432".
        String text = String.format(Locale.CHINESE, "%d:%02d.%03d", m, n - m * 60, i);
        this.endTimeLabel.setText(text);
        // The listener is detached while the progress is set in code. This keeps
        // BackClickListener6 from treating the update as a user seek, and it is reattached right
        // after.
        this.seekBar.setOnSeekBarChangeListener(null);
        this.seekBar.setProgress(currentPosition);
        this.seekBar.setOnSeekBarChangeListener(this.seekListener);
        n = currentPosition / 1000;
        m = n / 60;
        i = currentPosition % 1000;
        text = String.format(Locale.CHINESE, "%d:%02d.%03d", m, n - m * 60, i);
        this.progressLabel.setText(text);
    }

    /**
     * Checks the chosen entry, sets the titles, requests its sentences, records it as last
     * studied, starts playback from the cache or the proxy, and sets up the intro tab.
     */
    public final void loadCurrentSong() {
        final ArrayList<HashMap<String, Object>> songlist = unitInfo.m_songlist;
        if (songlist == null) {
            mainActivity.navController.navigate(R.id.id_songunit);
            return;
        }
        int selected = unitInfo.StudyingIndex;
        // A missing list or an index out of range leaves this screen for the unit page.
        if (selected < 0 || selected >= songlist.size()) {
            mainActivity.navController.navigate(R.id.id_songunit);
            return;
        }
        final HashMap<String, Object> songItem = unitInfo.m_songlist.get(unitInfo.StudyingIndex);
        // String.valueOf of a missing key gives "null", which fails to parse, so the id and type
        // stay 0 and mediaType falls back to 0.
        String videoId = String.valueOf(songItem.get("VideoID"));
        int sId = 0;
        try {
            sId = Integer.parseInt(videoId);
        } catch (NumberFormatException ignored) {
        }
        videoId = String.valueOf(songItem.get("MediaType"));
        try {
            mediaType = Integer.parseInt(videoId);
        } catch (NumberFormatException ignored) {
            mediaType = 0;
        }
        // 设置当前学习主题
        String m = (String) songItem.get("VideoName");
        videoId = String.valueOf(songItem.get("VideoType"));
        int sType = 0;
        try {
            sType = Integer.parseInt(videoId);
        } catch (NumberFormatException ignored) {
        }
        mainActivity.setTitles(unitInfo.unitname, m);
        // Sends code 81 with the media id; the sentence rows come back through onScoreResult.
        new ApiRequestTask(this.mainActivity).reportVideoTrack(String.valueOf(81), String.valueOf(sId));
        // VideoType 0 is a lesson, so the first tab reads "课文"; any other value is a song and
        // reads "歌词".
        if (sType == 0) {
            videoId = PayUtils.concatTwo("您学习了课文", m);
            lyricTab.setText("课文");
        } else {
            videoId = PayUtils.concatTwo("您学习了歌曲", m);
            lyricTab.setText("歌词");
        }
        final SharedPreferences.Editor editor = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", 0);
        // The key ends with the home column's position, where home shows this last-studied entry.
        editor.putString("ItemStudied" + mainActivity.menuPosition, videoId);
        editor.apply();
        // 加载视频
        String fileName = (String) songItem.get("FileName");
        // A name of two characters or fewer plays nothing. Otherwise a non-empty cached file named
        // from the book id and file name is preferred.
        if (fileName != null && fileName.length() > 2) {
            // 优先使用本地缓存
            String strFile = PayUtils.appendIntAndTwoStrings(new StringBuilder().append(MainApp.videoCacheDir), MainApp.adConfig.bookId, "_", fileName);
            File f = new File(strFile);
            if (!f.exists() || !f.isFile() || f.length() <= 0) {                // 通过代理地址在线播放
                String fileUrl = (String) songItem.get("FileURL");
                videoId = (String) songItem.get("FileName");
                // Streaming needs both the URL and the file name; the file name is added as a
                // query parameter before the URL goes through the proxy.
                if (!TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(videoId)) {
                    fileUrl = MainApp.getProxy().getProxyUrl(fileUrl + "&filename=" + videoId);
                    playVideo(fileUrl);
                }
            } else {
                playVideo(strFile);
            }
        }
        // With ads disabled and no VIP, the intro is hidden. Otherwise it shows only when Script
        // is not empty, rendered as HTML with clickable links.
        if (MainApp.adDisabled && !MainApp.adConfig.vipUser) {
            introduceView.setVisibility(View.GONE);
            introTab.setVisibility(View.GONE);
        } else {
            introduceView.setMovementMethod(LinkMovementMethod.getInstance());
            String script = (String) songItem.get("Script");
            if (TextUtils.isEmpty(script)) {
                introTab.setVisibility(View.GONE);
            } else {
                introduceView.setText(Html.fromHtml(script));
                introTab.setVisibility(View.VISIBLE);
                introTab.setOnClickListener(new ShowSecondTabClickListener(this));
                lyricTab.setOnClickListener(new ShowFirstTabClickListener(this));
            }
        }
        // A newly loaded track resets the add button and the submitted flag, and the full-screen
        // button gets the current video name.
        addSongButton.setVisibility(View.GONE);
        scoreSubmitted = false;
        fullScreenButton.setOnClickListener(new VideoPlayClickListener(this, m));
    }

}
