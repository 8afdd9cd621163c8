/*
 * Plays one lesson of the current unit, either as audio through a MediaPlayer with timed slide
 * images (lessonType 0) or as a video in CustomVideoView, alongside timed exercises. onViewCreated
 * binds the views and calls loadLesson. loadLesson tears down the previous player, reads the
 * lesson map at the unit's StudyingIndex, sends the slide-timeline request (funcid 147, audio
 * only) and the exercise request (funcid 148), then starts playback through startPlayback or a
 * starter video. onScoreResult takes both replies, rebuilds slideTimeline and slideList, and
 * queues missing media downloads into resourceBaseDir. onActivityResult and updateCurrentSlide
 * move the slide and exercise cursors after a seek.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import com.renrovel.cztbkt.columns.ganhuo.BackClickListener6;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.PlayerErrorListener;
import com.renrovel.bookshop.columns.TabSelectListener;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.BitmapLoadTask;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.ImageFragment;
import app.click.ItemClickListener;
import app.click.WordListAdapter;
import app.model.NoteItem;
import model.QuestionState;
import runner.DispatchRunnable;
import app.util.PayUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

public class classMain extends ImageFragment {

	/**
	 * Captured once, when the fragment is constructed. Because the field is final, a later change
	 * of MainApp.adConfig.currentUnit does not reach this fragment, but changes made inside the
	 * same UnitInfo object, such as a new StudyingIndex, do.
	 */
	public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;

	public ListView lessonListView;
	public ImageButton playButton;
	public TextView progressTextView;
	public TextView endTimeView;
	public TextView startTimeView;
	public TextView infoView;
	public TextView fullScreenButton;
	public CustomVideoView videoView;
	public ImageView slideImageView;
	public ProgressBar loadingBar;
	public SeekBar seekBar;

	public DispatchRunnable progressTicker;
	/**
	 * Despite its name, this holds the timed exercises (QuestionState) built from the funcid 148
	 * reply, and it is searched by updateCurrentSlide.
	 */
	public ArrayList slideList;
	/**
	 * Holds the audio slide timeline (NoteItem: start time in ms, file name, URL) built from the
	 * funcid 147 reply. It stays null or empty for video lessons.
	 */
	public ArrayList slideTimeline;
	public String currentSlideImagePath;
	public Handler handler;
	/**
	 * Names of files already in resourceBaseDir or already queued for download. It is checked
	 * before each exercise media download so the same name is fetched at most once per load.
	 */
	public ArrayList queuedDownloads;
	public String fileUrl;
	public String fileName;
	/**
	 * Either the cached file path or a proxy URL, as chosen in startPlayback.
	 */
	public String localFilePath;
	/**
	 * Lesson media folder under the app files dir, for example filesDirPath + "/book" + bookId +
	 * "/lesson/". It ends with a separator, so file names are appended directly.
	 */
	public String resourceBaseDir;
	public String lessonInfo;
	public String teacherInfo;
	public MediaPlayer mediaPlayer;
	/**
	 * Set to 0 for an audio lesson with a slide timeline and greater than 0 for a video lesson.
	 * Most methods branch on this value.
	 */
	public int lessonType;
	public int lessonDuration;
	/**
	 * currentListIndex and nextSlideTime track the next entry of slideTimeline. currentSlideIndex
	 * and nextSlideStart track the next entry of slideList.
	 */
	public int currentListIndex;
	public int currentSlideIndex;
	public int nextSlideTime;
	public int nextSlideStart;
	/**
	 * Playback position in ms. loadLesson sets it to -1, so onResume does not seek until onPause
	 * or onActivityResult has stored a real position.
	 */
	public int savedPosition;
	public boolean slideListReady;
	public boolean playbackStarted;
	public boolean exerciseListLoaded;
	public boolean usingStarterVideo;
	/**
	 * slideListLoaded and exerciseListLoaded must both be true, together with isAudioMode, before
	 * the full-screen button is shown. That check runs in startPlayback and in both branches of
	 * onScoreResult, whichever happens last.
	 */
	public boolean slideListLoaded;
	public boolean isAudioMode;
	// set while the seek bar is dragged (BackClickListener6)
	public boolean seeking;
	
	public ExerciseDialog currentItem;


	/* Shows duration and position as "m:ss.t" */
	public final void showProgress(int maxDuration, int currentPosition) {
		startTimeView.setText("0:00.0");
		seekBar.setMax(maxDuration);
		int totalSeconds = maxDuration / 1000;
		int totalMinutes = totalSeconds / 60;
		int tenthsFraction = (maxDuration / 100) % 10;
		String totalDurationText = String.format(Locale.CHINESE,"%d:%02d.%01d",
				totalMinutes,
				totalSeconds - totalMinutes * 60, 
				tenthsFraction);
		endTimeView.setText(totalDurationText);
		seekBar.setProgress(currentPosition);
		int currentSeconds = currentPosition / 1000;
		int currentMinutes = currentSeconds / 60;
		int currentTenths = (currentPosition / 100) % 10;
		String currentTimeText = String.format(Locale.CHINESE,"%d:%02d.%01d", 
				currentMinutes, 
				currentSeconds - currentMinutes * 60,
				currentTenths);
		progressTextView.setText(currentTimeText);
	}

	public final void startPlayback() {
		// Set for both lesson types, so after playback starts only the two loaded flags decide
		// whether the full-screen button appears.
		isAudioMode = true;
		if (exerciseListLoaded && slideListLoaded) {
			fullScreenButton.setVisibility(View.VISIBLE);
		}

		playbackStarted = false;

		if (lessonType == 0) {
			videoView.setVisibility(View.GONE);
			slideImageView.setVisibility(View.VISIBLE);

			try {
				// A cached copy is used only if it exists and is non-empty. Otherwise playback
				// streams through the app proxy, with the file name appended to the remote URL as
				// a query parameter.
				localFilePath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + fileName;
				File audioFile = new File(localFilePath);

				if (audioFile.exists() && audioFile.length() > 0) {
				} else {
					localFilePath = MainApp.getProxy().getProxyUrl(fileUrl + "&filename=" + fileName);
				}

				// Relies on the MediaPlayer that loadLesson creates only for lessonType 0.
				// prepare() blocks until the source is ready, and an IOException is only logged,
				// which leaves the player unstarted.
				mediaPlayer.setDataSource(localFilePath);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		} else {
			// The video branch uses the same cache-or-proxy choice but hands the path to the video
			// view, whose prepared and error listeners are set in onViewCreated.
			videoView.setLoadingView(loadingBar, View.VISIBLE);

			localFilePath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + fileName;
			File videoFile = new File(localFilePath);

			if (videoFile.exists() && videoFile.length() > 0) {
			} else {
				localFilePath = MainApp.getProxy().getProxyUrl(fileUrl + "&filename=" + fileName);
			}

			videoView.setVideoPath(localFilePath);
			videoView.requestFocus();
			videoView.start();
		}

		playButton.setImageResource(R.drawable.ic_pause);
		// The play button tag records state: 0 while playing (pause icon), 1 when paused (play
		// icon), and -1 right after a lesson load.
		playButton.setTag(0);
		showProgress(lessonDuration, 0);

		// The ticker is created and posted only if none is running. loadLesson and onDestroyView
		// remove it and clear it to null, so each lesson load starts at most one.
		if (progressTicker == null) {
			progressTicker = new DispatchRunnable(19,this);
			handler.postDelayed(progressTicker, 0);
		}
	}

	/**
	 * Scans slideList from startIndex to endIndex inclusive and stops at the first exercise whose
	 * star3 time is later than currentPosition. For example, with times [0, 5000, 12000] and
	 * position 6000, currentSlideIndex becomes 2 and nextSlideStart becomes 12000. If no later
	 * exercise exists, the index becomes slideList.size() and nextSlideStart is left unchanged.
	 */
	public final void updateCurrentSlide(int startIndex, int endIndex, int currentPosition) {
		if (slideList == null || slideList.isEmpty()) return;

		for (int i = startIndex; i <= endIndex; i++) {
			QuestionState question = (QuestionState)slideList.get(i);
			int timestamp = question.star3;
			if (timestamp > currentPosition) {
				currentSlideIndex = i;
				nextSlideStart = timestamp;
				return;
			}
		}

		currentSlideIndex = slideList.size();
	}

	/**
	 * Resolves both paths canonically, so a name such as "../x" that climbs out of resourceBaseDir
	 * returns false. A name that resolves to the folder itself also returns false, because the
	 * separator is required. Any IOException counts as outside.
	 */
	private boolean isInResourceDir(String relativeName) {
		try {
			String base = new File(resourceBaseDir).getCanonicalPath();
			String target = new File(resourceBaseDir, relativeName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException exception) {
			return false;
		}
	}

	@Override
	public final void onScoreResult(int result, String message, JSONArray items, String rawResponse) {
		if (result == 147) {
			if (slideTimeline != null) {
				slideTimeline.clear();
				slideTimeline.trimToSize();
				slideTimeline = null;
			}
			slideTimeline = new ArrayList();

			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					JSONArray item = items.optJSONArray(i);
					NoteItem timelineItem = new NoteItem();
					timelineItem.startTime = 0;
					timelineItem.fileName = "";
					timelineItem.url = "";
					// Because the cast binds before the multiplication, the seconds are truncated
					// before scaling: "2.7" gives 2000 ms. An empty or non-numeric field makes
					// parseDouble throw NumberFormatException, which is not caught here.
					timelineItem.startTime = (int)Double.parseDouble(item.optString(1, "")) * 1000;
					timelineItem.fileName = item.optString(2, "");
					timelineItem.url = item.optString(3, "");
					slideTimeline.add(timelineItem);

					// A slide file is fetched only when both its name and URL are longer than 3
					// characters, the file is not yet on disk, and the name stays inside
					// resourceBaseDir. Unlike the exercise downloads, this check does not use
					// queuedDownloads.
					if (timelineItem.fileName.length() > 3 && timelineItem.url.length() > 3) {
						String audioFilePath = resourceBaseDir + timelineItem.fileName;
						if (!PayUtils.fileExists(audioFilePath) && isInResourceDir(timelineItem.fileName)) {
							new BackgroundTask(0, null).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[] {timelineItem.url, audioFilePath});
						}
					}
				}
			}

			slideListLoaded = true;
			if (isAudioMode && exerciseListLoaded) {
				fullScreenButton.setVisibility(View.VISIBLE);
			}

		} else if (result == 148) {
			if (slideList != null) {
				slideList.clear();
				slideList.trimToSize();
				slideList = null;
			}
			slideList = new ArrayList();

			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					JSONArray item = items.optJSONArray(i);
					QuestionState question = new QuestionState();
					question.star3 = (int)Double.parseDouble(item.optString(1, "")) * 1000;
					question.questionType = item.optInt(2, 0);
					question.questionText = item.optString(3, "");
					question.optionsText = item.optString(4, "");
					// The urls of the option files, one a line like the options.
					String optionsText = item.optString(5, "");
					question.answerText = item.optString(6, "");
					question.mediaFile = item.optString(7, "");

					// Field 8 is the remote image URL, and field 7 (mediaFile) is the local name
					// it is saved under. Field 9 is not read.
					String imageUrl = item.optString(8, "");
					question.hintText = item.optString(10, "");
					slideList.add(question);

					// Media downloads depend on the exercise type. Types 1, 15, 3, 4, 7, 8 and 11
					// fetch only the image. Type 2 fetches the option files and the image. Type 6
					// fetches only the option files. Any other type, such as 5, fetches nothing.
					switch (question.questionType) {
						case 1:
						case 15:
							if (imageUrl.length() > 2 && !queuedDownloads.contains(question.mediaFile) && isInResourceDir(question.mediaFile)) {
								new BackgroundTask(0, null).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[] {imageUrl, resourceBaseDir + question.mediaFile});
								queuedDownloads.add(question.mediaFile);
							}
							break;
						case 2:
							if (question.optionsText != null && question.optionsText.trim().length() > 0 && optionsText != null && optionsText.trim().length() > 0) {
								// Lines of question.optionsText (target file names) pair by index
								// with lines of optionsText (source URLs). URLs beyond the last file
								// name are ignored.
								String[] fileNames = question.optionsText.split("\r\n");
								String[] descriptors = optionsText.split("\r\n");

								for (int i2 = 0; i2 < descriptors.length; i2++) {
									if (i2 < fileNames.length && descriptors[i2].length() > 2 && !queuedDownloads.contains(fileNames[i2]) && isInResourceDir(fileNames[i2])) {
										new BackgroundTask(0, null).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[] {descriptors[i2], resourceBaseDir + fileNames[i2]});
										queuedDownloads.add(fileNames[i2]);
									}
								}
							}
							if (imageUrl.length() > 2 && !queuedDownloads.contains(question.mediaFile) && isInResourceDir(question.mediaFile)) {
								new BackgroundTask(0, null).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[] {imageUrl, resourceBaseDir + question.mediaFile});
								queuedDownloads.add(question.mediaFile);
							}
							break;
						case 3:
						case 4:
						case 7:
						case 8:
						case 11:
							if (imageUrl.length() > 2 && !queuedDownloads.contains(question.mediaFile) && isInResourceDir(question.mediaFile)) {
								new BackgroundTask(0, null).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[] {imageUrl, resourceBaseDir + question.mediaFile});
								queuedDownloads.add(question.mediaFile);
							}
							break;
						case 6:
							if (question.optionsText != null && question.optionsText.trim().length() > 0 && optionsText != null && optionsText.trim().length() > 0) {
								// Uses the same pairing of file-name lines with URL lines as type
								// 2.
								String[] fileNames = question.optionsText.split("\r\n");
								String[] descriptors = optionsText.split("\r\n");

								for (int i2 = 0; i2 < descriptors.length; i2++) {
									if (i2 < fileNames.length && descriptors[i2].length() > 2 && !queuedDownloads.contains(fileNames[i2]) && isInResourceDir(fileNames[i2])) {
										new BackgroundTask(0, null).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[] {descriptors[i2], resourceBaseDir + fileNames[i2]});
										queuedDownloads.add(fileNames[i2]);
									}
								}
							}
							break;
					}
				}
			}

			exerciseListLoaded = true;
			if (isAudioMode && slideListLoaded) {
				fullScreenButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 11 returns a playback position in ms through resultCode instead of a status
		// code. That position is stored, shown and sought to.
		if (requestCode == 11) {
			savedPosition = resultCode;
			showProgress(lessonDuration, resultCode);

			if (lessonType == 0) {
				playButton.setImageResource(R.drawable.ic_pause);
				playButton.setTag(0);
				mediaPlayer.seekTo(resultCode);
				mediaPlayer.start();

				// selectedItem ends as the last timeline entry starting at or before the position,
				// and currentListIndex points at the first later entry. For example, with starts
				// [0, 8000, 15000] and position 10000, the entry at 8000 is selected,
				// currentListIndex becomes 2 and nextSlideTime becomes 15000. Past the last start,
				// both cursors keep their old values.
				NoteItem selectedItem = null;
				if (slideTimeline != null) {
					for (int i = 0; i < slideTimeline.size(); i++) {
						NoteItem item = (NoteItem)slideTimeline.get(i);
						int timestamp = item.startTime;
						if (timestamp > resultCode) {
							currentListIndex = i;
							nextSlideTime = timestamp;
							break;
						}
						selectedItem = item;
					}
				}

				// The image is reloaded only when the slide changes. A missing file is fetched in
				// the background, and PlaybackCallbacks receives it.
				if (selectedItem != null && (currentSlideImagePath == null || !currentSlideImagePath.equals(resourceBaseDir + selectedItem.fileName))) {
					currentSlideImagePath = resourceBaseDir + selectedItem.fileName;
					File imageFile = new File(currentSlideImagePath);
					if (imageFile.exists()) {
						slideImageView.setImageURI(Uri.fromFile(imageFile));
					} else if (isInResourceDir(selectedItem.fileName)) {
						new BitmapLoadTask(new PlaybackCallbacks(this)).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[] {selectedItem.url, currentSlideImagePath});
					}
				}

				// Called after the seek to reposition the exercise cursor. It needs slideList to
				// be non-null, which is true only after the funcid 148 reply.
				updateCurrentSlide(0, slideList.size() - 1, resultCode);
			} else {
				playButton.setImageResource(R.drawable.ic_pause);
				playButton.setTag(0);
				videoView.seekTo(resultCode);
				// The video branch reads the position back from the view instead of using
				// resultCode directly.
				updateCurrentSlide(0, slideList.size() - 1, videoView.getCurrentPosition());
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sets the inherited ImageFragment tag before inflating the layout.
		imageTag = "ClassMain";
		return inflater.inflate(R.layout.fragment_classmain, container, false);
	}

	@Override
	public final void onDestroyView() {
		// Stops the ticker before the player is released, and releases the player so that no
		// native MediaPlayer outlives the view.
		super.onDestroyView();

		if (handler != null && progressTicker != null) {
			handler.removeCallbacks(progressTicker);
			progressTicker = null;
		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Only video lessons are paused here. An audio MediaPlayer keeps playing while the
		// fragment is paused.
		if (lessonType > 0) {
			savedPosition = videoView.getCurrentPosition();
			playButton.setImageResource(R.drawable.ic_bottom_play);
			playButton.setTag(1);
			videoView.pause();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Seeks back to the position saved by onPause but does not call start itself. The -1 that
		// loadLesson sets keeps this from running before a position has been saved.
		if (lessonType > 0 && savedPosition > 0) {
			playButton.setImageResource(R.drawable.ic_pause);
			playButton.setTag(0);
			videoView.seekTo(savedPosition);
		}
	}

	@Override
	public final void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		lessonListView = rootView.findViewById(R.id.lvLessonlist);
		playButton = rootView.findViewById(R.id.ibtPalyAudio);
		progressTextView = rootView.findViewById(R.id.tvProgress);
		endTimeView = rootView.findViewById(R.id.tvEnd);
		seekBar = rootView.findViewById(R.id.sbVideo);
		startTimeView = rootView.findViewById(R.id.tvStart);
		View previousButton = rootView.findViewById(R.id.ibtPrevious);
		View nextButton = rootView.findViewById(R.id.ibtNext);
		videoView = rootView.findViewById(R.id.vvVideo);
		slideImageView = rootView.findViewById(R.id.ivSlide);
		loadingBar = rootView.findViewById(R.id.pbLoading);
		fullScreenButton = rootView.findViewById(R.id.tvFullScreen);
		TabLayout tabLayout = rootView.findViewById(R.id.tlTitle);
		infoView = rootView.findViewById(R.id.tvInfo);
		// Must be set before loadLesson, which lists this folder and builds download targets from
		// it.
		resourceBaseDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
				MainApp.adConfig.bookId, "/lesson/");
		FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams)videoView.getLayoutParams();
		// The video height is 0.67 of MainApp.adInterval, for example 1080 gives 723. The slide
		// image shares the same layout params, so it fills the same box when it replaces the
		// video.
		videoParams.height = (int)(MainApp.adInterval * 0.67);
		videoView.setLayoutParams(videoParams);
		videoView.videoWidth = videoParams.width;
		videoView.videoHeight = videoParams.height;
		slideImageView.setLayoutParams(videoParams);
		// The video view gets completion listener variant 0 and prepared listener variant 1.
		// loadLesson gives the audio MediaPlayer the opposite variants.
		videoView.setOnCompletionListener(new MainCompletionListener(this, 0));
		videoView.setOnErrorListener(new PlayerErrorListener(3, this));
		videoView.setMyPreparedListener(new MainPreparedListener(this, 1));
		playButton.setOnClickListener(new PlayPauseClickListener2(this));
		seekBar.setOnSeekBarChangeListener(new BackClickListener6(1,this));
		previousButton.setOnClickListener(new PlayPreviousClickListener(this));
		nextButton.setOnClickListener(new PlayNextClickListener(this));
		WordListAdapter adapter = new WordListAdapter(this, mainActivity, unitInfo.m_classlist);
		lessonListView.setAdapter(adapter);
		lessonListView.setOnItemClickListener(new ItemClickListener(9, this));
		infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
		tabLayout.addOnTabSelectedListener(new TabSelectListener(1, this));
		fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
		// Runs last because it uses every view bound above.
		loadLesson();
	}

	public final void loadLesson() {
		// The ticker and player of the previous lesson are torn down first, so a reload never
		// leaves two players or tickers running.
		if (handler != null && progressTicker != null) {
			handler.removeCallbacks(progressTicker);
			progressTicker = null;
		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}

		lessonListView.setVisibility(View.VISIBLE);
		infoView.setVisibility(View.GONE);
		videoView.setLoadingView(loadingBar, View.GONE);
		BookInfo.UnitInfo unit = unitInfo;
		// The lesson map is read at the unit's StudyingIndex. Its keys FileName, LessonType,
		// LessonName, FileURL, LessonID, LessonInfo and TeacherInfo are all read with casts, so a
		// missing numeric key makes the Integer unboxing throw.
		HashMap lessonInfo = (HashMap)unit.m_classlist.get(unit.StudyingIndex);
		queuedDownloads = AppUtils.listFileNames(resourceBaseDir);
		fileName = (String)lessonInfo.get("FileName");
		lessonType = (Integer)lessonInfo.get("LessonType");
		String mediaTitle = (String)lessonInfo.get("LessonName");
		fileUrl = (String)lessonInfo.get("FileURL");
		mainActivity.setTitles("干货课堂", mediaTitle);
		currentListIndex = 0;
		nextSlideTime = currentListIndex;
		// 0xFFFFFFFF equals -1 as an int, which marks no current exercise until updateCurrentSlide
		// runs.
		currentSlideIndex = 0xFFFFFFFF;
		nextSlideStart = currentSlideIndex;
		currentItem = null;
		savedPosition = 0xFFFFFFFF;
		playButton.setTag(-1);
		slideImageView.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		isAudioMode = false;
		slideListLoaded = false;
		exerciseListLoaded = false;
		fullScreenButton.setVisibility(View.GONE);
		int exerciseKey = (Integer)lessonInfo.get("LessonID");

		// Only audio lessons request a slide timeline. Video lessons mark that list as loaded at
		// once, so the full-screen check waits only for the exercises.
		if (lessonType == 0) {
			isAudioMode = true;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MainCompletionListener(this, 1));
			mediaPlayer.setOnErrorListener(new PlaybackErrorListener(1));
			mediaPlayer.setOnPreparedListener(new MainPreparedListener(this, 0));
			ApiRequestTask task = new ApiRequestTask(mainActivity);
			HashMap slideParams = new HashMap<>();
			slideParams.put("funcid", String.valueOf(147));
			slideParams.put("lessonid", String.valueOf(exerciseKey));
			task.addCommonParams(slideParams);
			task.requestMode = 1;
			task.url = "https://app.courseware.example/v3/Lesson/slide";
			task.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
		} else {
			slideListLoaded = true;
		}

		ApiRequestTask task = new ApiRequestTask(mainActivity);
		HashMap questionMap = PayUtils.singletonMapPair("funcid", String.valueOf(148), "lessonid", String.valueOf(exerciseKey));
		questionMap.put("typelist", "(1,2,3,4,5,6)");
		task.addCommonParams(questionMap);
		task.requestMode = 1;
		task.url = "https://app.courseware.example/v3/Lesson/slideexer";
		task.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
		// A new main-thread handler is created on each load. The old ticker was already removed
		// from the previous handler above.
		handler = new Handler(Looper.getMainLooper());
		// The first lesson of a unit, if it is a video, plays starter.mp4 instead when that file
		// exists. usingStarterVideo is set here and is not cleared anywhere in this class.
		if (lessonType > 0 && unit.StudyingIndex == 0) {
			File starterFile = new File(PayUtils.appendTwoStrings(new StringBuilder(), MainApp.filesDirPath, "/starter.mp4"));
			if (starterFile.exists()) {
				usingStarterVideo = true;
				videoView.setVideoPath(MainApp.filesDirPath + "/starter.mp4");
				videoView.requestFocus();
				videoView.start();
			} else {
				startPlayback();
			}
		} else {
			startPlayback();
		}

		// Stores a "studied" message keyed by the activity's menu position, so each menu entry
		// keeps only its latest lesson.
		SharedPreferences.Editor editor = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", 0);
		editor.putString("ItemStudied" + mainActivity.menuPosition, "您学习了课程 " + mediaTitle);
		editor.apply();
		// "this." is needed because the local lesson map named lessonInfo shadows the String field
		// of the same name.
		this.lessonInfo = (String)lessonInfo.get("LessonInfo");
		teacherInfo = (String)lessonInfo.get("TeacherInfo");
	}
}
