/*
 * Runs a textbook unit's sentence-by-sentence study screen: it shows one section of sentences at a
 * time, plays each sentence's slice of the book audio (or the user's own recording), and shows
 * pronunciation scores with up to five shields. On view creation it either reuses the unit's
 * cached sentence list or requests it from the server; onScoreResult then parses the rows, queues
 * missing audio downloads and fills both unitInfo.m_textlist and the visible sentenceList.
 * Playback goes through playSentenceAt, which calls getAudioPath, then setupTimeDisplay, then
 * startPlayback; stopPlayback undoes the UI state. Timers, the player, the recorder and the popup
 * are all shared fields that onDestroyView releases.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.cztbkt.columns.ganhuo.BackClickListener6;
import com.renrovel.cztbkt.userdata.BookInfo.UnitInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.click.ItemClickListener;
import org.json.JSONArray;
import app.model.PracticeConfig;
import app.alipay.ActionTimer;
import app.util.PayUtils;

public class TextbookMain extends ImageFragment {
    /**
     * Captured once in the constructor from MainApp.adConfig.currentUnit, so later changes to the
     * current unit do not affect this fragment.
     */
    public final UnitInfo unitInfo;// 当前单元信息

    public TextView sectionTitleText;
    public ProgressBar scoreProgress;
    public ListView sentenceListView;
    public Button prevSectionButton;
    public Button nextSectionButton;
    public TextbookAdapter sentenceAdapter;
    /**
     * Holds only the sentences of the section on screen; the entries are the same PracticeConfig
     * objects stored in unitInfo.m_textlist, so flags set here are visible through both lists.
     */
    public ArrayList sentenceList;
    public ImageButton playAudioButton;

    public ProgressBar loadingProgress;
    public ActionTimer playTimer;
    public DelayedActionTimer autoPlayTimer;
    public ImageView currentPlayingView;
    public MediaPlayer player;// 播放器
    /**
     * File names already present in audioBaseDir, plus names queued for download in onScoreResult,
     * so the same file is not fetched twice.
     */
    public ArrayList loadedUrls;
    public String audioBaseDir;
    public LinearLayout pronunLayout;
    public Button pronunButton;
    public TextView pronunText;
    public ImageView recordImage;
    public ImageView playRecordImage;
    public TextView scoreText;
    public LinearLayout shieldLayout;
    public ImageView shield1Image;
    public ImageView shield2Image;
    public ImageView shield3Image;
    public ImageView shield4Image;
    public ImageView shield5Image;

    public AudioRecorder audioRecorder;
    public TextView progressText;
    public TextView endTimeText;
    public SeekBar audioSeekBar;
    public TextView startTimeText;
    public TrackClickListener pageListener;
    public TextWordClickListener progressListener;
    public ItemCheckListener audioHelper;

    public int selectedPosition;// 标记当前查看的录音位置
    public boolean isSpeaking;// 标记是否正在播放
    /**
     * -1 means no sentence has been played in the current section; reset to -1 on every section
     * change.
     */
    public int currentSentenceIndex;// 当前播放中的句子在列表中的索引
    /**
     * Lets playSentenceAt skip reset/prepare when the next sentence uses the same audio file.
     */
    public String currentAudioPath;// 播放器当前加载的音频文件路径
    public boolean isScored;// 标记是否打分
    /**
     * Incremented by downloadAudio for each queued file and used as the loading bar's maximum.
     */
    public int totalCount;// 需要加载的音频下载数量
    public int loadedCount;// 已经下载的音频数量

    public int startMs;// 音频播放的开始时间（毫秒）
    /**
     * For the book audio this is the sentence slice length; for a whole-file recording it is the
     * player's duration; it also becomes the seek bar maximum.
     */
    public int durationMs; // 当前正在播放的音频的总时间长度（毫秒）

    /**
     * Speed in tenths: 10 plays at 1.0x, 15 at 1.5x.
     */
    public int textSpeed;
    public int readTimeSeconds;
    public int textDisplayMode;
    public int loopMode;
    /**
     * Recording length in seconds computed by showSentenceScore, clamped to the range 2 to 60.
     */
    public int scoreSeconds;

    // 设置参数
    public boolean originalSound;
    public boolean showDetail;
    public boolean hideDetail;
    public boolean sectionIndex;
    public boolean continueReading;

    public int pendingCount;

    public TextbookMain() {
        unitInfo = MainApp.adConfig.currentUnit;
    }

    /**
     * Fills the scoring panel for one sentence: the title, the recording length, the score text
     * and shields, and the play-recording icon. It reads player.getDuration(), so the player must
     * already hold a prepared source when the sentence has no end time.
     */
    public static void showSentenceScore(TextbookMain fragment, PracticeConfig config) {
        fragment.pronunText.setText(config.scoreTitle);
        fragment.selectedPosition = config.audioIndex;
        fragment.isScored = config.score > 0;
        fragment.recordImage.setImageLevel(1);
        // 根据句子的时长计算朗读时间（秒）
        double endSec = config.endSec;
        // With no start or end time the whole file is read, so its length comes from the player.
        // Worked number: endSec 3.2 and startSec 1.0 give round(2.2 + 0.5) = 3 seconds.
        if (endSec < 0.001 && config.startSec < 0.001) {
            fragment.scoreSeconds = (int) Math.round(fragment.player.getDuration() / 1000.0 + 0.5);
        } else if (endSec < 0.001) {
            fragment.scoreSeconds = (int) Math.round(fragment.player.getDuration() / 1000.0 - config.startSec + 0.5);
        } else {
            fragment.scoreSeconds = (int) Math.round(endSec - config.startSec + 0.5);
        }
        // readTimeSeconds (default 1) is added as extra time; in the example, 3 + 1 = 4, which
        // lies inside the 2 to 60 clamp.
        int seconds = fragment.scoreSeconds + fragment.readTimeSeconds;
        fragment.scoreSeconds = seconds;
        if (seconds < 2) {
            fragment.scoreSeconds = 2;
        } else if (seconds > 60) {
            fragment.scoreSeconds = 60;
        }
        fragment.scoreProgress.setVisibility(View.INVISIBLE);
        // A sentence whose score is 0 or below is never scored; its shields are shown empty.
        if (!fragment.isScored) {
            fragment.resetShields();
            fragment.scoreText.setText("本句不打分。");
        } else if (config.starCount >= 0) {
            String scoreLine = PayUtils.concatToBuilder("得分：".concat(config.scoreValue), " ")
                    .append(config.scoreComment).toString();
            fragment.scoreText.setText(scoreLine);
            fragment.shieldLayout.setVisibility(View.VISIBLE);
            // Each shield is filled when starCount reaches its position. For example, starCount 3
            // fills shields one to three and leaves four and five empty.
            if (config.starCount >= 1) {
                fragment.shield1Image.setImageResource(R.drawable.ic_shield_full_d);
            } else {
                fragment.shield1Image.setImageResource(R.drawable.ic_shield_full_u);
            }
            if (config.starCount >= 2) {
                fragment.shield2Image.setImageResource(R.drawable.ic_shield_full_d);
            } else {
                fragment.shield2Image.setImageResource(R.drawable.ic_shield_full_u);
            }
            if (config.starCount >= 3) {
                fragment.shield3Image.setImageResource(R.drawable.ic_shield_full_d);
            } else {
                fragment.shield3Image.setImageResource(R.drawable.ic_shield_full_u);
            }
            if (config.starCount >= 4) {
                fragment.shield4Image.setImageResource(R.drawable.ic_shield_full_d);
            } else {
                fragment.shield4Image.setImageResource(R.drawable.ic_shield_full_u);
            }
            if (config.starCount >= 5) {
                fragment.shield5Image.setImageResource(R.drawable.ic_shield_full_d);
            } else {
                fragment.shield5Image.setImageResource(R.drawable.ic_shield_full_u);
            }
        } else {
            fragment.resetShields();
            fragment.scoreText.setText("");
        }
        // 有录音文件时显示播放录音图标
        String recordPath = PayUtils.appendIntAndString(new StringBuilder().append(fragment.audioBaseDir)
                .append(MainApp.settings.userId).append("_"), fragment.selectedPosition, ".wav");
        File recordFile = new File(recordPath);
        // Only a regular file with at least one byte counts as a recording; an empty file leaves
        // the icon at level 0.
        if (recordFile.exists() && recordFile.isFile() && recordFile.length() > 0L) {
            fragment.playRecordImage.setImageLevel(1);
            return;
        }
        fragment.playRecordImage.setImageLevel(0);
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Sets imageTag before the view is inflated.
        imageTag = "TextbookMain";
        return paramLayoutInflater.inflate(R.layout.fragment_textbookmain, paramViewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }

        // The player is released and set to null, so any later playback call on this instance
        // needs a new MediaPlayer.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        // Clears the playing flag on the shared PracticeConfig; the object lives on in
        // unitInfo.m_textlist after this view is gone.
        if (currentSentenceIndex >= 0 && currentSentenceIndex < sentenceList.size()) {
            PracticeConfig config0 = (PracticeConfig) sentenceList.get(currentSentenceIndex);
            if (config0 != null && config0.isPlaying) {
                config0.isPlaying = false;
            }
        }
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
            autoPlayTimer = null;
        }
    }

    @Override
    public final void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        mainActivity.setTitles("课文详解", unitInfo.unitname);
        sentenceListView = rootView.findViewById(R.id.lvSentancelist);
        prevSectionButton = rootView.findViewById(R.id.btPreSection);
        nextSectionButton = rootView.findViewById(R.id.btNextSection);
        sectionTitleText = rootView.findViewById(R.id.tvSectionTitle);
        shieldLayout = rootView.findViewById(R.id.llShield);
        pronunLayout = rootView.findViewById(R.id.llPronun);
        pronunButton = rootView.findViewById(R.id.btPronun);
        pronunText = rootView.findViewById(R.id.tvPronunText);
        recordImage = rootView.findViewById(R.id.ivRecord);
        playRecordImage = rootView.findViewById(R.id.ivPlayrecord);
        scoreText = rootView.findViewById(R.id.tvScore);
        shield1Image = rootView.findViewById(R.id.ivShield1);
        shield2Image = rootView.findViewById(R.id.ivShield2);
        shield3Image = rootView.findViewById(R.id.ivShield3);
        shield4Image = rootView.findViewById(R.id.ivShield4);
        shield5Image = rootView.findViewById(R.id.ivShield5);
        scoreProgress = rootView.findViewById(R.id.pbGetscore);
        playAudioButton = rootView.findViewById(R.id.ibtPalyAudio);
        progressText = rootView.findViewById(R.id.tvProgress);
        endTimeText = rootView.findViewById(R.id.tvEnd);
        audioSeekBar = rootView.findViewById(R.id.sbAudio);
        startTimeText = rootView.findViewById(R.id.tvStart);
        TextView titleText = rootView.findViewById(R.id.tvTitle);
        ImageButton prevItemButton = rootView.findViewById(R.id.ibtPrevious);
        ImageButton nextItemButton = rootView.findViewById(R.id.ibtNext);
        LinearLayout linearLayout0 = rootView.findViewById(R.id.llRecord);
        LinearLayout linearLayout1 = rootView.findViewById(R.id.llPlayrecord);
        // 初始化成员变量值
        durationMs = 0;
        startMs = 0;
        currentSentenceIndex = -1;
        selectedPosition = -1;
        currentPlayingView = null;
        pageListener = new TrackClickListener(this);
        progressListener = new TextWordClickListener(this);
        audioHelper = new ItemCheckListener(this);
        // One player is reused for every sentence; playSentenceAt resets it only when the audio
        // file changes.
        player = new MediaPlayer();// 播放器

        // The Boolean tag is read by getAudioPath with an unboxing cast, so it must be set before
        // any sentence can be played.
        pronunButton.setTag(false);
        pronunLayout.setVisibility(View.GONE);
        scoreProgress.setVisibility(View.INVISIBLE);
        titleText.setText(unitInfo.unittitle);
        // 获得audio目录下音频文件的文件名称列表
        audioBaseDir = PayUtils.appendIntAndString(new StringBuilder()
                .append(MainApp.filesDirPath)
                .append("/book"), MainApp.adConfig.bookId, "/audio/");
        // Snapshot of the files already on disk. onScoreResult compares it with each sentence's
        // audio names to decide what to download.
        loadedUrls = AppUtils.listFileNames(audioBaseDir);
        // 显示设置窗口
        final Button btSetting = rootView.findViewById(R.id.btSettings);
        btSetting.setOnClickListener(new BaseFragment(this, btSetting));
        // 读取设置参数
        loadPreferences();
        pronunButton.setOnClickListener(new LoginClickListener(this));
        linearLayout0.setOnClickListener(new RecordClickListener(this));
        linearLayout1.setOnClickListener(new PronunPlayClickListener(this));
        sentenceListView.setOnItemClickListener(new ItemClickListener(20, this));
        playAudioButton.setOnClickListener(new PlayClickListener(this));
        audioSeekBar.setOnSeekBarChangeListener(new BackClickListener6(4, this));
        prevSectionButton.setOnClickListener(new PrevPageClickListener(this));
        nextSectionButton.setOnClickListener(new ResetClickListener(this));
        audioSeekBar.setOnTouchListener(new PlayHolder(6, this));
        prevItemButton.setOnClickListener(new PrevItemClickListener(this));
        nextItemButton.setOnClickListener(new MenuClickListener(this));

        sentenceList = new ArrayList<>();
        // With no cached sentences, a non-blocking loading popup is shown and the list is
        // requested. The section buttons stay hidden until onScoreResult fills the list.
        if (unitInfo.m_textlist == null || unitInfo.m_textlist.size() == 0) {
            // 显示等待窗口
            PopupWindow popupWindow = new PopupWindow();
            popup = popupWindow;
            popup.setHeight(-2);
            popup.setWidth(-2);
            popup.setFocusable(false);// 不获取焦点
            popup.setOutsideTouchable(false);// 点击弹窗外区域不会消失
            popup.setTouchable(false);// 弹窗本身不消耗触摸事件
            // 加载布局
            View loading = View.inflate(getActivity(), R.layout.popwindow_loading, null);
            loadingProgress = loading.findViewById(R.id.pbLoading);
            loadingProgress.setProgress(0);
            popup.setContentView(loading);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // 从服务器端读取课文数据
            unitInfo.m_textlist = new ArrayList<>();
            ApiRequestTask requestTask = new ApiRequestTask(mainActivity);
            HashMap params = PayUtils.singletonMapPair("funcid", String.valueOf(118), "marketid", "E"
            );
            params.put("bookid", MainApp.adConfig.bookId + "");
            params.put("unitid", MainApp.adConfig.currentUnit._id + "");
            requestTask.addCommonParams(params);
            requestTask.requestMode = 1;
            requestTask.url = "https://api.example/v3/bookdata/sentancelist2";
            requestTask.executeOnExecutor(ApiRequestTask.cachedThreadPool);
            sectionTitleText.setVisibility(View.GONE);
            prevSectionButton.setVisibility(View.INVISIBLE);
            nextSectionButton.setVisibility(View.INVISIBLE);
        } else {
            // 加载第一节的句子
            String lastSectionTitle;
            String sectionTitle2;
            int currSectionNo;
            lastSectionTitle = "";
            currSectionNo = -1;
            // Collects every cached entry whose sectionNo equals the first entry's, wherever it
            // sits in the list. The title is taken from that first entry.
            for (int i = 0; i < unitInfo.m_textlist.size(); i++) {
                PracticeConfig tmp = unitInfo.m_textlist.get(i);
                if (currSectionNo == -1) {
                    currSectionNo = tmp.sectionNo;
                    lastSectionTitle = tmp.sectionTitle;
                }
                if (currSectionNo == tmp.sectionNo) {
                    sentenceList.add(tmp);
                }
            }
            // Section numbers of 0 or below mean the unit has no sections, so the section bar is
            // hidden. A blank title falls back to "Section " plus the number, e.g. "Section 2".
            if (currSectionNo > 0) {
                if (lastSectionTitle.trim().length() <= 0) {
                    lastSectionTitle = "Section " + currSectionNo;
                }
                sectionTitle2 = lastSectionTitle;
                sectionTitleText.setVisibility(View.VISIBLE);
                prevSectionButton.setVisibility(View.INVISIBLE);
                nextSectionButton.setVisibility(View.VISIBLE);
                sectionTitleText.setText(sectionTitle2);
            } else {
                sectionTitleText.setVisibility(View.GONE);
                prevSectionButton.setVisibility(View.INVISIBLE);
                nextSectionButton.setVisibility(View.INVISIBLE);
            }
        }
        sentenceAdapter = new TextbookAdapter(this, mainActivity, sentenceList);
        sentenceListView.setAdapter(sentenceAdapter);
        // loopMode 2 is the play-all-in-order mode, per the preference read in loadPreferences;
        // the runnable is posted 500 ms later, after the adapter is in place.
        if (loopMode == 2) {// 顺序播放全部

            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.postDelayed(new TextbookRunnable(TextbookMain.this, 0), 500);
        }
        //将已经学习过的标记记录下来
        SharedPreferences.Editor editor = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        // The key includes the activity's menu position, so each menu entry keeps its own
        // last-studied message.
        editor.putString("ItemStudied" + mainActivity.menuPosition, "您学习了 " + unitInfo.unittitle + " 的课文。");
        editor.apply();
    }

    /**
     * Reads the reading options from the same private preferences file that onViewCreated writes.
     * Defaults: speed 10 (1.0x), one extra reading second, display mode 0, loop mode 0, original
     * sound off, details shown, continuous reading on.
     */
    public final void loadPreferences() {
        SharedPreferences prefs = mainActivity.getApplicationContext().
                getSharedPreferences("WSCZYYTBKTFiles",
                        Context.MODE_PRIVATE);
        //读取数据，后面是默认值
        textSpeed = prefs.getInt("TextSpeed", 10);
        readTimeSeconds = prefs.getInt("ReadTime", 1);
        textDisplayMode = prefs.getInt("ShowTextMode", 0);
        loopMode = prefs.getInt("LoopMode", 0);
        originalSound = prefs.getBoolean("OriginalSound", false);
        showDetail = prefs.getBoolean("ShowTextDetail", true);
        continueReading = prefs.getBoolean("ReadTextContinue", true);
    }

    /**
     * Sets startMs and durationMs for a sentence slice, resets the time labels and seek bar, and
     * returns durationMs, which playSentenceAt passes on as the playback length.
     */
    public final int setupTimeDisplay(double start, double end) {
        startMs = (int) (start * 1000);
        // An end time at or near zero means "to the end of the file", so the length is the
        // player's duration minus the start; the player must already be prepared.
        if (end > 0.001) {
            durationMs = (int) ((end - start) * 1000);
        } else {
            durationMs = player.getDuration() - startMs;
        }

        startTimeText.setText("0:00.000");
        progressText.setText("0:00.000");

        // Splits milliseconds into m:ss.mmm. For example, 65432 gives 1 minute, 5 seconds and 432
        // ms, shown as "1:05.432".
        int minutes = durationMs / 1000 / 60;
        int seconds = durationMs / 1000 - minutes * 60;
        int milliseconds = durationMs % 1000;
        String endTimeText = String.format(Locale.CHINESE, "%d:%02d.%03d",
                minutes, seconds, milliseconds);
        this.endTimeText.setText(endTimeText);
        audioSeekBar.setMax(durationMs);
        audioSeekBar.setProgress(0);
        return durationMs;
    }

    /**
     * Starts the player at the chosen speed and replaces any running timers with a new playTimer.
     * A length of 0 or below, such as an empty slice, starts nothing.
     */
    public final void startPlayback(long delayMs) {
        if (delayMs <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {// 设置倍速播放
            // Playback speed needs API 23 or later. It is changed only when it differs from
            // textSpeed/10 by more than 0.01, so repeated calls do not reset the parameters.
            if (Math.abs(player.getPlaybackParams().getSpeed() - (float) textSpeed / 10) > 0.01) {
                player.setPlaybackParams(player.getPlaybackParams().setSpeed((float) textSpeed / 10));
            }
        }
        player.start();
        playAudioButton.setImageResource(R.drawable.ic_pause);
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
            autoPlayTimer = null;
        }
        // The timer length is divided by the playback speed, so it matches wall-clock time. Worked
        // number: a 3000 ms slice at textSpeed 15 runs for 3000 * 10 / 15 = 2000 ms.
        playTimer = new ActionTimer(this, delayMs * 10 / textSpeed, 11);
        playTimer.start();
    }

    /**
     * Pauses rather than stops the player, so its data source stays prepared and currentAudioPath
     * remains valid for the next playSentenceAt.
     */
    public final void stopPlayback() {
        if (playTimer != null) {// 关闭进度显示
            playTimer.cancel();
            playTimer = null;
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }

        playAudioButton.setImageResource(R.drawable.ic_bottom_play);
        // currentPlayingView carries a file path in its tag. If that path is null or shorter than
        // 3 characters the method returns here, before the sentence's playing flag is cleared
        // below.
        if (currentPlayingView != null) {
            String audioPath = (String) currentPlayingView.getTag();
            if (audioPath == null || audioPath.length() < 3) {
                return;
            }
            File audioFile = new File(audioPath);
            if (audioFile.exists() && audioFile.isFile() && audioFile.length() > 0) {
                currentPlayingView.setImageLevel(1);
            }
        }

        // The adapter is refreshed only when a flag actually changed, which avoids redrawing the
        // list on every stop.
        if (currentSentenceIndex >= 0 && currentSentenceIndex < sentenceList.size()) {
            PracticeConfig config = (PracticeConfig) sentenceList.get(currentSentenceIndex);
            if (config != null && config.isPlaying) {
                config.isPlaying = false;
                sentenceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows all five shields in their empty state.
     */
    public final void resetShields() {
        shield1Image.setImageResource(R.drawable.ic_shield_full_u);
        shield2Image.setImageResource(R.drawable.ic_shield_full_u);
        shield3Image.setImageResource(R.drawable.ic_shield_full_u);
        shield4Image.setImageResource(R.drawable.ic_shield_full_u);
        shield5Image.setImageResource(R.drawable.ic_shield_full_u);
        shieldLayout.setVisibility(View.VISIBLE);
    }

    // 显示下一节的课文句子
    public static void showNextSentencePage(TextbookMain fragment) {
        // Nothing happens on an empty section. Otherwise playback is stopped before the list is
        // replaced.
        if (fragment.sentenceList == null || fragment.sentenceList.size() == 0) {
            return;
        }
        fragment.stopPlayback();
        UnitInfo unitInfo = fragment.unitInfo;
        int currentSectionNo = -1;// 当前节编号
        // 计算下一节第一个句子的位置
        String currentSectionTitle = "";
        PracticeConfig lastConfig = (PracticeConfig) fragment.sentenceList.get(0);
        // The next section starts right after the current one in unitInfo.m_textlist. For example,
        // a current section at globalIndex 0 with 5 sentences means the next starts at index 5;
        // past the end, nothing changes.
        int sectionIndex = lastConfig.globalIndex;
        sectionIndex += fragment.sentenceList.size();
        if (sectionIndex < unitInfo.m_textlist.size()) {
            // 清空句子列表
            fragment.sentenceList.clear();
            fragment.sentenceList.trimToSize();
            // 开始添加接下来的句子
            for (int i = sectionIndex; i < unitInfo.m_textlist.size(); ++i) {
                PracticeConfig tmp = unitInfo.m_textlist.get(i);
                // Display settings are copied onto each entry as it enters the visible list, so
                // changed preferences take effect on the next section.
                tmp.showDetail = fragment.showDetail;
                tmp.textDisplayMode = fragment.textDisplayMode;
                if (currentSectionNo == -1) {
                    currentSectionNo = tmp.sectionNo;
                    currentSectionTitle = tmp.sectionTitle;
                }
                // Unlike the first-section load, this loop stops at the first sentence of a
                // different section, so it takes one contiguous run.
                if (currentSectionNo != tmp.sectionNo) {
                    break;
                }
                // 将当前句子添加到列表尾部
                fragment.sentenceList.add(tmp);
            }
            // 显示节标题
            fragment.sectionTitleText.setText(currentSectionTitle);
            fragment.prevSectionButton.setVisibility(View.VISIBLE);
            // The next button hides when this section reaches the end of the unit; for example, 5
            // + 4 >= 9 hides it.
            if ((sectionIndex + fragment.sentenceList.size()) >= unitInfo.m_textlist.size()) {
                fragment.nextSectionButton.setVisibility(View.INVISIBLE);
            } else {
                fragment.nextSectionButton.setVisibility(View.VISIBLE);
            }
            // Indices from the old section would point at the wrong rows, so the playing and
            // selected positions are cleared.
            fragment.currentSentenceIndex = -1;
            fragment.selectedPosition = -1;
            fragment.currentPlayingView = null;
            // 刷新列表
            fragment.sentenceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Plays the sentence at the given row of the visible section. A negative index does nothing;
     * an index past the end only invalidates the adapter.
     */
    public static void playSentenceAt(TextbookMain paramFragment, int paramInt) {
        if (paramInt < 0) {
            return;
        } else if (paramInt >= paramFragment.sentenceList.size()) {
            paramFragment.sentenceAdapter.notifyDataSetInvalidated();
        } else {
            paramFragment.sentenceAdapter.selectedPosition = paramInt;
            PracticeConfig config = (PracticeConfig) paramFragment.sentenceList.get(paramInt);
            if (config != null) { // 播放句子在开始和终止时间之间的音频
                // getAudioPath also sets currentStart/currentEnd: the book slice times, or 0 and 0
                // for a whole-file recording. If the chosen file is missing, nothing plays.
                String path = paramFragment.getAudioPath(config);
                if (!PayUtils.fileExists(path)) {
                    return;
                }
                // 播放句子时不再更新录音图标状态
                paramFragment.currentPlayingView = null;
                // The player is re-prepared only when the file changes. A failed prepare clears
                // currentAudioPath, so the next call tries again instead of trusting a half-set
                // player.
                if (!path.equals(paramFragment.currentAudioPath)) {
                    paramFragment.player.reset();
                    try {
                        paramFragment.currentAudioPath = path;
                        paramFragment.player.setDataSource(path);
                        paramFragment.player.prepare();
                    } catch (IOException localIOException) {
                        localIOException.printStackTrace();
                        paramFragment.currentAudioPath = null;
                        return;
                    }
                }
                paramFragment.currentSentenceIndex = paramInt;
                config.isPlaying = true;
                paramFragment.isSpeaking = true;
                // Seeks before setupTimeDisplay, whose "to end of file" case needs the prepared
                // player's duration.
                paramFragment.player.seekTo((int) (config.currentStart * 1000));
                int delayMs = paramFragment.setupTimeDisplay(config.currentStart, config.currentEnd);
                paramFragment.startPlayback(delayMs);
            }
        }
    }

    @Override
    public final void onScoreResult(int funcId, final String errmsg, final JSONArray jsonArr, String rawJson) {
        if (funcId == 118) {
            totalCount = 0;
            loadedCount = 0;
            loadingProgress.setProgress(0);
            int currSectionNo = -1;
            String currSectionTitle = "";
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); ++i) {
                    JSONArray sentence = jsonArr.optJSONArray(i);
                    // A first column of 0 or below, or a missing one, is treated as no access to
                    // the unit. The user is told, the popup is closed and the app goes home
                    // without keeping the remaining rows.
                    if (sentence.optInt(0, -1) <= 0) {
                        Toast.makeText(mainActivity, "无法读取单元信息，请检查您是否已购买本书。", Toast.LENGTH_SHORT).show();
                        if (popup != null) {
                            popup.dismiss();
                            popup = null;
                        }
                        mainActivity.navController.navigate(R.id.id_home);
                        return;
                    }
                    int audioIndex = sentence.optInt(0, 0);
                    int sectionNo = sentence.optInt(1, 0);
                    String sectionTitle = sentence.optString(2, "");
                    String audioFileName = sentence.optString(3, "");
                    String audioUrl = sentence.optString(4, "");
                    String scoreTitle = sentence.optString(5, "");
                    String text6 = sentence.optString(6, "");
                    double startSec = sentence.optDouble(7, 0);
                    double endSec = sentence.optDouble(8, 0);
                    String text9 = sentence.optString(9, "");
                    String text10 = sentence.optString(10, "");
                    String text11 = sentence.optString(11, "");
                    int score = sentence.optInt(12, 0);
                    String text13 = sentence.optString(13, "");
                    String text14 = sentence.optString(14, "");
                    String text15 = sentence.optString(15, "");
                    int int16 = sentence.optInt(16, 0);
                    int int17 = sentence.optInt(17, 0);
                    int int18 = sentence.optInt(18, 0);
                    String text19 = sentence.optString(19, "");
                    String text20 = sentence.optString(20, "");
                    String text21 = sentence.optString(21, "");
                    String text22 = sentence.optString(22, "");
                    String text23 = sentence.optString(23, "");
                    String text24 = sentence.optString(24, "");
                    String text25 = sentence.optString(25, "");
                    String text26 = sentence.optString(26, "");
                    String text27 = sentence.optString(27, "");
                    String text28 = sentence.optString(28, "");
                    String text29 = sentence.optString(29, "");
                    String text30 = sentence.optString(30, "");
                    String text31 = sentence.optString(31, "");
                    String text32 = sentence.optString(32, "");
                    String text33 = sentence.optString(33, "");
                    String text34 = sentence.optString(34, "");
                    String text35 = sentence.optString(35, "");
                    String text36 = sentence.optString(36, "");
                    String text37 = sentence.optString(37, "");
                    String text39 = sentence.optString(39, "");
                    String text40 = sentence.optString(40, "");
                    String text41 = sentence.optString(41, "");
                    String text42 = sentence.optString(42, "");
                    String text43 = sentence.optString(43, "");
                    String text44 = sentence.optString(44, "");
                    // Each row's columns map to fixed fields. Column 37 is the sentence text,
                    // column 6 the translation, and columns 19-24, 25-30 and 31-36 hold the three
                    // words, with the word index and extra fields in 16-18 and 39-44. Column 38 is
                    // not read.
                    PracticeConfig config = new PracticeConfig();
                    config.isPlaying = false;
                    // Score fields start empty, with starCount -1, so showSentenceScore shows no
                    // score until one is set.
                    config.starCount = -1;
                    config.scoreValue = "";
                    config.scoreComment = "";
                    config.currentStart = 0;
                    config.currentEnd = 0;
                    config.audioIndex = audioIndex;
                    config.sectionNo = sectionNo;
                    config.sectionTitle = sectionTitle;
                    config.audioFileName = audioFileName;
                    config.scoreTitle = scoreTitle;
                    config.sentence = text37;
                    config.translation = text6;
                    config.startSec = startSec;
                    config.endSec = endSec;
                    config.pattern = text9;
                    config.sentanceExample = text10;
                    config.analysis = text11;
                    config.score = score;
                    config.highlight1 = text13;
                    config.highlight2 = text14;
                    config.highlight3 = text15;
                    config.word1 = text19;
                    config.phonetic1 = text20;
                    config.explain1 = text21;
                    config.audio1 = text22;
                    config.examples1 = text24;
                    config.index1 = int16;
                    config.mnemonic1 = text39;
                    config.wordForm1 = text40;
                    config.word2 = text25;
                    config.phonetic2 = text26;
                    config.explain2 = text27;
                    config.audio2 = text28;
                    config.examples2 = text30;
                    config.index2 = int17;
                    config.mnemonic2 = text41;
                    config.wordForm2 = text42;
                    config.word3 = text31;
                    config.phonetic3 = text32;
                    config.explain3 = text33;
                    config.audio3 = text34;
                    config.examples3 = text36;
                    config.index3 = int18;
                    config.mnemonic3 = text43;
                    config.wordForm3 = text44;
                    config.showDetail = showDetail;
                    config.textDisplayMode = textDisplayMode;
                    // 下载本地还没有的音频文件
                    if (audioUrl.length() > 2 && !loadedUrls.contains(audioFileName)
                            && isInAudioDir(audioFileName)) {
                        downloadAudio(audioUrl, audioBaseDir + audioFileName);
                        loadedUrls.add(audioFileName);
                    }
                    if (text23.length() > 2 && !loadedUrls.contains(text22)
                            && isInAudioDir(text22)) {
                        downloadAudio(text23, audioBaseDir + text22);
                        loadedUrls.add(text22);
                    }
                    if (text29.length() > 2 && !loadedUrls.contains(text28)
                            && isInAudioDir(text28)) {
                        downloadAudio(text29, audioBaseDir + text28);
                        loadedUrls.add(text28);
                    }
                    if (text35.length() > 2 && !loadedUrls.contains(text34)
                            && isInAudioDir(text34)) {
                        downloadAudio(text35, audioBaseDir + text34);
                        loadedUrls.add(text34);
                    }
                    // 将句子对象添加到列表
                    config.globalIndex = unitInfo.m_textlist.size();
                    unitInfo.m_textlist.add(config);
                    // 只显示第一节的句子
                    if (currSectionNo == -1) {
                        currSectionNo = sectionNo;
                        currSectionTitle = sectionTitle;
                    }
                    if (currSectionNo == sectionNo) {
                        sentenceList.add(config);
                    }
                }
            }
            // 显示节标题
            if (currSectionNo > 0) {
                if (currSectionTitle.trim().length() <= 0) {
                    currSectionTitle = "Section " + currSectionNo;
                }
                sectionTitleText.setVisibility(View.VISIBLE);
                prevSectionButton.setVisibility(View.INVISIBLE);
                nextSectionButton.setVisibility(View.VISIBLE);
                sectionTitleText.setText(currSectionTitle);
            } else {
                sectionTitleText.setVisibility(View.GONE);
                prevSectionButton.setVisibility(View.INVISIBLE);
                nextSectionButton.setVisibility(View.INVISIBLE);
            }
            // totalCount now holds every queued download, so the loading bar's maximum is set only
            // after the loop.
            loadingProgress.setMax(totalCount);
            sentenceAdapter.notifyDataSetChanged(); // 通知适配器数据变化了
            if (loopMode == 2) { //顺序播放全部
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.postDelayed(new TextbookRunnable(this, 1), 500);
            }
            // When no download was queued both counts are 0, so this branch posts right away, with
            // a 200 ms delay.
            if (loadedCount >= totalCount) {
                sentenceListView.postDelayed(new TextbookRunnable(this, 2), 200);
            }
        } else if (funcId == 119) {
            // A missing array or missing first row shows nothing.
            JSONArray oneWord = jsonArr == null ? null : jsonArr.optJSONArray(0);
            if (oneWord != null) {
                OneWordDialog wordDialog = new OneWordDialog(mainActivity, oneWord);
                final Dialog dialog = wordDialog.dialog;
                // 检查对话框是否已经创建成功
                if (dialog != null && dialog.getWindow() != null) {
                    // 设置对话框布局
                    dialog.getWindow().setContentView(wordDialog.rootView);
                    // The window is sized to 95% of MainApp.adInterval wide and 90% of
                    // MainApp.debugEnabled high.
                    dialog.getWindow().setLayout(
                            (int) (MainApp.adInterval * 0.95),
                            (int) (MainApp.debugEnabled * 0.90));
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Resolves both paths in canonical form and requires the target to start with the directory
     * plus a separator. A name such as "../x" that resolves outside the directory is rejected, and
     * a resolution error also returns false.
     */
    private boolean isInAudioDir(String fileName) {
        try {
            String base = new File(audioBaseDir).getCanonicalPath() + File.separator;
            return new File(audioBaseDir + fileName).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Counts the download in totalCount before starting it, so the loading bar's maximum includes
     * it. The BackgroundTask receives the URL and the target path as its two arguments.
     */
    public final void downloadAudio(String url, String path) {
        ++totalCount;
        new BackgroundTask(0, new ContinueClickListener(this)).
                executeOnExecutor(ApiRequestTask.cachedThreadPool, url, path);
    }

    /**
     * Chooses the file to play and sets the matching slice times on the config. The user's own
     * recording plays as a whole file from 0 to its end; the book audio plays between startSec and
     * endSec.
     */
    public final String getAudioPath(PracticeConfig config) {
        // 有录音且不要求原声时播放录音文件
        if (!((Boolean) pronunButton.getTag()) && !originalSound) {
            String externalPath = PayUtils.appendIntAndString(new StringBuilder().append(audioBaseDir)
                    .append(MainApp.settings.userId).append("_"), config.audioIndex, ".wav");
            File file = new File(externalPath);
            if (file.exists() && file.isFile() && file.length() > 0) {
                config.currentStart = 0;
                config.currentEnd = 0;
                return externalPath;
            }
        }
        config.currentStart = config.startSec;
        config.currentEnd = config.endSec;
        return audioBaseDir + config.audioFileName;
    }
}
