/*
 * Runs an online word-dictation drill for the current unit: it restores the saved interval,
 * repeat, shuffle, loop and speed settings, wires the controls, and either builds the word list
 * from the unit's cached words or requests them over the network behind a loading popup.
 * onScoreResult parses the response into BookDetail entries, queues downloads for audio files not
 * yet on disk and then builds the list. playWord is the central step: it clears the previous
 * word's highlight, can build a fresh blank mask and letter keypad for a new word, plays the word
 * or sentence audio at the saved speed and starts an ActionTimer whose length follows that speed.
 * pausePlayback and onDestroyView both cancel the shared timer and handler, and onDestroyView also
 * releases the MediaPlayer.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.bookshop.columns.PlayerErrorListener;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import app.click.WordListAdapter;
import app.click.ItemClickListener;
import app.model.BookDetail;
import app.alipay.ActionTimer;
import app.util.PayUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

public class DtWordOnline extends ImageFragment {

    /**
     * Taken from MainApp.adConfig.currentUnit when the fragment is constructed; when it is null,
     * onViewCreated returns at once and every view field stays null.
     */
    public final BookInfo.UnitInfo unitInfo	= MainApp.adConfig.currentUnit;
    public boolean started				= false;			//是否已开始播放的标志
    public TextView wordText;								//显示单词提示
    public LinearLayout letterLayout;						//字母键区
    /**
     * The only word whose playing flag is meant to be true; playWord and buildWordList clear the
     * previous word's flag before replacing or dropping it.
     */
    public BookDetail currentWord;				//当前正在处理的单词
    /**
     * Its items are the filtered, renumbered word list, and playWord indexes them directly by
     * position.
     */
    public WordListAdapter adapter;
    public ListView wordListView;							//单词列表

    /**
     * Created once per playback and cancelled and nulled before the next play, on pause and when
     * the view is destroyed, so at most one runs at a time.
     */
    public ActionTimer progressTimer;											//计时器
    /**
     * Only cleared in this class: its callbacks are removed and the reference nulled in playWord,
     * pausePlayback and onDestroyView.
     */
    public Handler playHandler;

    /**
     * Holds one "_ " per character of the word, so "cat" gives "_ _ _ ".
     */
    public String wordDisplay;							//需要在音频播放期间提供显示的文字
    public MediaPlayer mediaPlayer;
    public Button actionButton;
    public TextView speedText;

    /**
     * Counts the downloads queued by onScoreResult; it becomes the progress bar's maximum, and the
     * popup closes there only when loadedCount has reached it.
     */
    public int pendingCount;								//下载请求总数
    public int loadedCount;								//已下载音频计数，配合下载进度条显示
    public ProgressBar loadProgress;						//下载进度条
    /**
     * Names are added as soon as a download is queued, so a file that appears twice in one
     * response is fetched only once.
     */
    public ArrayList<String> downloadedFiles;				//所有已下载的音频文件名缓存

    /**
     * Set to 0 in onViewCreated, so the first play after opening is an even step.
     */
    public int playStep;									//播放步骤,物理步骤
    public int intervalSeconds;					//播放间隔时间 ,秒
    public int repeatCount;								//重复次数
    public boolean shuffle;								//乱序标志
    public boolean loop;									//循环标志
    /**
     * Stored in tenths of normal rate: 10 plays at 1.0x, and the seek bar shows speed-3, so a
     * progress of 0 means 0.3x.
     */
    public int speed;										//播放速度

    public TextView intervalText;							//播放间隔时间显示
    public SeekBar intervalSeekBar;     					//播放间隔时间控件
    public TextView repeatText;							//重复次数显示
    public SeekBar repeatSeekBar;							//重复次数控件
    public Switch shuffleSwitch;							//乱序开关
    public Switch loopSwitch;								//循环开关
    public SeekBar speedSeekBar;							//播放速度控件

    /**
     * Built from MainApp.filesDirPath, "/book", the book id and "/mp3/", so file names from the
     * server are appended to it directly.
     */
    public String audioBasePath;							//音频文件的本地目录

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        //单元信息为空则不初始化界面
        if (unitInfo == null)
            return;
        // Placed after the null check, so with no unit even the base fragment setup is skipped.
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles("听写助手","单词在线听写");
        // Writes to the same preferences file that the settings are read from further down.
        SharedPreferences.Editor editor = PayUtils.getPrefsEditor(mainActivity,"WSCZYYTBKTFiles",0);
        // The study note is stored under the home column's position.
        editor.putString("ItemStudied"+mainActivity.menuPosition,"您听写了 "+unitInfo.unitname+"的单词。");
        editor.apply();
        //---------- 本地音频文件初始化 ----------//
        audioBasePath = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/mp3/");
        //获取所有已下载的音频文件名，用于判断音频文件是否已存在
        downloadedFiles = AppUtils.listFileNames(audioBasePath);

        //---------- 设置界面 ----------//
        TextView titleText			= rootView.findViewById(R.id.tvTitle);
        intervalText 	= rootView.findViewById(R.id.tvInterval);
        intervalSeekBar	= rootView.findViewById(R.id.sbInterval);
        repeatText		= rootView.findViewById(R.id.tvRepeat);
        repeatSeekBar	= rootView.findViewById(R.id.sbRepeat);
        shuffleSwitch 	= rootView.findViewById(R.id.swOrder);
        loopSwitch		= rootView.findViewById(R.id.swLoop);
        speedSeekBar	= rootView.findViewById(R.id.sbSpeed);
        speedText		= rootView.findViewById(R.id.tvSpeed);
        wordListView 	= rootView.findViewById(R.id.lvWordlist);		//单词列表，用于选择跳到其中一个单词
        actionButton	= rootView.findViewById(R.id.btAction);			//开始/暂停/播放按钮
        Button spyButton 	= rootView.findViewById(R.id.btSpy);			//偷看按钮
        wordText		= rootView.findViewById(R.id.tvWorden);			//单词提示
        letterLayout	= rootView.findViewById(R.id.llLetters);		//字母键布局
        Button clearButton	= rootView.findViewById(R.id.btClear);			//清除键
        Button deleteButton	= rootView.findViewById(R.id.btDel);			//删除键
        Button okButton		= rootView.findViewById(R.id.btOK);				//确定键
        //界面基础设置
        clearButton.setText("清空");
        okButton.setText("确定");
        deleteButton.setText("删除");

        //SharedPreferences
        SharedPreferences prefs = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles",0);
        // Defaults when nothing is saved: 6 s interval, 3 repeats, shuffle and loop off, speed 10
        // (1.0x).
        intervalSeconds = prefs.getInt("DTWordOnlineInterval",6);
        repeatCount = prefs.getInt("DTWordOnlineRepeat",3);
        shuffle = prefs.getBoolean("DTWordOnlineDisturb",false);
        loop = prefs.getBoolean("DTWordOnlineLoop",false);
        speed = prefs.getInt("DTWordOnlineSpeed",10);

        // Interval progress 0..8 maps directly to seconds.
        intervalSeekBar.setMax(8);
        intervalSeekBar.setProgress(intervalSeconds);
        intervalText.setText(String.format(Locale.getDefault(),"读音间隔：%d秒",intervalSeconds));

        // The bar stores repeatCount-1, so counts run from 1 to 5; the default of 3 shows as
        // progress 2.
        repeatSeekBar.setMax(4);
        repeatSeekBar.setProgress(repeatCount-1);
        repeatText.setText(String.format(Locale.getDefault(),"重复次数：%d次",repeatCount));

        shuffleSwitch.setChecked(shuffle);
        loopSwitch.setChecked(loop);

        // The label shows speed/10 with one decimal plus a band: speed 7 gives "语速：0.7 较慢", speed
        // 10 gives "1.0 正常", speed 12 gives "1.2 稍快".
        speedSeekBar.setProgress(speed-3);
        String speedLabel = String.format(Locale.CHINESE,"语速：%.1f",speed/10d);
        if(speed<6)
            speedLabel+=" 很慢";
        else if(speed<8)
            speedLabel+=" 较慢";
        else if(speed<10)
            speedLabel+=" 稍慢";
        else if(speed==10)
            speedLabel+=" 正常";
        else if(speed<13)
            speedLabel+=" 稍快";
        else if(speed<16)
            speedLabel+=" 较快";
        else
            speedLabel+=" 很快";
        speedText.setText(speedLabel);

        // Cached words are shown at once; otherwise the request passes 33, and onScoreResult
        // handles only resultCode 33.
        if(unitInfo.m_dtwordlist!=null&&unitInfo.m_dtwordlist.size()>0){
            buildWordList();
        }else{
            //网络获取单词，可能比较耗时，此时创建和显示wait控件
            popup = new PopupWindow();
            popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);

            View popview = View.inflate(getActivity(), R.layout.popwindow_loading, null);
            loadProgress = popview.findViewById(R.id.pbLoading);
            loadProgress.setProgress(0);
            popup.setContentView(popview);
            // The popup is centred over the activity's decor view; loadProgress is created only on
            // this branch.
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            ApiRequestTask task = new ApiRequestTask(mainActivity);
            task.fetchDictationWords(String.valueOf(33),String.valueOf(MainApp.adConfig.currentUnit._id));
        }

        //---------- 播放相关初始化 ----------//
        playStep = 0;
        titleText.setText("听写 "+unitInfo.unitname);
        actionButton.setText("开始");

        speedSeekBar.setProgress(speed-3);
        speedLabel = String.format(Locale.CHINESE,"语速：%.1f",speed/10d);
        if(speed<6)
            speedLabel+=" 很慢";
        else if(speed<8)
            speedLabel+=" 较慢";
        else if(speed<10)
            speedLabel+=" 稍慢";
        else if(speed==10)
            speedLabel+=" 正常";
        else if(speed<13)
            speedLabel+=" 稍快";
        else if(speed<16)
            speedLabel+=" 较快";
        else
            speedLabel+=" 很快";
        speedText.setText(speedLabel);

        //---------- 监听器设置 ----------//
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new CompletionDispatcher(15,this));
        mediaPlayer.setOnErrorListener(new PlayerErrorListener(6,this));
        actionButton.setOnClickListener(new PlayClickListener(this));
        // One seek listener class serves all three bars, told apart by its second argument: 0
        // interval, 1 repeat, 2 speed; the switch listener likewise takes 0 for loop and 1 for
        // shuffle.
        intervalSeekBar.setOnSeekBarChangeListener(new DtWordSeekListener(this,0));
        repeatSeekBar.setOnSeekBarChangeListener(new DtWordSeekListener(this,1));
        loopSwitch.setOnCheckedChangeListener(new DtWordOnlineCheckListener(this,0));
        shuffleSwitch.setOnCheckedChangeListener(new DtWordOnlineCheckListener(this,1));
        speedSeekBar.setOnSeekBarChangeListener(new DtWordSeekListener(this,2));
        spyButton.setOnClickListener(new LoginClickListener(this,spyButton));
        // A single mode-0 touch listener is shared by the clear, delete and OK keys; playWord
        // gives the letter keys their own mode-1 instance.
        DtWordOwner wordTouchListener = new DtWordOwner(this,0);
        clearButton.setOnTouchListener(wordTouchListener);
        deleteButton.setOnTouchListener(wordTouchListener);
        okButton.setOnTouchListener(wordTouchListener);
    } //onViewCreated

    /**
     * Keeps only the word types that unitInfo.m_wordtype selects: type 0 needs bit 1, type 1 bit
     * 2, type 3 bit 4, type 5 bit 8, and no other type is ever kept. For example, m_wordtype 5
     * keeps types 0 and 3. Callers make sure m_dtwordlist is not null.
     */
    public final void buildWordList(){
        if(unitInfo.m_dtwordlist.size()>0){
            ArrayList<BookDetail> list = new ArrayList<>();
            for(BookDetail word : unitInfo.m_dtwordlist)
                if((word.wordType==0&&(unitInfo.m_wordtype&1)>0)
                        ||(word.wordType==1&&(unitInfo.m_wordtype&2)>0)
                        ||(word.wordType==3&&(unitInfo.m_wordtype&4)>0)
                        ||(word.wordType==5&&(unitInfo.m_wordtype&8)>0)
                )
                    list.add(word);
                //按照要求的词性，生成单词列表
            if(list.size()>0){
                // Dropping the old current word keeps a stale playing flag and its old position
                // out of the rebuilt list.
                if(currentWord!=null){
                    currentWord.playing=false;
                    currentWord = null;
                }

                // The order is fixed here, so shuffle changes the list only when it is built
                // again.
                if (shuffle)
                    Collections.shuffle(list);
                //重新编号显示位置
                for(int i=0;i<list.size();i++) {
                    // position is rewritten to the index in the new list; playWord and
                    // getVisibleItemView rely on position matching the adapter index.
                    list.get(i).position = i;            //显示位置
                    list.get(i).playing = false;
                }
            //定义显示适配器
            adapter = new WordListAdapter(this,getActivity(),list);
            wordListView.setAdapter(adapter);
            wordListView.setOnItemClickListener(new ItemClickListener(25,this));
            }else
                Toast.makeText(getActivity(), "没有符合的单词。", Toast.LENGTH_LONG).show();
        }else
            Toast.makeText(getActivity(), "单元没有单词信息。", Toast.LENGTH_LONG).show();
    }

    //---------- 初始化结束 ----------//

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        imageTag="DTWordOnline";
        // The layout is inflated without attaching it to the container.
        return inflater.inflate(R.layout.fragment_dtwordonline, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if(popup!=null){
            popup.dismiss();
            popup = null;
        }
        if(progressTimer!=null){
            progressTimer.cancel();
            progressTimer = null;
        }

        if(playHandler!=null){
            playHandler.removeCallbacksAndMessages(null);
            playHandler = null;
        }
        if(mediaPlayer!=null){
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    //---------- 主逻辑 ----------//
    public static void playWord(DtWordOnline son,int position,boolean newWord){
        // Plays the word at an adapter index. When newWord is true, the mask and keypad are
        // rebuilt; when it is false, the current keypad and mask text stay as they are. An index
        // outside 0..size-1, such as position == items.size(), or a missing adapter returns
        // silently.
        if(position<0||son.adapter==null||son.adapter.items==null||position>son.adapter.items.size()-1)
            return;
        final BookDetail detail = (BookDetail) son.adapter.items.get(position);
        if(detail==null||son.mediaPlayer==null)
            return;

        // Stops the earlier timer and handler first, so only one timer can run at a time.
        if(son.progressTimer!=null){
            son.progressTimer.cancel();
            son.progressTimer = null;
        }
        if(son.playHandler!=null){
            son.playHandler.removeCallbacksAndMessages(null);
            son.playHandler = null;
        }
        // Rows that are off screen have no view, so only the flag is cleared for them.
        if(son.currentWord!=null){	//消除上一个单词的标志
            View oldWord = son.getVisibleItemView(son.wordListView,son.currentWord.position);
            if(oldWord!=null){
                oldWord.setBackgroundResource(R.drawable.shape_textview);
                oldWord.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
            }
            son.currentWord.playing=false;
        }
        son.currentWord = detail;
        if(newWord){
            son.letterLayout.removeAllViews();
            son.wordDisplay = "";
            // The word's character count, later reused as the target number of keys.
            int soundNum = son.currentWord.word.length();
            if(soundNum>0){
                final StringBuilder wordBuild = new StringBuilder();
                final ArrayList<String> letterList = new ArrayList<>();

                // Each character adds one blank, and each distinct character is collected in
                // order: "apple" gives "_ _ _ _ _ " and the letters a, p, l, e.
                for(int i=0;i<soundNum;i++){
                    wordBuild.append("_ ");
                    String strLetter = son.currentWord.word.substring(i,i+1);
                    if(!letterList.contains(strLetter))
                        letterList.add(strLetter);
                }
                son.wordDisplay = wordBuild.toString();
                soundNum = letterList.size();
                // Adds MainApp.adConfig.extraLetters decoy keys. When the total stays below
                // 26-extraLetters, random distinct a..z letters are drawn until it is reached;
                // otherwise every missing a..z letter is added. For example, "apple" with 3 extras
                // targets 7 keys, which is below 23, so 3 random letters are added.
                soundNum+=MainApp.adConfig.extraLetters;
                if(soundNum<26-MainApp.adConfig.extraLetters){
                    while(letterList.size()<soundNum){
                        String strLetter = String.valueOf((char)(Math.random()*26+'a'));
                        if(!letterList.contains(strLetter))
                            letterList.add(strLetter);
                    }
                }else
                    for(int i=0;i<26;i++){
                        String strLetter = String.valueOf((char)('a'+i));
                        if(!letterList.contains(strLetter))
                            letterList.add(strLetter);
                    }
                // Shuffling means the word's own letters do not appear in spelling order.
                Collections.shuffle(letterList);	//先乱序，再按行分配
                LinearLayout.LayoutParams rrParams;

                // itemSize is one 44dp key plus its 1dp margins on both sides. col is how many
                // keys fit across MainApp.adInterval after two 12dp paddings. Rows are then
                // balanced: 7 keys with 6 fitting gives rows = 2 and col = 4, so rows hold 4 and 3
                // keys.
                int col,itemSize = son.getResources().getDimensionPixelSize(R.dimen.App_size_dp44) + (son.getResources().getDimensionPixelSize(R.dimen.App_size_dp1)*2);
                col = (MainApp.adInterval-son.getResources().getDimensionPixelSize(R.dimen.App_size_dp12)*2)/itemSize;
                int rows = (int)Math.ceil((double)letterList.size()/col);
                col = (int)Math.ceil((double) letterList.size() / rows);
                DtWordOwner afterTouchListener = new DtWordOwner(son,1);
                LinearLayout rowLayout=null;
                for(int i=0;i<letterList.size();i++) {
                    // A new row starts at each multiple of col; i = 0 always creates one, so
                    // rowLayout is set before the first key is added.
                    if(i%col==0){
                        rowLayout = new LinearLayout(son.mainActivity);
                        rrParams = PayUtils.configureLinearLayout(rowLayout,0,Gravity.CENTER,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        rrParams.gravity = Gravity.CENTER;
                        rowLayout.setLayoutParams(rrParams);
                        son.letterLayout.addView(rowLayout);
                    }
                    TextView key = new TextView(son.mainActivity);
                    key.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
                            son.getResources().getDimensionPixelSize(R.dimen.App_size_dp44),
                            son.getResources().getDimensionPixelSize(R.dimen.App_size_dp44)
                    );
                    keyParams.gravity = Gravity.CENTER;
                    keyParams.setMargins(son.getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                            son.getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                            son.getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                            son.getResources().getDimensionPixelSize(R.dimen.App_size_dp1)
                    );
                    key.setLayoutParams(keyParams);
                    key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    key.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    key.setText(letterList.get(i));
                    key.setTextColor(son.getResources().getColor(R.color.colorLightBlack));
                    key.setBackgroundResource(R.drawable.gradual_blue);
                    key.setOnTouchListener(afterTouchListener);
                    rowLayout.addView(key);
                }
            }
            // With newWord false this line is skipped, so the current mask text stays as it was.
            son.wordText.setText(son.wordDisplay);
        }
        // The new row is highlighted only if it is currently visible.
        View currentWord = son.getVisibleItemView(son.wordListView,son.currentWord.position);
        if(currentWord!=null){
            currentWord.setBackgroundResource(R.drawable.shape_textview_p);
            currentWord.findViewById(R.id.ivclickplay).setVisibility(View.VISIBLE);
        }
        son.currentWord.playing=true;
        String audioName;
        // Even steps play audioName. Odd steps play sentenceAudioName, falling back to audioName when
        // it is empty.
        if (son.playStep%2==0)
            audioName=son.audioBasePath+detail.audioName;
        else {
            if(TextUtils.isEmpty(detail.sentenceAudioName))
                audioName=son.audioBasePath+detail.audioName;
            else
                audioName=son.audioBasePath+detail.sentenceAudioName;
        }
        if(PayUtils.fileExists(audioName)){
            // reset() returns the player to Idle, which setDataSource requires, whatever state the
            // previous clip left it in.
            son.mediaPlayer.reset();
            try {
                son.mediaPlayer.setDataSource(audioName);
                son.mediaPlayer.prepare();
                // PlaybackParams needs API 23. It is changed only when it differs from speed/10 by
                // more than 0.01, and older devices play at normal rate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    if (Math.abs(son.mediaPlayer.getPlaybackParams().getSpeed() - (son.speed / 10F)) > 0.01)
                        son.mediaPlayer.setPlaybackParams(son.mediaPlayer.getPlaybackParams().setSpeed(son.speed / 10F));
                son.mediaPlayer.start();
            } catch (IOException e) {
                // A load failure resets the UI through pausePlayback and returns before any timer
                // is created.
                e.printStackTrace();
                pausePlayback(son);
                return;
            }
        }
        //设定计时器，显示播放进度
        son.progressTimer = new ActionTimer(son, son.mediaPlayer.getDuration()*10/son.speed, 14);
        son.progressTimer.start();
        // The list scrolls only when the word lies outside the visible range; focus is taken from
        // touch first, and then the row is selected.
        if(son.currentWord.position<son.wordListView.getFirstVisiblePosition()||son.currentWord.position>son.wordListView.getLastVisiblePosition()) {
            son.wordListView.requestFocusFromTouch();
            son.wordListView.setSelection(son.currentWord.position);
        }
        son.actionButton.setText("暂停");
    }
    /**
     * Does nothing while the activity is finishing, once stopped is set, or after the player is
     * released. currentWord is kept: only its flag and play icon are cleared, and its row
     * background stays highlighted.
     */
    public static void pausePlayback(DtWordOnline son){
        if(son.mainActivity.isFinishing()||son.stopped||son.mediaPlayer==null)
            return;
        //暂停时取消计时器和handler
        if(son.progressTimer!=null){
            son.progressTimer.cancel();
            son.progressTimer = null;
        }
        if(son.playHandler!=null){
            son.playHandler.removeCallbacksAndMessages(null);
            son.playHandler = null;
        }
        if(son.currentWord!=null){
            son.currentWord.playing=false;
            View currentWord = son.getVisibleItemView(son.wordListView,son.currentWord.position);
            if(currentWord!=null)
                currentWord.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
        }
        // pause() is valid only while the player is started, hence the check.
        if(son.mediaPlayer.isPlaying()){
            son.mediaPlayer.pause();
        }
        son.actionButton.setText("开始");
    }

    //---------- 文件下载部分 ----------//

    @Override
    public final void onScoreResult(int resultCode, String taskid, JSONArray jaResult, String msg) {
        // Counters and the bar are reset before parsing. When jaResult is null, pendingCount stays
        // 0, so 0 >= 0 closes the popup below.
        if(resultCode==33){
            //请求并接收在线单词
            pendingCount=0;
            loadedCount=0;
            loadProgress.setProgress(0);
            if(jaResult!=null){
                String word,phone,meanings,singleAudioFile,singleAudioUrl,phakeAudioFile,phakeAudioUrl;
                int wordType;
                JSONArray singleArray;
                // unitInfo is the same object as MainApp.adConfig.currentUnit, so the new list
                // stays cached there, and a later instance finds it and skips the request.
                unitInfo.m_dtwordlist = new ArrayList<>();
                for(int i=0;i<jaResult.length();i++){
                    //索引0-7依次是word,phone,meanings,sound,url,mp3,url,wordType
                    singleArray = jaResult.optJSONArray(i);
                    word = singleArray.optString(0,"");
                    phone = singleArray.optString(1,"");
                    meanings = singleArray.optString(2,"");
                    singleAudioFile = singleArray.optString(3,"");
                    singleAudioUrl = singleArray.optString(4,"");
                    phakeAudioFile = singleArray.optString(5,"");
                    phakeAudioUrl = singleArray.optString(6,"");
                    wordType = singleArray.optInt(7,0);

                    BookDetail singleWord = new BookDetail();
                    singleWord.word = word;
                    singleWord.phonetic = phone;
                    singleWord.meaning = meanings;
                    singleWord.audioName = singleAudioFile;
                    singleWord.audioUrl = singleAudioUrl;
                    singleWord.sentenceAudioName = phakeAudioFile;
                    singleWord.sentenceAudioUrl = phakeAudioUrl;
                    singleWord.wordType = wordType;
                    unitInfo.m_dtwordlist.add(singleWord);
                    // A download is queued only when the URL is longer than 2 characters, the name
                    // is not already listed and it resolves inside the audio directory; the file
                    // is saved to audioBasePath plus its name.
                    if(singleAudioUrl.length()>2&&!downloadedFiles.contains(singleAudioFile)&&isInsideAudioBase(singleAudioFile)){
                        String[] param = new String[]{
                                singleAudioUrl,
                                PayUtils.appendTwoStrings(new StringBuilder(),audioBasePath,singleAudioFile)
                        };
                        pendingCount++;
                        // Downloads run on ApiRequestTask.cachedThreadPool. loadedCount is not changed in
                        // this method.
                        new BackgroundTask(0,new DownloadCallback(13,this)).executeOnExecutor(ApiRequestTask.cachedThreadPool,param);
                        downloadedFiles.add(singleAudioFile);
                    }
                    if(phakeAudioUrl.length()>2&&!downloadedFiles.contains(phakeAudioFile)&&isInsideAudioBase(phakeAudioFile)){
                        String[] param = new String[]{
                                phakeAudioUrl,
                                PayUtils.appendTwoStrings(new StringBuilder(),audioBasePath,phakeAudioFile)
                        };
                        pendingCount++;
                        new BackgroundTask(0,new DownloadCallback(13,this)).executeOnExecutor(ApiRequestTask.cachedThreadPool,param);
                        downloadedFiles.add(phakeAudioFile);
                    }

                }
                // The list is built after every entry is parsed, while the downloads may still be
                // running.
                buildWordList();
            }
            // The maximum is set only after the loop; when downloads are still pending, the popup
            // stays open here.
            loadProgress.setMax(pendingCount);
            if(loadedCount>=pendingCount&&popup!=null){
                popup.dismiss();
                popup = null;
            }
        }
    }

    //---------- 文件下载结束 ----------//

    //---------- 辅助方法 ----------//

    //判断音频文件名是否位于本地音频目录之内
    private boolean isInsideAudioBase(String fileName) {
        // Both paths are made canonical so that "." and ".." parts are resolved before the
        // comparison.
        try {
            File base = new File(audioBasePath).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            // The separator suffix requires the target to lie strictly below the base: "a.mp3" and
            // "sub/a.mp3" pass, while "../x.mp3" resolves outside and fails.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    //获取指定position的View(ListView.getChildAt超出可视范围返回null)
    public final View getVisibleItemView(ListView listView ,int position) {
        if(listView == null)
            return null;
        // Child views exist only for visible rows, indexed from the first visible one: with rows
        // 10..15 on screen, position 12 is child 2.
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();

        if(position >= firstPosition && position <= lastPosition) {
            return listView.getChildAt(position - firstPosition);
        } else {
            return null;
        }
    }
}
