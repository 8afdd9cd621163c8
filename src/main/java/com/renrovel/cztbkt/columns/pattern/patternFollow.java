/*
 * Plays a sentence-pattern video, or a cycling set of pictures, beside a list of sentence tracks,
 * and shows each track's score as five shields. onViewCreated builds one PatternResult per CRLF
 * line of the pattern's detail text, wires the listeners and starts playVideo, which posts a
 * DispatchRunnable on a main-looper Handler. playTrack seeks the shared video player to the
 * track's start time. It plays the learner's own recording through a separate MediaPlayer when
 * allowed, muting the video meanwhile. onPause and onResume save and restore the video position,
 * and onDestroyView cancels the posted task, releases the players, timer and recorder, and empties
 * the temporary recording folder.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import app.click.ItemClickListener;
import app.click.PlayerPreparedHandler;
import app.model.ChapterRecord;
import runner.DispatchRunnable;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.cztbkt.columns.ganhuo.BackClickListener6;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.AutoSwitchImageView;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Uses mainActivity, rootView and imageTag from ImageFragment; the fields are public, and the
 * listener objects created in onViewCreated are each given this fragment.
 */
public class patternFollow extends ImageFragment {

    // --- VideoView & player ---
	public CustomVideoView videoView;
	public SeekBar seekBar;
	public Handler handler;
	public DispatchRunnable pendingTask;
	
	public ImageButton playButton;
	public TextView progressText;
	public TextView endTimeText;
	public TextView startTimeText;
	
	public boolean playing;		  // 是否正在播放视频
	/**
	 * Set to -1 in onViewCreated, and onResume only restores values above 0, so the first resume
	 * after creation does not seek.
	 */
	public int savedPosition;		// 视图被隐藏前的播放位置，用于在视图重新显示后回复
	public PatternFollowPlayListener playButtonListener;
	public BackClickListener6 seekListener;
	/**
	 * Derived in onViewCreated from pattern.flag: flag 1 gives 0 (real video), flag 2 gives 1, and
	 * flag 0 or below gives 1; playVideo shows the picture switcher only for 1.
	 */
	public int videoMode;

	public boolean unusedFlag;
	public boolean readTextContinue;
	/**
	 * Equals tracks.size() once onViewCreated has built the list; playTrack treats any index
	 * outside 0 to trackCount-1 as invalid.
	 */
	public int trackCount;
	
	/**
	 * Captured when the fragment object is constructed; its StudyingIndex picks which pattern this
	 * screen shows.
	 */
	public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
	public ChapterRecord pattern;
	
	/**
	 * Milliseconds, computed by showTrackInfo and never below 1000.
	 */
	public int pauseDuration;
	public String audioDir;
	public ArrayList tracks;
	/**
	 * -1 means no track is selected yet; playTrack uses it to clear the previous track's
	 * highlight.
	 */
	public int currentIndex;
	
	public LayoutInflater inflater;
	public String currentAudioPath;

	// --- 模式标志位 --- 
	public int completeMode;
	public boolean originalSound;

	// --- 显示的文本行 ---

	public Button pronunButton;
	public TextView pronunText;

	public LinearLayout pronunLayout;
	public LinearLayout shieldLayout;
	public ImageView recordIcon;
	public TextView recordText; // 录音控件文字
	
	public TextView playRecordText;

	public ImageView recordPlayIcon;
	public TextView scoreText;

	public ImageView shield1;
	public ImageView shield2;
	public ImageView shield3;
	public ImageView shield4;
	public ImageView shield5;
	public ProgressBar scoreProgress;
	/**
	 * playTrack does nothing unless this is 0, and stopPlayback sets it back to 0.
	 */
	public int playState;
	public ScoreListAdapter trackAdapter;
	
	public boolean trackPlaying;
	public boolean trackFlag;
	
	// --- 播放的声音列表项 ---
	
	public ListView trackList;
	
	// --- 播放当前项 ---
	
	public MediaPlayer player;
	public boolean continuousMode;
	public int showTextMode;
	public int textLength;
	public AudioRecorder audioTask;
	public DelayedActionTimer countDownTimer;

	// --- 自动切换显示的图片 ---

	public AutoSwitchImageView imageSwitcher;

	/**
	 * Shown in turn by imageSwitcher instead of the video when videoMode is 1.
	 */
	public static final int[] pictureIds = {
		R.drawable.pic_singing_1, R.drawable.pic_singing_2,
		R.drawable.pic_singing_3, R.drawable.pic_singing_4,
		R.drawable.pic_singing_5, R.drawable.pic_singing_6,
		R.drawable.pic_singing_7, R.drawable.pic_singing_8,
	};
	
	// 加载存储的设置数据
	public final void loadSettings() {
		// 读取 SharedPreferences
		SharedPreferences prefs = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", 0);
		// All four settings share one preferences file; without saved values, text mode and
		// complete mode are 0, original sound is off and read-continue is on.
		showTextMode = prefs.getInt("PatternShowTextMode", 0);
		completeMode = prefs.getInt("PatternCompleteMode", 0);
		originalSound = prefs.getBoolean("PatternOriginalSound", false);
		readTextContinue = prefs.getBoolean("PatternReadTextContinue", true);
	}
	
	// 重置所有盾牌Icon并显示盾牌栏
	public final void resetShields() {
		shield1.setImageResource(R.drawable.ic_shield_full_u);
		shield2.setImageResource(R.drawable.ic_shield_full_u);
		shield3.setImageResource(R.drawable.ic_shield_full_u);
		shield4.setImageResource(R.drawable.ic_shield_full_u);
		shield5.setImageResource(R.drawable.ic_shield_full_u);
		shieldLayout.setVisibility(View.VISIBLE);
	}

	// 显示选中的声音项的相关信息
	public final void showTrackInfo(PatternResult aTrack)
	{
		
		pronunText.setText(aTrack.name);
		recordText.setText("点击录音");
		recordIcon.setImageLevel(1);
		
		// duration works as the track's start time in seconds (playTrack seeks to it) and accuracy
		// as its end; an accuracy under 0.001 counts as unset, so the pause runs to the video's
		// end, e.g. a 20000 ms video and start 15.0 give 20000-15000+100 = 5100 ms, while start
		// 2.0 and end 3.5 give 1600 ms.
		double accuracy = aTrack.accuracy;
		if (accuracy < 0.001) {
            pauseDuration = (int) (videoView.duration - aTrack.duration * 1000.0 + 100.0);
		} else {
            pauseDuration = (int) ((accuracy - aTrack.duration) * 1000.0 + 100.0);
		}
		// Short or negative results are raised to one second, e.g. a computed 300 ms becomes 1000.
		if (pauseDuration < 1000) {
			pauseDuration = 1000;
		}
		
		scoreProgress.setVisibility(View.INVISIBLE);
		// A score of 0 marks a track that is not graded; onViewCreated sets score to 1 for every
		// track it creates.
		if (aTrack.score == 0) {
			resetShields();
			scoreText.setText("本句不打分。");
		} else if (aTrack.index >= 0) {
			Locale loc = Locale.CHINESE;
			String text = "得分：" + aTrack.title;
			StringBuilder sb = new StringBuilder(text);
			sb.append(" ");
			sb.append(aTrack.audioPath);
			text = sb.toString();
			scoreText.setText(text);

			shieldLayout.setVisibility(View.VISIBLE);
			if (aTrack.index >= 1) {
				shield1.setImageResource(R.drawable.ic_shield_full_d);
			} else {
				shield1.setImageResource(R.drawable.ic_shield_full_u);
			}
			if (aTrack.index >= 2) {
				shield2.setImageResource(R.drawable.ic_shield_full_d);
			} else {
				shield2.setImageResource(R.drawable.ic_shield_full_u);
			}
			if (aTrack.index >= 3) {
				shield3.setImageResource(R.drawable.ic_shield_full_d);
			} else {
				shield3.setImageResource(R.drawable.ic_shield_full_u);
			}
			if (aTrack.index >= 4) {
				shield4.setImageResource(R.drawable.ic_shield_full_d);
			} else {
				shield4.setImageResource(R.drawable.ic_shield_full_u);
			}
			if (aTrack.index >= 5) {
				shield5.setImageResource(R.drawable.ic_shield_full_d);
			} else {
				shield5.setImageResource(R.drawable.ic_shield_full_u);
			}
		} else { // 无得分
			resetShields();
			String emptyText = "";
			scoreText.setText(emptyText);
		}
		
		// remark holds the track's recording path; only an existing, non-empty regular file counts
		// as a playable recording.
		File newRecordFile = new File(aTrack.remark);
		if (newRecordFile.exists() && newRecordFile.isFile() && newRecordFile.length() > 0L) {
			playRecordText.setText("播放录音");
			recordPlayIcon.setImageLevel(1);
		} else {
			playRecordText.setText("无录音");
			recordPlayIcon.setImageLevel(0);
		}
	}

	/**
	 * Returns without effect while the video player is missing or still preparing, while playState
	 * is not 0, when there are no tracks or the index is negative; an index past the end only
	 * refreshes the list.
	 */
	public static void playTrack(patternFollow follow, int index) {
		// --- 前置检查 ---
        if (follow.videoView.mediaPlayer == null || follow.playState != 0 || follow.videoView.preparing) {
			return;
		}
		if (follow.trackCount <= 0 || index < 0) {
			return;
		}
		if (index >= follow.trackCount) {
			follow.trackAdapter.notifyDataSetInvalidated();
			return;
		}

		Object item = follow.tracks.get(index);
		if (item == null) {
			return;
		}
		PatternResult track = (PatternResult) item;
		follow.trackPlaying = true;
		follow.trackFlag = false;
		// In continuous mode any timer, recording or recording playback is stopped and the new
		// track's text and score are shown before seeking.
		if (follow.continuousMode) {
			follow.currentAudioPath = "";
			follow.stopPlayback();
			follow.showTrackInfo(track);
		}
		follow.playButton.setImageResource(R.drawable.ic_pause);
		// Tag 0 marks the video as playing; onResume restarts playback only for this tag, and
		// onViewCreated starts it at -1.
		follow.playButton.setTag(0);
		follow.playing = true;
        // Start time is stored in seconds, so 2.5 seeks to 2500 ms.
        follow.videoView.seekTo((int)(track.duration * 1000.0));
		// The bounds check covers the initial -1 before any track has been chosen.
		if (follow.currentIndex >= 0 && follow.currentIndex < follow.trackCount) {
			PatternResult previous = (PatternResult) follow.tracks.get(follow.currentIndex);
			if (previous != null && previous.highlighted) {
				previous.highlighted = false;
			}
		}
		follow.currentIndex = index;
		track.highlighted = true;
		follow.trackList.setSelectionFromTop(index, 0);

		// The adapter is told the selected row, then redrawn so the highlight moves.
		follow.trackAdapter.selectedPosition = follow.currentIndex;
		follow.trackAdapter.notifyDataSetInvalidated();

		// --- 音频播放逻辑开始 ---
		File audioFile = null;
		// The learner's recording replaces the video's sound only outside continuous mode and with
		// original sound off; in every other case the video plays at full volume.
		if (!follow.continuousMode && !follow.originalSound) {
			File file = new File(track.remark);
			if (file.exists() && file.isFile() && file.length() > 0L) {
				audioFile = file;
			}
		}
		if (audioFile == null) {
            follow.videoView.mediaPlayer.setVolume(1.0f, 1.0f);
		} else {
            // The video keeps running silently for timing while the recording plays; reset returns
            // the MediaPlayer to its idle state, which setDataSource requires when a previous file
            // was loaded.
            follow.videoView.mediaPlayer.setVolume(0.0f, 0.0f);
			String filePath = audioFile.getAbsolutePath();
			follow.player.reset();
            try {
				follow.player.setDataSource(filePath);
				follow.player.prepare();
				follow.player.start();
            } catch (IOException e) {
				e.printStackTrace();
				// If the recording cannot be loaded, the video's sound is restored so the track is
				// not silent.
				follow.videoView.mediaPlayer.setVolume(1.0f, 1.0f);
			}
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflater is kept for later use, and imageTag names this screen to ImageFragment.
		this.inflater = inflater;
		imageTag = "PatternFollow";
		return inflater.inflate(R.layout.fragment_patternfollow, container, false);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		
		// 移除Handler中待执行的任务
		if (handler != null && pendingTask != null) {
			handler.removeCallbacks(pendingTask);
			pendingTask = null;
		}

		// Nulling the player after release makes the null checks in stopPlayback skip it.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		
		// 释放 audioTask
		if (audioTask != null) {
			audioTask.release();
			audioTask = null;
		}
		
		// Recording paths are built under audioDir, so the learner's recordings for this screen
		// are removed here.
		AppUtils.clearDirectory(audioDir);
	}

	// 在活动暂停时保存自身数据
	@Override
	public final void onPause()
	{
		super.onPause();
        savedPosition = videoView.getCurrentPosition(); // 保存视频播放位置
        videoView.pause(); // 暂停视频
	}

	// 视图从后台返回前台时恢复
	@Override
	public final void onResume()
	{
		super.onResume();
		// Playback restarts only when onPause stored a positive position.
		if (savedPosition > 0) { // 如果有保存的位置
            videoView.seekTo(savedPosition); // 恢复播放位置
            // Only a video that was playing when the screen paused (tag 0) starts again.
            if (Integer.valueOf(0).equals(playButton.getTag())) videoView.start();
		}
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// --- 数据准备 ---
		this.pattern = unitInfo.m_patternlist.get(unitInfo.StudyingIndex);
		mainActivity.setTitles(unitInfo.unitname, pattern.english);
		// --- UI初始化 ---
		this.trackList = rootView.findViewById(R.id.lvTracklist);
		this.shieldLayout = rootView.findViewById(R.id.llShield);
		this.pronunLayout = rootView.findViewById(R.id.llPronun);
		this.pronunButton = rootView.findViewById(R.id.btPronun);
		this.pronunText = rootView.findViewById(R.id.tvPronunText);
		this.recordIcon = rootView.findViewById(R.id.ivRecord);
		this.recordText = rootView.findViewById(R.id.tvRecord);
		this.recordPlayIcon = rootView.findViewById(R.id.ivPlayrecord);
		this.playRecordText = rootView.findViewById(R.id.tvPlayrecord);
		this.scoreText = rootView.findViewById(R.id.tvScore);
		this.shield1 = rootView.findViewById(R.id.ivShield1);
		this.shield2 = rootView.findViewById(R.id.ivShield2);
		this.shield3 = rootView.findViewById(R.id.ivShield3);
		this.shield4 = rootView.findViewById(R.id.ivShield4);
		this.shield5 = rootView.findViewById(R.id.ivShield5);
		this.scoreProgress = rootView.findViewById(R.id.pbGetscore);
		this.playButton = rootView.findViewById(R.id.ibtPalyAudio);
		this.progressText = rootView.findViewById(R.id.tvProgress);
		this.endTimeText = rootView.findViewById(R.id.tvEnd);
		this.seekBar = rootView.findViewById(R.id.sbVideo);
		this.startTimeText = rootView.findViewById(R.id.tvStart);
		ImageButton btnPrevious = rootView.findViewById(R.id.ibtPrevious);
		ImageButton btnNext = rootView.findViewById(R.id.ibtNext);
		LinearLayout recordButton = rootView.findViewById(R.id.llRecord);
		LinearLayout playRecordButton = rootView.findViewById(R.id.llPlayrecord);
		this.videoView = rootView.findViewById(R.id.vvVideo);
		this.imageSwitcher = rootView.findViewById(R.id.aiImage);
		Button btnPre = rootView.findViewById(R.id.btPre);
		Button btnNxt = rootView.findViewById(R.id.btNxt);
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageSwitcher.getLayoutParams();
		// The media area is 0.48 of MainApp.adInterval high; the same params object is applied to
		// videoView below.
		params.height = (int) (MainApp.adInterval * 0.48);
		imageSwitcher.setLayoutParams(params);
		// 设置最大宽高
		imageSwitcher.setMaxWidth(params.width);
		imageSwitcher.setMaxHeight(params.height);

		// Recordings go to <filesDirPath>/book<bookId>/audiotemp/; if the folder cannot be created
		// the method returns before any player or listener is set up.
		audioDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audiotemp/";
		File dir = new File(audioDir);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return;
			}
		}
		this.currentIndex = -1;
		this.savedPosition = -1;
		this.playing = false;
		this.unusedFlag = false;
		this.trackPlaying = false;
		this.trackFlag = false;

		// The recording player and the video view use the same completion and error listener
		// classes, told apart by the second argument, 0 for the player and 1 for the video.
		player = new MediaPlayer();
		pronunButton.setTag(Boolean.valueOf(false));
		this.tracks = new ArrayList();
		this.trackCount = 0;
		playButton.setTag(Integer.valueOf(-1));
		player.setOnCompletionListener(new PlaybackCompletionListener(this, 0));
		player.setOnErrorListener(new PlaybackErrorListener(this, 0));
		pronunLayout.setVisibility(View.GONE);
		scoreProgress.setVisibility(View.INVISIBLE);
		Button settingsButton = rootView.findViewById(R.id.btSettings);
		settingsButton.setOnClickListener(new PatternSettingsClickListener(this, settingsButton));
		// Settings must load before the tracks are built, because each track copies showTextMode
		// into its level.
		loadSettings(); pronunButton.setOnClickListener(new FollowToggleClickListener(this));
		recordButton.setOnClickListener(new RecordClickListener(this));
		playRecordButton.setOnClickListener(new PlayRecordClickListener(this));
		trackList.setOnItemClickListener(new ItemClickListener(14, this));
		playButtonListener = new PatternFollowPlayListener(this);
		playButton.setOnClickListener(playButtonListener);
		seekListener = new BackClickListener6(2, this);
		seekBar.setOnSeekBarChangeListener(seekListener);
		seekBar.setOnTouchListener(new PlayHolder(4, this));

		btnPrevious.setOnClickListener(new PatternFollowRewindListener(this));
		btnNext.setOnClickListener(new PatternFollowForwardListener(this));

		ProgressBar loadingIndicator = rootView.findViewById(R.id.pbLoading);
        videoView.setLoadingView(loadingIndicator, 0);
        videoView.setLayoutParams(params);
        videoView.videoWidth = params.width;
        videoView.videoHeight = params.height;
        videoView.setOnCompletionListener(new PlaybackCompletionListener(this, 1));
        videoView.setOnErrorListener(new PlaybackErrorListener(this, 1));

        this.handler = new Handler(Looper.getMainLooper());
        trackAdapter = new ScoreListAdapter(this, tracks, 1);
        trackList.setAdapter(trackAdapter);
		int mediaType = pattern.flag;
		// Maps flag to videoMode as described on the field.
		videoMode = mediaType > 0 ? mediaType - 1 : 1;
		this.textLength = 0;
		// Each CRLF-separated line of detail becomes one track; an empty detail gives no tracks,
		// and translation line i from extra is attached to track i when it exists.
		String[] sentencesArray = TextUtils.isEmpty(pattern.detail) ? new String[0] : pattern.detail.split("\r\n");
		String[] translationsArray = pattern.extra.split("\r\n");
		for (int i = 0; i < sentencesArray.length; i++) {
			PatternResult result = new PatternResult();
			result.highlighted = false;
			result.index = -1;
			result.title = "";
			result.audioPath = "";
			result.remark = "";
			result.count = 0;
			result.name = "";
			result.text = "";
			result.imagePath = "";
			result.duration = 0.0;
			result.accuracy = 0.0;
			result.score = 0;
			result.level = showTextMode;
			// Example: pattern id 3, sentence 2 gives 32, so the recording file is audioDir +
			// user id + "_32.wav".
			result.count = pattern.id * 10 + i;
			result.score = 1;
			StringBuilder sb = new StringBuilder();
			sb.append(audioDir);
			sb.append(MainApp.settings.userId);
			sb.append("_");
			sb.append(result.count);
			sb.append(".wav");
			String wavPath = sb.toString();
			result.remark = wavPath;
			String s = sentencesArray[i];
			if (s != null) {
				result.name = s;
				// textLength sums sentence lengths, e.g. "Hi." and "Bye." give 7.
				result.imagePath = s;
				textLength += s.length();
			}
			if (i < translationsArray.length) {
				String translation = translationsArray[i];
				if (translation != null) {
					result.text = translation;
				}
			}
			tracks.add(result);
		}
		trackCount = tracks.size();
		// With no tracks, the video grows to 0.67 of adInterval and the follow-reading button is
		// hidden.
		if (trackCount > 0) {
			trackAdapter.notifyDataSetChanged();
			pronunButton.setVisibility(View.VISIBLE);
		} else {
			FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
			videoLayoutParams.height = (int) (MainApp.adInterval * 0.67);
			videoView.setLayoutParams(videoLayoutParams);
			videoView.videoWidth = videoLayoutParams.width;
			videoView.videoHeight = videoLayoutParams.height;
			pronunButton.setVisibility(View.GONE);
		}
		String audioFileName = pattern.videoFile;
		// A cached copy named videoCacheDir + bookId + "_" + videoFile (bookId 5 and a.mp4 give
		// "5_a.mp4") is played directly; otherwise the URL with &filename appended is played
		// through MainApp's proxy.
		if (audioFileName != null && audioFileName.length() > 2) {
			File file = new File(MainApp.videoCacheDir+MainApp.adConfig.bookId+"_"+pattern.videoFile);
			if (file.exists() && file.isFile() && file.length() > 0L) {
				playVideo(MainApp.videoCacheDir+MainApp.adConfig.bookId+"_"+pattern.videoFile);
			} else {
				String s = pattern.videoUrl;
				String str2 = pattern.videoFile;
				if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(str2)) {
					s += "&filename=" + str2;
					String encodedUrl = MainApp.getProxy().getProxyUrl(s);
					playVideo(encodedUrl);
				}
			}
		}
		btnPre.setText("返回");
		// On the last pattern of the unit the next button is labelled to return to the list; both
		// buttons share one listener.
		if (unitInfo.StudyingIndex == unitInfo.m_patternlist.size() - 1) {
			btnNxt.setText("返回列表");
		} else {
			btnNxt.setText("下一个");
		}
		FollowNavClickListener listener = new FollowNavClickListener(this);
		btnPre.setOnClickListener(listener);
		btnNxt.setOnClickListener(listener);
	}

	/**
	 * Times are in milliseconds and shown as m:ss.mmm, e.g. 75250 gives 1:15.250; the seek
	 * listener is detached while progress is set so that this update does not reach seekListener.
	 */
	public final void showProgress(int totalDuration, int currentPosition)
	{
		startTimeText.setText("0:00.000");
		seekBar.setMax(totalDuration);
		int totalSeconds = totalDuration / 1000;
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds - minutes * 60;
		int milliseconds = totalDuration % 1000;
		Locale loc = Locale.CHINESE;
		String totalTimeStr = String.format(loc, "%d:%02d.%03d", minutes, seconds, milliseconds);
		endTimeText.setText(totalTimeStr);
		seekBar.setOnSeekBarChangeListener(null);
		seekBar.setProgress(currentPosition);
		seekBar.setOnSeekBarChangeListener(seekListener);
		int positionSeconds = currentPosition / 1000;
		int positionMinutes = positionSeconds / 60;
		int positionSecondsRemainder = positionSeconds - positionMinutes * 60;
		int positionMilliseconds = currentPosition % 1000;
		String progressTimeStr = String.format(loc, "%d:%02d.%03d", positionMinutes, positionSecondsRemainder, positionMilliseconds);
		progressText.setText(progressTimeStr);
	}	
	
	// 停止播放所有正在播放的内容
	public final void stopPlayback()
	{
		playState = 0;
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (audioTask != null) {
			try {
				audioTask.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			audioTask = null;
		}
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		recordText.setText("点击录音");
		recordIcon.setImageLevel(1);
	}

	// 视频播放
	public final void playVideo(String videoPath) {
		// In picture mode the video view shrinks to 1x1 while its media is still loaded and
		// started below, and the pictures cycle from a random start.
		if (videoMode == 1) {
			imageSwitcher.setVisibility(View.VISIBLE);
            videoView.videoWidth = 1;
            videoView.videoHeight = 1;
			// 设置图片资源
			imageSwitcher.setImageResIds(pictureIds);
			// 启用自动切换并开启随机起始
			imageSwitcher.autoSwitchEnabled = true;
			imageSwitcher.randomizeStart = true;
			imageSwitcher.startSwitching();
		} else {
			imageSwitcher.setVisibility(View.INVISIBLE);
			videoView.setVisibility(View.VISIBLE);
			imageSwitcher.stopSwitching(); // 停止切换
		}
        // The prepared handler is attached before the path is set.
        videoView.setMyPreparedListener(new PlayerPreparedHandler(8, this));
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        videoView.start();
		playButton.setImageResource(R.drawable.ic_pause);
		playButton.setTag(Integer.valueOf(0));
        showProgress(videoView.duration, 0);
		// Only one DispatchRunnable is posted at a time; a delay of 0 runs it on a later pass of
		// the main looper.
		if (pendingTask == null) {
			DispatchRunnable task = new DispatchRunnable(20, this);
			pendingTask = task;
			handler.postDelayed(task, 0L);
		}
	}
}
