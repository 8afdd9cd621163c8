/*
 * Shows one video or audio item of the current unit, along with its list of timed sentences, and
 * lets the user jump between sentences, record their own reading and replay it. onViewCreated
 * finds the views and builds the players and listeners. It then either loads the chosen item
 * through loadStudyingVideo or first requests the unit's video list under code 80. onScoreResult
 * handles the replies: code 80 feeds loadStudyingVideo, which asks for the sentence list under
 * code 81, and code 81 fills trackList. playTrack, onActivityResult and showTrackInfo move the
 * selection and can swap the video's sound for a saved recording. onPause, onResume and
 * onDestroyView save, restore and release the shared player state.
 */
package com.renrovel.cztbkt.columns.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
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
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.AutoSwitchImageView;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.cztbkt.columns.ganhuo.BackClickListener6;
import app.click.PlayerPreparedHandler;
import app.util.PayUtils;
import elnorix.ScoreListAdapter;
import runner.DispatchRunnable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

/**
 * All state is kept in public fields, and the listener, handler and runnable objects created in
 * onViewCreated and playVideo receive this fragment as a constructor argument.
 */
public class videoMain extends ImageFragment {

    public ListView         trackListView;
    /**
     * Raw list whose elements are the VideoItem rows built in the 81 branch of onScoreResult;
     * index checks compare against trackCount, which is set from this list's size.
     */
    public ArrayList trackList;
    public int       trackCount;
    /**
     * Index of the highlighted track, -1 until one is chosen; playTrack and onActivityResult clear
     * the old row's selected flag before moving it.
     */
    public int       currentIndex;

    public CustomVideoView videoView;
    public MediaPlayer     mediaPlayer;
    public Handler         handler;
    public DispatchRunnable progressUpdater;
    public ScoreListAdapter trackAdapter;

    public boolean playing, studyFlag, trackPlaying;
    /**
     * Video position in milliseconds captured by onPause; it starts at -1 so onResume does nothing
     * before the first pause, and onActivityResult also overwrites it with the returned position.
     */
    public int      savedPosition;
    /**
     * playTrack proceeds only while this is 0, and stopPlayback sets it back to 0.
     */
    public int      playState;
    public boolean originalSound, readContinue;
    public boolean autoAdvance;

    public LayoutInflater   inflater;
    public int     textMode;
    public int     completeMode;

    public PlaybackControlListener playClickListener;
    public BackClickListener6 seekListener;

    /**
     * Drawables rotated by imageSwitcher in place of a picture when the loaded media is audio.
     */
    public static final int[] singingPics = {
            R.drawable.pic_singing_1, R.drawable.pic_singing_2, R.drawable.pic_singing_3,
            R.drawable.pic_singing_4, R.drawable.pic_singing_5, R.drawable.pic_singing_6,
            R.drawable.pic_singing_7, R.drawable.pic_singing_8};

    public DelayedActionTimer countDownTimer;
    public AudioRecorder recorder;
    /**
     * Per-book folder for track recordings named after the user id and track id with a .wav
     * ending; created in onViewCreated and passed to AppUtils.clearDirectory in onDestroyView.
     */
    public String audioTempDir;
    public int mediaType;
    /**
     * Milliseconds computed by showTrackInfo from the selected track's start and end, never below
     * 1000.
     */
    public int holdTime;
    public boolean pendingReset;
    public String pendingText;
    public boolean pronunMode;

    public LinearLayout shieldLayout, pronunLayout;
    public TextView     introduceText, pronunText, scoreText, startTimeText, endTimeText, progressText;
    public TextView     recordText, playRecordText, lyricTab, introTab;
    public SeekBar      seekBar;
    public Button       pronunButton, favoriteButton, fullScreenButton;
    public ImageView    recordIcon, playRecordIcon, shield1, shield2, shield3, shield4, shield5;
    public ImageButton   playButton;

    public ProgressBar loadingBar;
    public AutoSwitchImageView imageSwitcher;
    /**
     * Read once when the fragment instance is created, so later changes to
     * MainApp.adConfig.currentUnit do not reach this instance.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;

    // Jumps the video to the given track and, unless original sound is wanted, plays its recording instead
    public static void playTrack(videoMain main, int index) {
        CustomVideoView mainVideoView = main.videoView;
        // Nothing happens while the video player is missing, still preparing, or playState is not
        // 0.
        if (mainVideoView.mediaPlayer != null && main.playState == 0 && !mainVideoView.preparing) {
            int count = main.trackCount;
            if (count > 0 && index >= 0) {
                // An index past the end only redraws the list; with 5 tracks, index 5 refreshes
                // the rows and returns without seeking.
                if (index >= count) {
                    main.trackAdapter.notifyDataSetInvalidated();
                    return;
                }
                VideoItem trackMap = (VideoItem) main.trackList.get(index);
                if (trackMap != null) {
                    main.trackPlaying = true;
                    main.pendingReset = false;
                    // In pronunciation mode any countdown, recording or recording playback is
                    // stopped first, and the panel then shows this track's text, score and
                    // shields.
                    if (main.pronunMode) {
                        main.pendingText = "";
                        main.stopPlayback();
                        main.showTrackInfo(trackMap);
                    }
                    main.playButton.setImageResource(R.drawable.ic_pause);
                    // Tag 0 marks the video as playing; onResume and playVideo use the same
                    // convention.
                    main.playButton.setTag(0);
                    main.playing = true;
                    // duration holds the track's start in seconds, so a start of 12.5 seeks to
                    // 12500 ms.
                    main.videoView.seekTo((int) (trackMap.duration * 1000.0));
                    int oldIndex = main.currentIndex;
                    if (oldIndex >= 0 && oldIndex < main.trackCount) {
                        VideoItem oldTrackMap = (VideoItem) main.trackList.get(oldIndex);
                        if (oldTrackMap != null && oldTrackMap.selected)
                            oldTrackMap.selected = false;
                    }
                    main.currentIndex = index;
                    trackMap.selected = true;
                    main.trackListView.setSelectionFromTop(index, 0);
                    ScoreListAdapter adapter = main.trackAdapter;
                    adapter.selectedPosition = main.currentIndex;
                    adapter.notifyDataSetInvalidated();
                    File recordFile = null;
                    // A recording replaces the video sound only outside pronunciation mode, when
                    // original sound is off and the track's wav file exists with nonzero length.
                    if (!main.pronunMode && !main.originalSound) {
                        File check = new File(trackMap.filePath);
                        if (check.exists() && check.isFile() && check.length() > 0L) {
                            recordFile = check;
                        }
                    }
                    // Without a usable recording the video's own sound goes back to full volume,
                    // undoing any mute from an earlier track.
                    if (recordFile == null) {
                        main.videoView.mediaPlayer.setVolume(1.0f, 1.0f);
                        return;
                    }
                    // The video keeps running muted while the fragment's own MediaPlayer plays the
                    // recording; prepare() is synchronous, so start() can follow at once.
                    main.videoView.mediaPlayer.setVolume(0.0f, 0.0f);
                    String recordPath = recordFile.getAbsolutePath();
                    main.mediaPlayer.reset();
                    try {
                        main.mediaPlayer.setDataSource(recordPath);
                        main.mediaPlayer.prepare();
                        main.mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the recording cannot be loaded, the video is unmuted so the track is
                        // still heard.
                        main.videoView.mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // The inflater is kept in a field, and the layout is inflated without attaching it to the
        // parent, as onCreateView requires.
        inflater=layoutInflater;
        imageTag = "VideoMain";
        return inflater.inflate(R.layout.fragment_videomain, parent, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The pending progress runnable is removed before the players are released, and the field
        // is nulled so playVideo would post a new one.
        if (handler != null && progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
            progressUpdater = null;
        }
        if (mediaPlayer != null) {
            // stop() is called only while playing, and the player is released and nulled either
            // way.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if (countDownTimer != null) {countDownTimer.cancel(); countDownTimer=null;}
        if (recorder != null) {
            recorder.release();
            recorder=null;
        }
        // Runs on every view teardown, so the recordings in the per-book folder are handed to
        // AppUtils.clearDirectory.
        AppUtils.clearDirectory(audioTempDir);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The position is read before pausing so onResume can seek back to it.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both the initial -1 and a position of 0 skip the restore.
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
            // Only a video that was playing when the screen paused (tag 0) starts again.
            if (Integer.valueOf(0).equals(playButton.getTag())) videoView.start();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        trackListView = rootView.findViewById(R.id.lvTracklist);
        shieldLayout = rootView.findViewById(R.id.llShield);
        pronunLayout = rootView.findViewById(R.id.llPronun);
        pronunButton = rootView.findViewById(R.id.btPronun);
        pronunText = rootView.findViewById(R.id.tvPronunText);
        recordIcon = rootView.findViewById(R.id.ivRecord);
        recordText = rootView.findViewById(R.id.tvRecord);
        playRecordIcon = rootView.findViewById(R.id.ivPlayrecord);
        playRecordText = rootView.findViewById(R.id.tvPlayrecord);
        scoreText = rootView.findViewById(R.id.tvScore);
        shield1 = rootView.findViewById(R.id.ivShield1);
        shield2 = rootView.findViewById(R.id.ivShield2);
        shield3 = rootView.findViewById(R.id.ivShield3);
        shield4 = rootView.findViewById(R.id.ivShield4);
        shield5 = rootView.findViewById(R.id.ivShield5);
        loadingBar = rootView.findViewById(R.id.pbGetscore);
        playButton = rootView.findViewById(R.id.ibtPalyAudio);
        ImageButton prevButton = rootView.findViewById(R.id.ibtPrevious);
        ImageButton nextButton = rootView.findViewById(R.id.ibtNext);
        LinearLayout recordLayout = rootView.findViewById(R.id.llRecord);
        LinearLayout playRecordLayout = rootView.findViewById(R.id.llPlayrecord);
        progressText = rootView.findViewById(R.id.tvProgress);
        endTimeText = rootView.findViewById(R.id.tvEnd);
        seekBar = rootView.findViewById(R.id.sbVideo);
        startTimeText = rootView.findViewById(R.id.tvStart);

        videoView = rootView.findViewById(R.id.vvVideo);
        imageSwitcher = rootView.findViewById(R.id.aiImage);

        lyricTab = rootView.findViewById(R.id.tab_tvlyric);
        introTab = rootView.findViewById(R.id.tab_tvintro);
        introduceText = rootView.findViewById(R.id.tv_introduce);
        favoriteButton = rootView.findViewById(R.id.btAddsong);
        fullScreenButton = rootView.findViewById(R.id.btFullScreen);
        // The image switcher and the video view share this LayoutParams object, sized to 45% of
        // MainApp.adInterval; for example, an adInterval of 2000 gives a height of 900.
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) imageSwitcher.getLayoutParams();
        videoParams.height = (int) (MainApp.adInterval * 0.45);
        imageSwitcher.setLayoutParams(videoParams);
        imageSwitcher.setMaxWidth(videoParams.width);
        imageSwitcher.setMaxHeight(videoParams.height);
        audioTempDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audiotemp/";
        //音频临时文件存放目录
        File tsdir = new File(audioTempDir);
        if (!tsdir.exists()) {
            // If the folder cannot be created, the method returns here, before the players,
            // listeners and adapter are set up.
            if (!tsdir.mkdirs()) return;
        }
        // Starting state: no track selected, no saved position and nothing playing. The play
        // button's tag -1 differs from the 0 that onResume treats as playing.
        currentIndex = -1;
        savedPosition = -1;
        playing = false;
        studyFlag = false;
        trackPlaying = false;
        pendingReset = false;
        mediaPlayer = new MediaPlayer();
        pronunButton.setTag(false);
        trackList = new ArrayList<>();
        trackCount = 0;
        playButton.setTag(-1);
        // The same completion and error listener classes are attached with 0 for the recording
        // player here and with 1 for the video view below.
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this, 0));
        mediaPlayer.setOnErrorListener(new PlayerErrorListener(this, 0));

        pronunLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.INVISIBLE);
        Button settingButton = rootView.findViewById(R.id.btSettings);
        settingButton.setOnClickListener(new ContinueClickListener(this, settingButton));
        loadPreferences();

        pronunButton.setOnClickListener(new RecordToggleListener(this));
        recordLayout.setOnClickListener(new RecordClickListener(this));
        playRecordLayout.setOnClickListener(new PlayToggleListener(this));
        trackListView.setOnItemClickListener(new ListItemClickListener(this, 0));
        playClickListener = new PlaybackControlListener(this);
        playButton.setOnClickListener(playClickListener);
        seekListener = new BackClickListener6(6, this);
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.setOnTouchListener(new PlayHolder(8, this));
        prevButton.setOnClickListener(new RewindPrevListener(this));
        nextButton.setOnClickListener(new ForwardNextListener(this));

        ProgressBar progressBar = rootView.findViewById(R.id.pbLoading);
        videoView.setLoadingView(progressBar, 0);
        videoView.setLayoutParams(videoParams);
        videoView.videoWidth = videoParams.width;
        videoView.videoHeight = videoParams.height;
        videoView.setOnCompletionListener(new VideoCompletionListener(this, 1));
        videoView.setOnErrorListener(new PlayerErrorListener(this, 1));
        // Main-looper handler on which playVideo posts progressUpdater and onDestroyView removes
        // it.
        handler = new Handler(Looper.getMainLooper());
        trackAdapter = new ScoreListAdapter(this, trackList, 3);
        trackListView.setAdapter(trackAdapter);

        // With no studying index yet, the unit's video list is requested under code 80 and loading
        // continues in onScoreResult; otherwise the chosen item loads directly.
        if ((unitInfo).StudyingIndex < 0) {
            ApiRequestTask myHttp = new ApiRequestTask(mainActivity);
            myHttp.fetchVideoList(String.valueOf(80), String.valueOf(MainApp.adConfig.bookId), String.valueOf(unitInfo._id));
        } else {
            loadStudyingVideo();
        }
    }

    /**
     * Shows the shield row with all five set to the unfilled image, used when a track has no score
     * to show.
     */
    public final void resetShields() {
        shield1.setImageResource(R.drawable.ic_shield_full_u);
        shield2.setImageResource(R.drawable.ic_shield_full_u);
        shield3.setImageResource(R.drawable.ic_shield_full_u);
        shield4.setImageResource(R.drawable.ic_shield_full_u);
        shield5.setImageResource(R.drawable.ic_shield_full_u);
        shieldLayout.setVisibility(View.VISIBLE);
    }

    public final void loadStudyingVideo() {
        // A missing list, or an index outside it, sends the user back to the unit screen instead
        // of loading anything.
        if ((unitInfo).m_videolist == null) {
            mainActivity.navController.navigate(R.id.id_videounit);
            return;
        }
        if ((unitInfo).StudyingIndex < 0 || (unitInfo).StudyingIndex >= unitInfo.m_videolist.size()) {
            mainActivity.navController.navigate(R.id.id_videounit);
            return;
        }

        HashMap<String, Object> videoinfoMap = (unitInfo).m_videolist.get((unitInfo).StudyingIndex);
        int videoID = 0;
        // String.valueOf turns a missing key into "null", which fails parsing and leaves the id at
        // 0; MediaType is handled the same way.
        String stridx = String.valueOf(videoinfoMap.get("VideoID"));
        try {
            videoID = Integer.parseInt(stridx);
        } catch (NumberFormatException ignored) {
        }
        stridx = String.valueOf(videoinfoMap.get("MediaType"));
        int videoMediaType = 0;
        try {
            videoMediaType = Integer.parseInt(stridx);
        } catch (NumberFormatException ignored) {
        }
        mediaType = videoMediaType;
        String videoname = (String) videoinfoMap.get("VideoName");
        mainActivity.setTitles((unitInfo).unitname, videoname);
        ApiRequestTask myHttp = new ApiRequestTask(mainActivity);
        // Requests the track list for this item under code 81; the rows arrive in the 81 branch of
        // onScoreResult.
        myHttp.reportVideoTrack(String.valueOf(81), String.valueOf(videoID));

        SharedPreferences.Editor editor = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        // The study record is saved under a key that includes menuPosition, so each slot is
        // overwritten, not appended.
        editor.putString("ItemStudied" + mainActivity.menuPosition, "您学习了歌曲 " + videoname);
        editor.apply();

        String subname = (String) videoinfoMap.get("FileName");
        // FileName must be longer than two characters, otherwise no playback is started.
        if (subname != null && subname.length() > 2) {
            // The cached copy's path is built by PayUtils.appendIntAndTwoStrings from the video
            // cache directory, the book id, an underscore and FileName.
            String playURL = PayUtils.appendIntAndTwoStrings(new StringBuilder().append(com.renrovel.cztbkt.application.MainApp.videoCacheDir), MainApp.adConfig.bookId, "_", subname);
            File check = new File(playURL);
            // A non-empty cached file plays locally; otherwise the remote FileURL, with the file
            // name appended, plays through the app's proxy, and nothing plays if either part is
            // empty.
            if (check.exists() && check.isFile() && check.length() > 0) playVideo(playURL);
            else {
                String fileURL = (String) videoinfoMap.get("FileURL");
                subname = (String) videoinfoMap.get("FileName");
                if (!TextUtils.isEmpty(fileURL)) {
                    if (!TextUtils.isEmpty(subname)) {
                        playURL = fileURL + "&filename=" + subname;
                        playURL = MainApp.getProxy().getProxyUrl(playURL);
                        playVideo(playURL);
                    }
                }
            }
        }

        // The script tab is hidden when ads are disabled and the book is not unlocked. Otherwise
        // the HTML script is shown with clickable links, and both tab listeners are attached only
        // when a script exists.
        if (MainApp.adDisabled && !MainApp.adConfig.unlocked) {
            introduceText.setVisibility(View.GONE);
            introTab.setVisibility(View.GONE);
        } else {
            introduceText.setMovementMethod(LinkMovementMethod.getInstance());
            String instext = (String) videoinfoMap.get("Script");
            if (TextUtils.isEmpty(instext)) introTab.setVisibility(View.GONE);
            else {
                Spanned introspan = Html.fromHtml(instext);
                introduceText.setText(introspan);
                introTab.setVisibility(View.VISIBLE);

                introTab.setOnClickListener(new TextTabClickListener(this));
                lyricTab.setOnClickListener(new ListTabClickListener(this));
            }
        }
        Drawable img;
        // For unit id -200 the button is labelled and drawn for removal, and other units get the
        // add label and icon; the 106 reply checks the same id to word its toast.
        if (unitInfo._id == -200) {
            favoriteButton.setText("取消");
            img = getResources().getDrawable(R.drawable.ic_remove_word);
        } else {
            favoriteButton.setText("收藏");
            img = getResources().getDrawable(R.drawable.ic_add_word);
        }
        // setCompoundDrawables draws nothing without explicit bounds, so a 24dp square is set from
        // resources.
        img.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        favoriteButton.setCompoundDrawables(null, img, null, null);
        favoriteButton.setOnClickListener(new AddVideoClickListener(this, videoID));

        autoAdvance = false;
        fullScreenButton.setOnClickListener(new PlayVideoClickListener(this, videoname));
    }

    @Override
    public final void onScoreResult(int reqCode, String errMsg, JSONArray resultArray, String scoreData) {
        if (reqCode == 81) {
            if (resultArray != null) {
                for (int i = 0; i < resultArray.length(); i++) {
                    // Each row is an array of id, start seconds, end seconds, sentence text,
                    // subname, URL and a score flag; missing entries fall back to 0 or an empty
                    // string.
                    JSONArray subArray = resultArray.optJSONArray(i);
                    int videoID = subArray.optInt(0, 0);
                    double startTime = subArray.optDouble(1, 0);
                    double completeTime = subArray.optDouble(2, 0);
                    String videoName = subArray.optString(3, "");
                    String subName = subArray.optString(4, "");
                    String fileURL = subArray.optString(5, "");
                    int mediaType = subArray.optInt(6, 0);

                    VideoItem trackMap = new VideoItem();
                    trackMap.selected = false;
                    trackMap.userType = -1;
                    trackMap.videoName = "";
                    trackMap.fileName = "";
                    trackMap.filePath = "";
                    trackMap.part = videoID;
                    // The sentence text goes into fileUrl for showTrackInfo, start and end seconds
                    // into duration and progress, and the score flag into scoreMode, where 0 means
                    // the track is not scored. userType -1 means there is no score to show yet.
                    trackMap.fileUrl = videoName;
                    trackMap.subName = subName;
                    trackMap.script = fileURL;
                    trackMap.duration = startTime;
                    trackMap.progress = completeTime;
                    trackMap.scoreMode = mediaType;
                    trackMap.mediaType = textMode;
                    // Each track's recording path is built from audioTempDir, the user id, an
                    // underscore, the track id and ".wav", and playTrack and showTrackInfo check
                    // this file.
                    trackMap.filePath = PayUtils.appendIntAndString(new StringBuilder().append(audioTempDir).append(MainApp.settings.userId).append("_"), trackMap.part, ".wav");
                    trackList.add(trackMap);
                }
            }
            trackCount = trackList.size();
            // With tracks, the list refreshes and the record button shows. With none, the video
            // grows to 67% of adInterval, for example 1340 for an adInterval of 2000, and the
            // record button is hidden.
            if (trackCount > 0) {
                trackAdapter.notifyDataSetChanged();
                pronunButton.setVisibility(View.VISIBLE);
            } else {
                FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                videoParams.height = (int) (MainApp.adInterval * 0.67);
                videoView.setLayoutParams(videoParams);
                videoView.videoWidth = videoParams.width;
                videoView.videoHeight = videoParams.height;
                pronunButton.setVisibility(View.GONE);
            }

        } else if (reqCode == 80) {
            if (resultArray != null) {
                if (resultArray.length() > 0) {
                    JSONArray subArray = resultArray.optJSONArray(0);
                    int videoID = subArray.optInt(0, 0);
                    String videoName = subArray.optString(1, "");
                    String subName = subArray.optString(2, "");
                    String fileURL = subArray.optString(3, "");
                    int mediaType = subArray.optInt(4, 0);
                    String script = subArray.optString(5, "");
                    int part = subArray.optInt(6, 0);
                    String tempStr = subArray.optString(7, "");
                    int freesign = subArray.optInt(8, 0);
                    int userType = 0;
                    // UserType is 102 when ads are disabled, 101 when the book is unlocked, 1 when
                    // the unit's freecount is above 0, and 0 otherwise.
                    if (MainApp.adDisabled) userType = 102;
                    else if (MainApp.adConfig.unlocked) userType = 101;
                    else if (unitInfo.freecount > 0) userType = 1;

                    // Only the first row is used: it is appended to the unit's list and becomes
                    // index 0 before loadStudyingVideo runs. An empty array returns to the unit
                    // screen, and a null one changes nothing.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("VideoID", videoID);
                    map.put("VideoName", videoName);
                    map.put("SubName", tempStr);
                    map.put("FileName", subName);
                    map.put("FileURL", fileURL);
                    map.put("MediaType", mediaType);
                    map.put("UserType", userType);
                    map.put("Script", script);
                    map.put("Part", part);

                    (unitInfo).m_videolist.add(map);
                    (unitInfo).StudyingIndex = 0;
                    loadStudyingVideo();
                } else mainActivity.navController.navigate(R.id.id_videounit);
            }

        } else if (reqCode == 106) {
            String msgtxt;
            if (unitInfo._id == -200) msgtxt = "取消收藏";
            else msgtxt = "收藏";
            // Only the exact reply OK marks the metadata dirty and shows success; any other text
            // shows the try-again message.
            if (scoreData.equals("OK")) {
                MainApp.adConfig.metaDirty = true;
                msgtxt += "成功。";
            } else
                msgtxt = PayUtils.concatThree("未能正确", msgtxt, "，请稍后再试。");
            Toast.makeText(mainActivity, msgtxt, Toast.LENGTH_SHORT).show();
        }
    }

    public final void updateSeekLabels(int max, int postion) {
        startTimeText.setText("0:00.000");
        seekBar.setMax(max);
        int minutes, seconds, mm;
        // Milliseconds become m:ss.mmm; for example, max 83456 gives 83 s, that is 1 min 23 s,
        // plus 456 ms, shown as 1:23.456.
        seconds = max / 1000;
        minutes = seconds / 60;
        seconds -= minutes * 60;
        mm = max % 1000;
        String str = String.format(Locale.CHINESE, "%d:%02d.%03d", minutes, seconds, mm);
        endTimeText.setText(str);

        // The listener is detached while the progress is set, so this programmatic change is not
        // handled as a user seek.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(postion);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // Here minutes first holds whole seconds and seconds holds whole minutes, and the format
        // arguments follow that order, so 65010 ms shows 1:05.010.
        minutes = postion / 1000;
        seconds = minutes / 60;
        minutes -= seconds * 60;
        mm = postion % 1000;
        str = String.format(Locale.CHINESE, "%d:%02d.%03d", seconds, minutes, mm);
        progressText.setText(str);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int TextID = 0, timerpos = 0, trackIndex = -1;
        VideoItem trackMap = null;
        autoAdvance = false;
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) timerpos = data.getInt("result", 0);
        }
        // Only a returned position more than 100 ms inside both ends of the video is applied; any
        // other value is ignored.
        if (timerpos > 100 && timerpos < videoView.duration - 100) {
            savedPosition = timerpos;
            // Without tracks, the video simply resumes at that position with the pause icon.
            if (trackCount <= 0) {
                playButton.setImageResource(R.drawable.ic_pause);
                playButton.setTag(0);
                videoView.seekTo(timerpos);
            } else {
                // Finds the first track whose end lies after the position, treating an end below
                // 0.001 s as the video's end; with ends at 3.0 s and 7.5 s, a position of 5000
                // picks index 1.
                for (int i = 0; i < trackCount; i++) {
                    trackMap = (VideoItem) trackList.get(i);
                    double duration = trackMap.progress;
                    if (duration < 0.001) TextID = videoView.duration;
                    else TextID = (int) (duration * 1000.0);
                    if (timerpos < TextID) {
                        trackIndex = i;
                        break;
                    }
                    // Cleared on each pass, so trackMap stays null when no track matches and the
                    // selection is left as it was.
                    trackMap = null;
                }
                playButton.setImageResource(R.drawable.ic_pause);
                playButton.setTag(0);
                videoView.seekTo(timerpos);
                // The selection moves only when a different track contains the position; in
                // pronunciation mode the panel also shows that track.
                if (trackMap != null && trackIndex != currentIndex) {
                    playing = true;
                    if (currentIndex >= 0 && currentIndex < trackCount) {
                        VideoItem oldTrackMap = (VideoItem) trackList.get(currentIndex);
                        if (oldTrackMap != null) if (oldTrackMap.selected)
                            oldTrackMap.selected = false;
                    }
                    currentIndex = trackIndex;
                    trackMap.selected = true;
                    trackListView.setSelectionFromTop(currentIndex, 0);
                    trackAdapter.selectedPosition = currentIndex;
                    trackAdapter.notifyDataSetInvalidated();
                    if (pronunMode) showTrackInfo(trackMap);
                }
            }
        }
    }

    public final void loadPreferences() {
        SharedPreferences prefs = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        // textMode is copied into each new track in onScoreResult; completeMode, originalSound and
        // readContinue default to 0, false and true.
        textMode = prefs.getInt("VideoShowTextMode", 0);
        completeMode = prefs.getInt("OnCompleteMode", 0);
        originalSound = prefs.getBoolean("VideoOriginalSound", false);
        readContinue = prefs.getBoolean("VideoReadTextContinue", true);
    }

    public final void showTrackInfo(VideoItem trackMap) {
        pronunText.setText(trackMap.fileUrl);
        recordText.setText("点击录音");
        recordIcon.setImageLevel(1);

        // With an end time, the hold is the track length plus 100 ms, so 2.5 s to 4.0 s gives
        // 1600. Without one, it runs to the video's end plus 100 ms. Any result below 1000 is
        // raised to 1000.
        if (trackMap.progress < 0.001)
            holdTime = 100 + (int) ((double) videoView.duration - trackMap.duration * 1000.0);
        else holdTime = 100 + (int) ((trackMap.progress - trackMap.duration) * 1000.0);
        if (holdTime < 1000) holdTime = 1000;

        loadingBar.setVisibility(View.INVISIBLE);

        // scoreMode 0 shows the not-scored message. A userType of 0 or more shows the score text
        // and fills that many of the five shields, with 5 or more filling all. A negative
        // userType, as set on new tracks, clears the text.
        if (trackMap.scoreMode == 0) {
            resetShields();
            scoreText.setText("本句不打分。");
        } else if (trackMap.userType >= 0) {
            String scoreString = "得分：" + trackMap.videoName + " ";
            scoreString += trackMap.fileName;
            scoreText.setText(scoreString);
            shieldLayout.setVisibility(View.VISIBLE);
            if (trackMap.userType >= 1) shield1.setImageResource(R.drawable.ic_shield_full_d);
            else shield1.setImageResource(R.drawable.ic_shield_full_u);
            if (trackMap.userType >= 2) shield2.setImageResource(R.drawable.ic_shield_full_d);
            else shield2.setImageResource(R.drawable.ic_shield_full_u);
            if (trackMap.userType >= 3) shield3.setImageResource(R.drawable.ic_shield_full_d);
            else shield3.setImageResource(R.drawable.ic_shield_full_u);
            if (trackMap.userType >= 4) shield4.setImageResource(R.drawable.ic_shield_full_d);
            else shield4.setImageResource(R.drawable.ic_shield_full_u);
            if (trackMap.userType >= 5) shield5.setImageResource(R.drawable.ic_shield_full_d);
            else shield5.setImageResource(R.drawable.ic_shield_full_u);
        } else {
            resetShields();
            scoreText.setText("");
        }

        // The replay control shows whether this track's wav file exists with data.
        File file = new File(trackMap.filePath);
        if (file.exists() && file.isFile() && file.length() > 0L) {
            playRecordText.setText("播放录音");
            playRecordIcon.setImageLevel(1);
        } else {
            playRecordText.setText("无录音");
            playRecordIcon.setImageLevel(0);
        }
    }

    public final void stopPlayback() {
        // Returns to idle: playState goes to 0, the countdown is cancelled, the recorder is
        // stopped and dropped, and any recording playback stops.
        playState = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            recorder = null;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        recordText.setText("点击录音");
        recordIcon.setImageLevel(1);
    }

    public final void playVideo(String videourl) {
        // Audio media shrinks the video surface to 1x1 and shows the rotating pictures from a
        // random start; other media hides the pictures and stops their rotation.
        if (mediaType == 1) { //如果是音频
            imageSwitcher.setVisibility(View.VISIBLE);
            videoView.videoWidth = 1;
            videoView.videoHeight = 1;
            imageSwitcher.setImageResIds(singingPics);
            imageSwitcher.randomizeStart = true;
            imageSwitcher.autoSwitchEnabled = true;
            imageSwitcher.startSwitching();

        } else {
            imageSwitcher.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
            imageSwitcher.stopSwitching();
        }
        // The prepared listener is set before the path, so it is already in place when the new
        // source is prepared.
        videoView.setMyPreparedListener(new PlayerPreparedHandler(13, this));
        videoView.setVideoPath(videourl);
        videoView.requestFocus();
        videoView.start();
        playButton.setImageResource(R.drawable.ic_pause);
        playButton.setTag(0);
        // The labels use videoView.duration as it stands when playback is requested.
        updateSeekLabels(videoView.duration, 0);
        // The progress runnable is created and posted immediately only when none exists;
        // onDestroyView removes it and sets the field back to null.
        if (progressUpdater == null) {
            progressUpdater = new DispatchRunnable(29, this);
            handler.postDelayed(progressUpdater, 0);
        }
    }
}
