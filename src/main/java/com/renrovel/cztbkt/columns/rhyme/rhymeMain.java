/*
 * Plays the selected rhyme's video or audio, lists its sentences, and shows a recording and
 * scoring panel for the chosen sentence. onViewCreated reads the item picked in GameState, plays a
 * cached file or a proxied URL through playVideo, and starts a repeating progress task.
 * onScoreResult later fills tracks with one RecordItem per sentence. startTrack and
 * onActivityResult move the video and the list together, keeping currentIndex, each item's
 * highlighted flag and the adapter's selectedPosition in step, while showTrackInfo redraws the
 * panel. Most listeners are handed the fragment itself, so its public fields act as shared state,
 * and onDestroyView releases the players, timer and recorder.
 */
package com.renrovel.cztbkt.columns.rhyme;

import app.util.PayUtils;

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
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.cztbkt.columns.video.TaskRunnable;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.AutoSwitchImageView;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.ImageFragment;

import app.dispatch.AudioClickListener2;
import app.dispatch.CompletionListener;
import app.dispatch.ErrorListener;
import app.dispatch.FilmPlayClickListener;
import app.dispatch.IntroTabClickListener;
import app.dispatch.LanguageCheckListener;
import app.dispatch.TrackTabListener;
import app.dispatch.NextClickListener;
import app.dispatch.PlayPauseClickListener;
import app.dispatch.PrevClickListener;
import app.dispatch.RecordClickListener;
import app.dispatch.RecordItem;
import app.dispatch.SettingsClickListener;
import app.click.PlayerPreparedHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import state.GameState;

import org.json.JSONArray;

public class rhymeMain extends ImageFragment {
	/**
	 * startTrack refuses to jump unless this is 0, and stopPlayback sets it back to 0.
	 */
	public int playState;
	public TextView introTab, lyricTab, introduceText, scoreText, progressText, pronunText, startTimeText, endTimeText, playRecordText, recordText;
	public ImageView shield1, shield2, shield3, shield4, shield5, recordIcon, playRecordIcon;
	public Button addSongButton, fullScreenButton, pronunButton;
	public LinearLayout shieldLayout, pronunLayout;
	public ImageButton playButton;
	public AutoSwitchImageView imageSwitcher;
	public SeekBar seekBar;
	public CustomVideoView videoView;
	public MediaPlayer mediaPlayer;
	public ListView trackList;
	/**
	 * Raw list of RecordItem, one per sentence, filled by onScoreResult; trackCount caches its
	 * size, and the index checks in startTrack and onActivityResult use trackCount.
	 */
	public ArrayList tracks;
	public ScoreListAdapter trackAdapter;
	/**
	 * recordDuration is set by showTrackInfo and is never below 1000 ms; resumePosition stays -1
	 * until onPause or onActivityResult stores a position in ms.
	 */
	public int mediaType, completeMode, recordDuration, resumePosition;
	public int currentIndex, trackCount, textMode;
	/**
	 * When autoAdvance is true, startTrack stops playback, redraws the panel and keeps the video's
	 * own sound; originalSound true also keeps the video's sound instead of a recording.
	 */
	public boolean readTextContinue, hasActiveTrack, autoAdvance, recordInProgress, studyInitialized, awaitingResult, originalSound, trackChanged;
	public ProgressBar loadingProgress;
	public TaskRunnable progressUpdater;
	/**
	 * Bound to GameState.items when the fragment is built; onViewCreated leaves for the home
	 * screen if it is null.
	 */
	public final ArrayList gameItems=GameState.items;
	public String currentMediaName, tempDir;
	public LayoutInflater inflater;
	public AudioRecorder recorder;
	/**
	 * Eight images cycled by imageSwitcher while a mediaType 1 item plays with no visible video.
	 */
	public static final int[] singingPictures={R.drawable.pic_singing_1,R.drawable.pic_singing_2,R.drawable.pic_singing_3,R.drawable.pic_singing_4,R.drawable.pic_singing_5,R.drawable.pic_singing_6,R.drawable.pic_singing_7,R.drawable.pic_singing_8};
	public DelayedActionTimer countDownTimer;
	public Handler handler;
	public PlayPauseClickListener playButtonListener;
	/**
	 * Kept in a field so updateProgress can detach and reattach it around setProgress.
	 */
	public BackClickListener6 seekListener;
	// Jumps the video to the chosen sentence; when a recording of it exists and neither mode forbids it, the recording plays instead of the original sound.
	public static void startTrack(rhymeMain main, int index){
		CustomVideoView video=main.videoView;
		// Taps are dropped while the video player is missing or still preparing, or while
		// playState is non-zero.
		if(video.mediaPlayer==null||main.playState!=0||video.preparing)return;
		if(main.trackCount<=0||index<0)return;
		// An index past the last sentence only refreshes the list; for example, index 5 with
		// trackCount 5 leaves currentIndex unchanged.
		if(index>=main.trackCount){
			main.trackAdapter.notifyDataSetInvalidated();
			return;
		}
		RecordItem item=(RecordItem)main.tracks.get(index);
		if(item==null)return;
		main.hasActiveTrack=true;
		main.recordInProgress=false;
		if(main.autoAdvance){
			main.currentMediaName="";
			main.stopPlayback();
			main.showTrackInfo(item);
		}
		// The pause icon with tag 0 marks the video as playing, and onResume restarts the video
		// only for this tag.
		main.playButton.setImageResource(R.drawable.ic_pause);
		main.playButton.setTag(0);
		main.trackChanged=true;
		// rate holds the sentence start in seconds, so 2.5 seeks to 2500 ms.
		main.videoView.seekTo((int)(item.rate*1000));
		// The previous item's highlighted flag is cleared before currentIndex moves to the new
		// sentence.
		if(main.currentIndex>=0&&main.currentIndex<main.trackCount){
			RecordItem oldItem=(RecordItem)main.tracks.get(main.currentIndex);
			if(oldItem!=null&&oldItem.highlighted)oldItem.highlighted=false;
		}
		main.currentIndex=index;
		item.highlighted=true;
		main.trackList.setSelectionFromTop(index, 0);
		main.trackAdapter.selectedPosition=main.currentIndex;
		main.trackAdapter.notifyDataSetInvalidated();
		File recordFile=null;
		// A recording is considered only when neither flag is set, and only if the file at
		// filePath exists and is non-empty.
		if(!main.autoAdvance&&!main.originalSound){
			File f=new File(item.filePath);
			if(f.exists()&&f.isFile()&&f.length()>0L)recordFile=f;
		}
		// Without a usable recording, the video plays at full volume.
		if(recordFile==null){
			main.videoView.mediaPlayer.setVolume(1.0f, 1.0f);
			return;
		}
		// The video is muted and the recording is played by the separate mediaPlayer, prepared
		// synchronously on this thread; if reading it fails, the video's volume is restored.
		main.videoView.mediaPlayer.setVolume(0.0f, 0.0f);
		String path=recordFile.getAbsolutePath();
		main.mediaPlayer.reset();
		try{
			main.mediaPlayer.setDataSource(path);
			main.mediaPlayer.prepare();
			main.mediaPlayer.start();
		}catch(IOException e){e.printStackTrace();main.videoView.mediaPlayer.setVolume(1.0f, 1.0f);}
	}
	/**
	 * Missing keys give text mode 0, completion mode 0, original sound off and continuous reading
	 * on.
	 */
	public final void loadPreferences() {
		SharedPreferences prefs=mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles",Context.MODE_PRIVATE);
		textMode=prefs.getInt("VideoShowTextMode", 0);
		completeMode=prefs.getInt("OnCompleteMode", 0);
		originalSound=prefs.getBoolean("VideoOriginalSound", false);
		readTextContinue=prefs.getBoolean("VideoReadTextContinue", true);}
	/**
	 * Draws all five shields with the "_u" image and shows the row; showTrackInfo uses it for
	 * unscored items.
	 */
	public final void resetShields(){
		shield1.setImageResource(R.drawable.ic_shield_full_u);
		shield2.setImageResource(R.drawable.ic_shield_full_u);
		shield3.setImageResource(R.drawable.ic_shield_full_u);
		shield4.setImageResource(R.drawable.ic_shield_full_u);
		shield5.setImageResource(R.drawable.ic_shield_full_u);
		shieldLayout.setVisibility(View.VISIBLE);}
	@Override
	public final void onScoreResult(int type, String error, JSONArray a2, String b2){
		// Only results of type 81 are handled, the same code onViewCreated passes to
		// reportVideoTrack.
		if(type!=81)return;
		if(a2!=null){
			RecordItem tmpItem;
			int size, sn;
			double rate, duration;
			String recordDate, songNameStr, authorStr;
			JSONArray aj;
			// Each entry is read by position: 0 sequence, 1 start in seconds, 2 end in seconds, 3
			// the text showTrackInfo puts in pronunText, 4 subtitle, 5 type and 6 size, with
			// missing values giving 0 or "".
			for(int i=0;i<a2.length();i++){
				aj=a2.optJSONArray(i);
				sn=aj.optInt(0, 0);
				rate=aj.optDouble(1, 0);
				duration=aj.optDouble(2, 0);
				recordDate=aj.optString(3, "");
				songNameStr=aj.optString(4, "");
				authorStr=aj.optString(5, "");
				size=aj.optInt(6, 0);
				tmpItem=new RecordItem();
				tmpItem.highlighted=false;
				// An index of -1 with an empty name and author means there is no score yet, so
				// showTrackInfo shows an empty score line; number records the text mode at load
				// time.
				tmpItem.index=-1;
				tmpItem.name="";
				tmpItem.author="";
				tmpItem.filePath="";
				tmpItem.sequence=sn;
				tmpItem.date=recordDate;
				tmpItem.subtitle=songNameStr;
				tmpItem.type=authorStr;
				tmpItem.rate=rate;
				tmpItem.duration=duration;
				tmpItem.size=size;
				tmpItem.number=textMode;
				// Each item gets its own recording path from tempDir, the user id, "_", its
				// sequence and ".wav", inside the directory that onDestroyView clears.
				tmpItem.filePath=PayUtils.appendIntAndString(new StringBuilder().append(tempDir).append(MainApp.settings.userId).append("_"),tmpItem.sequence,".wav");
				tracks.add(tmpItem);
			}
		}
		// Items are appended to tracks without clearing it first, so trackCount follows the whole
		// list.
		trackCount=tracks.size();
		if(trackCount>0){
			trackAdapter.notifyDataSetChanged();
			pronunButton.setVisibility(View.VISIBLE);
		}else{
			// With no sentences, the video area is resized to 0.67 of MainApp.adInterval and the
			// pronunciation button is hidden.
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)videoView.getLayoutParams();
			lp.height=(int)(0.67*MainApp.adInterval);
			videoView.setLayoutParams(lp);
			videoView.videoWidth=lp.width;
			videoView.videoHeight=lp.height;
			pronunButton.setVisibility(View.GONE);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode==11){
			awaitingResult=false;
			if(data!=null){
				Bundle bundle=data.getExtras();
				int currentPos=-1;
				if(bundle!=null)currentPos=bundle.getInt("result",0);
				// A missing bundle leaves -1 and an absent key gives 0, and both are rejected;
				// positions within 100 ms of either end are also ignored, so for a 60000 ms video
				// only 101 to 59899 are accepted.
				if(currentPos<=100||currentPos>=videoView.duration-100)return;
				resumePosition=currentPos;
				int index;// 当前播放对应的录音索引和得分区段。
				RecordItem tmpItem=null;
				if(trackCount>0){
					// Finds the first sentence whose end lies beyond the position, treating an end
					// of almost 0 as the video's end; with ends at 3.2 s and 6.5 s, position 4000
					// ms stops at index 1.
					for(index=0;index<trackCount;index++){
						tmpItem=(RecordItem)tracks.get(index);
						if(currentPos<(tmpItem.duration<0.001?videoView.duration:(int)(tmpItem.duration*1000)))break;
					}
					// If the position is past every end, the loop leaves index at trackCount, so
					// the item is dropped and only the seek happens.
					if(index>=trackCount){
						tmpItem=null;
						index=-1;
					}
				}else index=-1;
				playButton.setImageResource(R.drawable.ic_pause);
				playButton.setTag(0);
				videoView.seekTo(currentPos);
				// The seek and the pause icon happen either way, but the list and panel change
				// only when the matched sentence differs from currentIndex.
				if(tmpItem!=null&&index!=currentIndex){
					trackChanged=true;
					if(currentIndex>=0&&currentIndex<trackCount){
						RecordItem oldItem=(RecordItem)tracks.get(currentIndex);
						if(oldItem!=null&&oldItem.highlighted)oldItem.highlighted=false;
					}
					currentIndex=index;
					tmpItem.highlighted=true;
					trackList.setSelectionFromTop(index, 0);
					trackAdapter.selectedPosition=currentIndex;
					trackAdapter.notifyDataSetInvalidated();
					if(autoAdvance)showTrackInfo(tmpItem);
				}
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		this.inflater=inflater;imageTag="RhymeMain";
		return inflater.inflate(R.layout.fragment_videomain,container,false);
	}
	@Override
	public void onDestroyView(){
		// The progress task is removed before the players are released, and tempDir is emptied
		// last, deleting the files the sentence recording paths point to.
		super.onDestroyView();
		if(handler!=null&&progressUpdater!=null){
			handler.removeCallbacks(progressUpdater);
			progressUpdater=null;
		}
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying())mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer=null;
		}
		if(recorder!=null){
			recorder.release();
			recorder=null;
		}
		AppUtils.clearDirectory(tempDir);
	}
	@Override
	public void onPause(){super.onPause();
		// The position saved here is what onResume seeks back to; its check for a value above 0
		// skips both a position of 0 and the initial -1.
		resumePosition=videoView.getCurrentPosition();
		videoView.pause();
	}
	@Override
	public void onResume(){super.onResume();
		if(resumePosition>0){
			videoView.seekTo(resumePosition);
			// Only a video that was playing when the screen paused (tag 0) starts again.
			if(Integer.valueOf(0).equals(playButton.getTag()))videoView.start();
		}
	}
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState){
		super.onViewCreated(view,savedInstanceState);
		mainActivity.setTitles(GameState.selectedUnitName, GameState.videoName);
		trackList=rootView.findViewById(R.id.lvTracklist);
		this.shieldLayout=rootView.findViewById(R.id.llShield);this.pronunLayout=rootView.findViewById(R.id.llPronun);
		this.pronunButton=rootView.findViewById(R.id.btPronun);this.pronunText=rootView.findViewById(R.id.tvPronunText);this.recordIcon=rootView.findViewById(R.id.ivRecord);
		this.recordText=rootView.findViewById(R.id.tvRecord);this.playRecordIcon=rootView.findViewById(R.id.ivPlayrecord);this.playRecordText=rootView.findViewById(R.id.tvPlayrecord);
		this.scoreText=rootView.findViewById(R.id.tvScore);this.shield1=rootView.findViewById(R.id.ivShield1);this.shield2=rootView.findViewById(R.id.ivShield2);
		this.shield3=rootView.findViewById(R.id.ivShield3);this.shield4=rootView.findViewById(R.id.ivShield4);this.shield5=rootView.findViewById(R.id.ivShield5);
		this.loadingProgress=rootView.findViewById(R.id.pbGetscore);this.playButton=rootView.findViewById(R.id.ibtPalyAudio);
		this.progressText=rootView.findViewById(R.id.tvProgress);this.endTimeText=rootView.findViewById(R.id.tvEnd);
		this.seekBar=rootView.findViewById(R.id.sbVideo);this.startTimeText=rootView.findViewById(R.id.tvStart);
		ImageButton prevButton=rootView.findViewById(R.id.ibtPrevious), nextButton=rootView.findViewById(R.id.ibtNext);
		LinearLayout recordLayout=rootView.findViewById(R.id.llRecord), playRecordLayout=rootView.findViewById(R.id.llPlayrecord);
		this.videoView=rootView.findViewById(R.id.vvVideo);this.imageSwitcher=rootView.findViewById(R.id.aiImage);
		lyricTab=rootView.findViewById(R.id.tab_tvlyric);introTab=rootView.findViewById(R.id.tab_tvintro);
		introduceText=rootView.findViewById(R.id.tv_introduce);this.addSongButton=rootView.findViewById(R.id.btAddsong);this.fullScreenButton=rootView.findViewById(R.id.btFullScreen);
		// The image area's height is 0.45 of MainApp.adInterval, and the same params object is
		// later given to videoView, so both share this size.
		FrameLayout.LayoutParams imgLp=(FrameLayout.LayoutParams)imageSwitcher.getLayoutParams();
		imgLp.height=(int)(0.45*MainApp.adInterval);
		imageSwitcher.setLayoutParams(imgLp);
		imageSwitcher.setMaxWidth(imgLp.width);
		imageSwitcher.setMaxHeight(imgLp.height);
		tempDir=PayUtils.appendTwoStrings(new StringBuilder(), MainApp.filesDirPath, "/book137/audiotemp/");
		File f=new File(tempDir);
		// If the temp directory cannot be made, setup stops here, before the players, the track
		// list and the listeners are created.
		if(!f.exists()&&!f.mkdirs()) return;
		// Setup starts with no selected sentence and no saved position.
		this.currentIndex=-1;this.resumePosition=-1;this.trackChanged=false;this.studyInitialized=false;this.hasActiveTrack=false;this.recordInProgress=false;
		this.mediaPlayer=new MediaPlayer();
		// A play button tag of -1 means nothing has started yet; playVideo sets it to 0.
		this.pronunButton.setTag(false);this.tracks=new ArrayList();this.trackCount=0;this.playButton.setTag(-1);
		// Both players report completion and errors to the same classes, told apart by 0 for the
		// recording player and 1 for the video.
		this.mediaPlayer.setOnCompletionListener(new CompletionListener(this, 0));
		this.mediaPlayer.setOnErrorListener(new ErrorListener(this, 0));
		this.pronunLayout.setVisibility(View.GONE);this.loadingProgress.setVisibility(View.INVISIBLE);
		Button btopt = rootView.findViewById(R.id.btSettings);
		btopt.setOnClickListener(new SettingsClickListener(this, btopt));
		loadPreferences();
		this.pronunButton.setOnClickListener(new AudioClickListener2(this));
		recordLayout.setOnClickListener(new LanguageCheckListener(this));
		playRecordLayout.setOnClickListener(new RecordClickListener(this));
		this.trackList.setOnItemClickListener(new ListItemClickListener(this, 9));
		this.playButtonListener=new PlayPauseClickListener(this);
		this.playButton.setOnClickListener(this.playButtonListener);
		this.seekListener=new BackClickListener6(8, this);
		this.seekBar.setOnSeekBarChangeListener(this.seekListener);
		this.seekBar.setOnTouchListener(new PlayHolder(13, this));
		prevButton.setOnClickListener(new PrevClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		ProgressBar progressBar=rootView.findViewById(R.id.pbLoading);
		this.videoView.setLoadingView(progressBar,0);
		this.videoView.setLayoutParams(imgLp);
		videoView.videoWidth=imgLp.width;
		videoView.videoHeight=imgLp.height;
		videoView.setOnCompletionListener(new CompletionListener(this, 1));
		videoView.setOnErrorListener(new ErrorListener(this, 1));
		this.handler=new Handler(Looper.getMainLooper());
		this.trackAdapter=new ScoreListAdapter(this,this.tracks,4);
		this.trackList.setAdapter(this.trackAdapter);
		// A missing item list returns to the rhyme home screen, and a selected index outside the
		// list returns to the rhyme list.
		if(gameItems==null){
			mainActivity.navController.navigate(R.id.id_rhymehome);
			return;
		}
		int currentIdx=GameState.selectedIndex;
		if(currentIdx<0||currentIdx>=gameItems.size()){
			mainActivity.navController.navigate(R.id.id_rhymelist);
			return;
		}
		HashMap currentItem=(HashMap)gameItems.get(GameState.selectedIndex);
		int id=0;
		// A missing or non-numeric VideoID leaves id at 0, because String.valueOf(null) gives
		// "null", which fails parsing; MediaType defaults to 0 the same way.
		try{
			id=Integer.parseInt(String.valueOf(currentItem.get("VideoID")));
		}catch(NumberFormatException e){
		}
		int type=0;
		try{
			type=Integer.parseInt(String.valueOf(currentItem.get("MediaType")));
		}catch(NumberFormatException e){
		}
		this.mediaType=type;
		String name=(String)currentItem.get("VideoName");
		String typeStr=String.valueOf(81);
		ApiRequestTask task=new ApiRequestTask(mainActivity);
		task.reportVideoTrack(typeStr,String.valueOf(id));
		SharedPreferences.Editor prefs=PayUtils.getPrefsEditor(mainActivity,"WSCZYYTBKTFiles",Context.MODE_PRIVATE);
		// The key includes menuPosition, so each menu slot keeps its own last-studied line.
		prefs.putString("ItemStudied"+mainActivity.menuPosition, "您学习了童谣 "+name);
		prefs.apply();
		String filePath, url, urlName;
		File file;
		filePath=(String)currentItem.get("FileName");
		// FileName must be longer than two characters; the cached copy under videoCacheDir,
		// prefixed with the user id and "_", is played only if it exists and is non-empty,
		// otherwise FileURL is streamed through the proxy with "&filename=" appended.
		if(filePath!=null&&filePath.length()>2){
			filePath=PayUtils.appendIntAndTwoStrings(new StringBuilder().append(MainApp.videoCacheDir),MainApp.settings.userId,"_",filePath);
			file=new File(filePath);
			if(file.exists()&&file.isFile()&&file.length()>0)playVideo(filePath);
			else{url=(String)currentItem.get("FileURL");
				urlName=(String)currentItem.get("FileName");
				if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(urlName))playVideo(com.renrovel.cztbkt.application.MainApp.getProxy().getProxyUrl(url + "&filename=" + urlName));
			}
		}
		// The introduction tab is hidden when ads are disabled and not unlocked; otherwise a
		// non-empty Script is shown as HTML with tappable links, and only then do the tabs get
		// listeners.
		if(MainApp.adDisabled&&!MainApp.adConfig.unlocked){introduceText.setVisibility(View.GONE);introTab.setVisibility(View.GONE);}
		else{
			introduceText.setMovementMethod(LinkMovementMethod.getInstance());
			String s2=(String)currentItem.get("Script");
			if(!TextUtils.isEmpty(s2)){
				introduceText.setText(Html.fromHtml(s2));
				introTab.setVisibility(View.VISIBLE);
				introTab.setOnClickListener(new 
				IntroTabClickListener(this));
				lyricTab.setOnClickListener(new 
				TrackTabListener(this));
			}else introTab.setVisibility(View.GONE);
		}
		this.addSongButton.setVisibility(View.GONE);
		this.awaitingResult=false;
		this.fullScreenButton.setOnClickListener(new FilmPlayClickListener(this,name));
	}
	public final void playVideo(String filepath){
		// Type 1 shows the shuffled picture rotation over a 1x1 video size; any other type shows
		// the video and stops the rotation.
		if(this.mediaType==1){
			this.imageSwitcher.setVisibility(View.VISIBLE);this.videoView.videoWidth=1;this.videoView.videoHeight=1;
			this.imageSwitcher.setImageResIds(singingPictures);
			this.imageSwitcher.autoSwitchEnabled=true;this.imageSwitcher.randomizeStart=true;this.imageSwitcher.startSwitching();
		}else{this.imageSwitcher.setVisibility(View.INVISIBLE);this.videoView.setVisibility(View.VISIBLE);this.imageSwitcher.stopSwitching();}
		videoView.setMyPreparedListener(new PlayerPreparedHandler(20,this));// 设置监听器
		videoView.setVideoPath(filepath);
		videoView.requestFocus();videoView.start();
		this.playButton.setImageResource(R.drawable.ic_pause);this.playButton.setTag(0);
		this.updateProgress(videoView.duration,0);
		// The progress runnable is created once and posted at once; later calls reuse it, and
		// onDestroyView removes it.
		if(progressUpdater==null){
			progressUpdater=new TaskRunnable(5,this);
			handler.postDelayed(progressUpdater,0L);
		}
	}
	public final void updateProgress(int maxms,int posms){
		this.startTimeText.setText("0:00.000");this.seekBar.setMax(maxms);
		int min, sec;
		// min holds whole seconds and sec whole minutes, so 125678 ms gives min 125, sec 2 and
		// remainder 678, shown as "2:05.678".
		min=maxms/1000;sec=min/60;maxms%=1000;
		this.endTimeText.setText(String.format(Locale.CHINESE,"%d:%02d.%03d",sec,min-sec*60,maxms));
		// The seek listener is detached while the progress is set in code, so seekListener gets no
		// callback for this change.
		this.seekBar.setOnSeekBarChangeListener(null);this.seekBar.setProgress(posms);
		this.seekBar.setOnSeekBarChangeListener(this.seekListener);
		min=posms/1000;sec=min/60;posms%=1000;
		this.progressText.setText(String.format(Locale.CHINESE,"%d:%02d.%03d",sec,min-sec*60,posms));
	}
	/**
	 * The recording player is stopped but kept for reuse, and an IllegalStateException from
	 * stopping the recorder is only logged before the reference is dropped.
	 */
	public final void stopPlayback(){this.playState=0;
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer=null;
		}
		if(recorder!=null){
			try{recorder.stop();
			}catch(IllegalStateException e){e.printStackTrace();}
			recorder=null;
		}
		if(mediaPlayer!=null&&mediaPlayer.isPlaying())mediaPlayer.stop();
		this.recordText.setText("点击录音");this.recordIcon.setImageLevel(1);
	}
	public final void showTrackInfo(RecordItem pitem){
		pronunText.setText(pitem.date);
		recordText.setText("点击录音");recordIcon.setImageLevel(1);
		// The limit is the sentence length plus 100 ms: a start of 2.5 and an end of 4.0 give 1600
		// ms; with no end, it runs to the video's end, so a 10000 ms video from 8.5 s also gives
		// 1600; anything under 1000 becomes 1000.
		recordDuration=pitem.duration<0.001?(int)(videoView.duration-pitem.rate*1000+100):(int)((pitem.duration-pitem.rate)*1000+100);
		if(recordDuration<1000)recordDuration=1000;
		loadingProgress.setVisibility(View.INVISIBLE);
		// A size of 0 means the sentence is unscored; otherwise an index of 0 to 5 is the number
		// of "_d" shields, so 3 fills the first three and leaves two "_u", and a negative index
		// shows no score.
		if(pitem.size==0){
			this.resetShields();scoreText.setText("本句不打分。");
		}else if(pitem.index>=0){
			scoreText.setText(PayUtils.concatToBuilder(PayUtils.concatTwo("得分：", pitem.name), " ").append(pitem.author).toString());
			shieldLayout.setVisibility(View.VISIBLE);
			if(pitem.index>=1)shield1.setImageResource(R.drawable.ic_shield_full_d);else shield1.setImageResource(R.drawable.ic_shield_full_u);
			if(pitem.index>=2)shield2.setImageResource(R.drawable.ic_shield_full_d);else shield2.setImageResource(R.drawable.ic_shield_full_u);
			if(pitem.index>=3)shield3.setImageResource(R.drawable.ic_shield_full_d);else shield3.setImageResource(R.drawable.ic_shield_full_u);
			if(pitem.index>=4)shield4.setImageResource(R.drawable.ic_shield_full_d);else shield4.setImageResource(R.drawable.ic_shield_full_u);
			if(pitem.index>=5)shield5.setImageResource(R.drawable.ic_shield_full_d);else shield5.setImageResource(R.drawable.ic_shield_full_u);
		}else{this.resetShields();scoreText.setText("");
		}// 检查录音文件是否存在。
		File f=new File(pitem.filePath);
		// The play-recording control shows level 1 only when the recording file exists and is
		// non-empty.
		if(f.exists()&&f.isFile()&&f.length()>0L){
			playRecordText.setText("播放录音");
			playRecordIcon.setImageLevel(1);
		}else{
			playRecordText.setText("无录音");playRecordIcon.setImageLevel(0);
		}
	}
}
