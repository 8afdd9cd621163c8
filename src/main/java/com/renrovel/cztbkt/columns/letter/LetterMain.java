/*
 * Shows one word at a time from the shared word list. Depending on the word, it shows either a
 * stroke video or a picture, plus an optional second word video, the meaning, the phonetic and up
 * to two audio buttons. It auto-plays the first available audio. onViewCreated creates the
 * per-book audio and image cache directories and the media players, binds the views, and reads the
 * letter data file. It then attaches listener objects (each built with this fragment) to the
 * buttons and finally calls showWord with the start index. showWord can be called again with
 * another index: it first stops timers, recording and playback, then loads the new word.
 * onDestroyView releases the players, timers and recorder. The listener classes get at the
 * fragment's state through its public fields.
 */
package com.renrovel.cztbkt.columns.letter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import app.dorralin.ui.MultiCallback;
import app.media.PlayUrlTask;
import app.model.BookSummary;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import state.GameState;

import beltevio.AudioItemClick;
import beltevio.CompletionListener;
import beltevio.ContinueButtonClick;
import beltevio.ErrorResetListener;
import beltevio.ExitToWordsClick;
import beltevio.AddWordClickListener;
import beltevio.PlayAndHideClick;
import beltevio.PlaybackTimer;
import beltevio.PreparedListener;
import beltevio.PreviousButtonClick;
import beltevio.ResetLetterClick;
import beltevio.StopPlaybackClick;

/**
 * A fragment whose fields are public so the separate listener and callback classes, which receive
 * this instance, can read and change the current word, players and views.
 */
public class LetterMain extends ImageFragment{
    //单词列表
    public final ArrayList wordList = GameState.words;
    /**
     * Set only by showWord, after the index has passed its range check.
     */
    public int currentIndex;  //当前单词位置
    /**
     * Stays null when Letter.data is missing, empty, or cannot be read.
     */
    public byte[] letterData;  //字母数据
    public int pageCount;
    public boolean wordSelected;  //是否已选中单词
    /**
     * Re-read from shared preferences on each showWord call, so a changed setting applies from the
     * next word.
     */
    public boolean soundEnabled;  //是否播放字母声音，默认打开
    /**
     * Checked by rotateWordImage, which does nothing while this is false.
     */
    public boolean animateWord;  //是否旋转单词，默认打开
    public boolean pendingLoad;
    public boolean showComment;
    public int savedIndex;
    public int counter;
    public BookSummary currentWord; //当前单词信息
    public String audioDir; //音频文件的目录
    public String imageDir; //图片文件的目录
    public PlaybackTimer hintTimer;  //提示定时器
    public PlaybackTimer playbackTimer;    //录音播放定时器
    public LinearLayout spellLayout;    //拼写相关布局
    public FrameLayout videoLayoutTwo;     //视频播放控件布局
    public RelativeLayout playRecordLayout;    //播放录音布局
    public TextView scoreText;     //分数
    public TextView commentText;   //评语
    public RelativeLayout recordLayout;    //录音布局
    public TextView recordText;    //录音提示文字
    public TextView englishWordText;

    public TextView chineseText;
    public TextView phoneticText;
    public ImageView audioIcon;
    public ImageView audioIconTwo;
    public ImageView wordImage;
    public CustomVideoView brushVideo;
    public ImageView playVideoIcon;
    public CustomVideoView wordVideo;
    public ImageView playVideoIconTwo;
    public ImageView playRecordIcon;
    public ImageView recordIcon;
    public Button prevButton;
    public Button nextButton;
    public TextView titleText;
    /**
     * Plays word audio; its prepared and completion listeners are built with code 1 to tell it
     * apart from the two video views.
     */
    public MediaPlayer wordPlayer;
    /**
     * Has no listeners attached here; showWord only stops it if it is playing.
     */
    public MediaPlayer soundPlayer;
    public PlayUrlTask audioController;
    public AudioRecorder recordingHelper;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //每次生成这个Fragment之前把当前页面名称赋值给imageTag
        imageTag = "LetterMain";
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_lettermain, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Each player and helper is nulled after release, so the null checks in showWord skip
        // resources that are already freed.
        super.onDestroyView();

        if (wordPlayer != null) {
            if (wordPlayer.isPlaying()) {
                wordPlayer.stop();
            }
            wordPlayer.release();
            wordPlayer = null;
        }

        if (soundPlayer != null) {
            if (soundPlayer.isPlaying()) {
                soundPlayer.stop();
            }
            soundPlayer.release();
            soundPlayer = null;
        }

        if(hintTimer != null){
            // hintTimer is only cancelled here; the field keeps its reference.
            hintTimer.cancel();
        }

        if(playbackTimer != null){
            playbackTimer.cancel();
            playbackTimer = null;
        }

        if (recordingHelper != null) {
            recordingHelper.stop();
            recordingHelper = null;
        }
    }

    //视图创建后初始化控件和数据
    @Override
    public final void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        //设置单元名称
        mainActivity.setTitles(MainApp.adConfig.bookName,"趣学字母");

        //创建音频文件目录
        audioDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/";
        // If either cache directory cannot be created, the method returns early, leaving the
        // players, views and listeners unset and no word shown.
        File file = new File(audioDir);
        if(!file.exists()){
            //尝试创建路径中多级目录
            if(!file.mkdirs()){
                //中止程序
                return;
            }
        }

        //创建图片文件目录
        imageDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/img/";
        File file2 = new File(imageDir);
        if(!file2.exists()){
            //尝试创建路径中多级目录
            if(!file2.mkdirs()){
                //中止程序
                return;
            }
        }

        // Listener codes: this player uses 1, the stroke video uses 2 and the word video uses 0.
        wordPlayer = new MediaPlayer();
        wordPlayer.setOnPreparedListener(new PreparedListener(this,1));
        wordPlayer.setOnCompletionListener(new CompletionListener(this,1));

        soundPlayer = new MediaPlayer();

        //获取控件id，动态绑定控件
        titleText = rootView.findViewById(R.id.tvTitle);

        englishWordText = rootView.findViewById(R.id.tvWorden);
        chineseText = rootView.findViewById(R.id.tvWordcn);
        phoneticText = rootView.findViewById(R.id.tvPhonetic);
        audioIcon = rootView.findViewById(R.id.ivAudio0);
        audioIconTwo = rootView.findViewById(R.id.ivAudio1);
        wordImage = rootView.findViewById(R.id.ivWord);
        brushVideo = rootView.findViewById(R.id.vvBrush);
        wordVideo = rootView.findViewById(R.id.vvWord);


        playVideoIcon = rootView.findViewById(R.id.ivPlayVideo);
        playVideoIconTwo = rootView.findViewById(R.id.ivPlayVideo2);

        ProgressBar loadingOne = rootView.findViewById(R.id.pbLoading);
        ProgressBar loadingTwo = rootView.findViewById(R.id.pbLoading2);

        FrameLayout videoLayoutOne = rootView.findViewById(R.id.flVideo);
        videoLayoutTwo = rootView.findViewById(R.id.flVideo2);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        spellLayout = rootView.findViewById(R.id.llSpell);
        playRecordLayout = rootView.findViewById(R.id.rlPlayRecord);
        recordLayout = rootView.findViewById(R.id.rlRecord);
        recordText = rootView.findViewById(R.id.tvRecordText);
        playRecordIcon = rootView.findViewById(R.id.ivPlayrecord);
        recordIcon = rootView.findViewById(R.id.ivRecord);
        scoreText = rootView.findViewById(R.id.tvScore);
        commentText = rootView.findViewById(R.id.tvComment);

        //调整视频控件高度
        LinearLayout.LayoutParams tempParams = (LinearLayout.LayoutParams) videoLayoutOne.getLayoutParams();
        // Height is (adInterval - 40) * 0.56, truncated; for example adInterval 1000 gives 960 *
        // 0.56 = 537.6, so 537.
        tempParams.height = (int)((MainApp.adInterval - 40) * 0.56);

        // The same LayoutParams object is given to both video frames, so they share one height.
        videoLayoutOne.setLayoutParams(tempParams);
        videoLayoutTwo.setLayoutParams(tempParams);

        brushVideo.setLoadingView(loadingOne, 8);
        wordVideo.setLoadingView(loadingTwo, 8);
        brushVideo.initPlayer();
        wordVideo.initPlayer();

        //读取字母数据文件内容
        final String datFile = MainApp.filesDirPath + "/Letter.data";

        File file3 = new File(datFile);
        byte[] bytes = null;
        if(file3.exists()){
            try {
                final FileInputStream stream = new FileInputStream(file3);
                // An empty file is skipped. Otherwise the buffer is sized from available(), which
                // for a file stream is the remaining byte count, and the file is filled with a
                // single read.
                long size = stream.getChannel().size();
                if(size != 0){
                    byte[] buffer = new byte[stream.available()];
                    int len = stream.read(buffer);
                    stream.close();
                    if(len > 0){
                        bytes = buffer;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Assigned even when reading failed, so letterData becomes null in that case.
        letterData = bytes;

        //退出按钮监听
        rootView.findViewById(R.id.ivBack).setOnClickListener(new ExitToWordsClick(this));

        //菜单按钮监听
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new StopPlaybackClick(this));

        //单词图片监听
        wordImage.setOnClickListener(new ResetLetterClick(this));

        //“上一步”监听
        prevButton.setOnClickListener(new PreviousButtonClick(this));

        //“下一步”监听
        nextButton.setOnClickListener(new ContinueButtonClick(this));

        //显示起始单词
        showWord(GameState.startIndex);
    }

    /**
     * 单词图片旋转效果
     * @param view 当前页面
     */
    public static void rotateWordImage(final LetterMain view) {
        // The animation is skipped when the word-animation preference is off.
        if(!view.animateWord){
            return;
        }

        // A large camera distance keeps the image from looking distorted or clipped while it turns
        // around the Y axis.
        view.wordImage.setCameraDistance(60000);
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(view.wordImage, "rotationY", 0.0f, 360f);
        // One full turn, 0 to 360 degrees, over 2000 ms.
        animator.setDuration(2000);
        animator.start();
    }

    public final void showWord(int value){
        //当前索引无有效值
        if(value < 0 || value > wordList.size() - 1){
            return;
        }

        //停止提示
        if (hintTimer != null) {
            hintTimer.cancel();
        }

        //停止播放
        if (wordPlayer != null && wordPlayer.isPlaying()) {
            wordPlayer.stop();
        }

        //评语定时器
        if(playbackTimer != null){
            playbackTimer.cancel();
            playbackTimer = null;
        }

        //停止录音
        if (recordingHelper != null) {
            recordingHelper.stop();
            recordingHelper = null;
        }

        //关闭播放录音
        if (soundPlayer != null && soundPlayer.isPlaying()) {
            soundPlayer.stop();
        }

        videoLayoutTwo.setVisibility(View.VISIBLE);

        //隐藏拼写布局
        spellLayout.setVisibility(View.GONE);

        currentIndex = value;
        // The cast is needed because wordList is a raw ArrayList.
        currentWord = (BookSummary)wordList.get(currentIndex);
        wordSelected = true;

        SharedPreferences sharedPreferences = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);

        soundEnabled = sharedPreferences.getBoolean("AbdcLetterSound", true);
        animateWord = sharedPreferences.getBoolean("AbdcWordAnimate",true);

        int size = wordList.size();

        // For example value 0 in a list of 12 gives 爱背单词（第1/12个）.
        String titleString = String.format(Locale.CHINESE,"爱背单词（第%d/%d个）", value + 1, size);
        titleText.setText(titleString);

        //创建播放视频
        if(currentWord.mediaType == 0 && currentWord.word.length() == 1){
            brushVideo.setVisibility(View.VISIBLE);
            wordImage.setVisibility(View.GONE);

            // 设置视频监听
            brushVideo.setOnCompletionListener(new CompletionListener(this,2));
            brushVideo.setMyPreparedListener(new PreparedListener(this,2));

            // Error listener code 0 belongs to the stroke video; the word video uses 1.
            brushVideo.setOnErrorListener(new ErrorResetListener(this,0));
            //判断视频是否存在,文件是否存在
            String videoPath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + currentWord.videoFileName;
            File videoFile = new File(videoPath);

            // A cached file is used only if it exists, is a regular file and is non-empty.
            // Otherwise the video is streamed through the proxy URL, with the file name appended
            // as a query parameter.
            if(videoFile.exists() && videoFile.isFile() && (videoFile.length() > 0))
            {
                playVideoIcon.setVisibility(View.VISIBLE);
                brushVideo.setVideoPath(videoPath);
            }
            else
            {
                String videoUrl = currentWord.videoUrl;
                String videoFileName = currentWord.videoFileName;
                // If the URL or the file name is empty, no video path is set.
                if(!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoFileName))
                {
                    String playUrl = MainApp.getProxy().getProxyUrl(videoUrl + "&filename=" + videoFileName);
                    playVideoIcon.setVisibility(View.VISIBLE);
                    brushVideo.setVideoPath(playUrl);
                }
            }

            playVideoIcon.setOnClickListener(new PlayAndHideClick(this));
        }
        else{
            brushVideo.setVisibility(View.GONE);
            wordImage.setVisibility(View.VISIBLE);
            playVideoIcon.setVisibility(View.GONE);

            // The picture is decoded from the book's image directory when cached. Otherwise
            // BitmapLoadTask is given the image URL and this target path, and the result is passed
            // to MultiCallback with code 6.
            String imgfile = (imageDir + currentWord.imageFileName);

            File imageFile = new File(imgfile);
            if (imageFile.exists() && imageFile.isFile() && (imageFile.length() > 0)) {
                wordImage.setImageBitmap(BitmapFactory.decodeFile(imgfile));
            } else {
                // Runs on the shared cached thread pool, so several loads need not wait on one
                // serial executor.
                new BitmapLoadTask(new MultiCallback(6,this))
                        .executeOnExecutor(ApiRequestTask.cachedThreadPool,
                                currentWord.imageUrl,
                                imgfile);
            }
        }

        //word视频
        if(!TextUtils.isEmpty(currentWord.wordVideoFileName))
        {
            videoLayoutTwo.setVisibility(View.VISIBLE);
            // 设置视频监听
            wordVideo.setOnCompletionListener(new CompletionListener(this,0));
            wordVideo.setMyPreparedListener(new PreparedListener(this,0));

            wordVideo.setOnErrorListener(new ErrorResetListener(this,1));
            //判断视频是否存在,文件是否存在
            String videoPath = (MainApp.videoCacheDir + MainApp.adConfig.bookId) + "_" + currentWord.wordVideoFileName;
            File videoFile = new File(videoPath);
            if(videoFile.exists() && videoFile.isFile() && (videoFile.length() > 0))
            {
                playVideoIconTwo.setVisibility(View.VISIBLE);
                wordVideo.setVideoPath(videoPath);
            }
            else
            {
                String videoUrl = currentWord.wordVideoUrl;
                String videoFileName = currentWord.wordVideoFileName;
                if(!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoFileName))
                {
                    String playUrl = MainApp.getProxy().getProxyUrl(videoUrl + "&filename=" + videoFileName);
                    playVideoIconTwo.setVisibility(View.VISIBLE);
                    wordVideo.setVideoPath(playUrl);
                }
            }

            playVideoIconTwo.setOnClickListener(new AddWordClickListener(this));
        }
        else
        {
            videoLayoutTwo.setVisibility(View.GONE);
        }

        englishWordText.setText(currentWord.word);

        //把|换成换行显示中文意思
        Spanned spanned = Html.fromHtml(currentWord.meaning.replace("|","<br>"));
        chineseText.setText(spanned);
        phoneticText.setText(currentWord.phonetic);
        // One listener instance serves both audio icons; it tells them apart by the view passed to
        // onClick.
        AudioItemClick audioItemClick = new AudioItemClick(this);

        //有音频文件名时启用音频按钮
        if (!TextUtils.isEmpty(currentWord.audioFileName)) {
            // Image level 1 shows the active icon and level 0 the disabled one.
            audioIcon.setImageLevel(1);
            audioIcon.setOnClickListener(audioItemClick);
            audioIcon.setEnabled(true);

            String audioFile = (audioDir + currentWord.audioFileName);

            File audioFile2 = new File(audioFile);
            if (audioFile2.exists() && audioFile2.isFile() && (audioFile2.length() > 0)) {
                // The tag is set to the local path only when the cached audio file exists and is
                // non-empty.
                audioIcon.setTag(audioFile);
            }
        } else {
            audioIcon.setImageLevel(0);
            audioIcon.setEnabled(false);
        }

        if (!TextUtils.isEmpty(currentWord.audioFileNameTwo)) {
            audioIconTwo.setImageLevel(1);
            audioIconTwo.setOnClickListener(audioItemClick);
            audioIconTwo.setEnabled(true);

            String audioFileTwo = (audioDir + currentWord.audioFileNameTwo);

            File audioFileTwo2 = new File(audioFileTwo);
            if (audioFileTwo2.exists() && audioFileTwo2.isFile() && (audioFileTwo2.length() > 0)) {
                audioIconTwo.setTag(audioFileTwo);
            }
        } else {
            audioIconTwo.setImageLevel(0);
            audioIconTwo.setEnabled(false);
        }

        //自动播放第一个可用的音频
        if(audioIcon.isEnabled()){
            audioItemClick.onClick(audioIcon);
        }else if(audioIconTwo.isEnabled()){
            audioItemClick.onClick(audioIconTwo);
        }

        // On the first word the previous button reads 返回 instead of 上一个.
        if (currentIndex == 0) {
            prevButton.setText("返回");
        } else {
            prevButton.setText("上一个");
        }

        // While the spelling layout is hidden the next button reads 继续. When it is visible, the
        // button reads 返回 on the last word and 下一个 otherwise.
        if (spellLayout.getVisibility() == View.GONE) {
            nextButton.setText("继续");
        } else {
            if (currentIndex == wordList.size() - 1) {
                nextButton.setText("返回");
            } else {
                nextButton.setText("下一个");
            }
        }
    }
}
