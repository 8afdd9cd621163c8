/*
 * Runs a dictation screen for one unit's word list. It loads saved settings into seek bars and
 * switches, fetches the word list on first use, downloads each word and sentence audio file into a
 * per-book folder, and then shows the filtered list. Playback goes through the static playAt and
 * stopPlayback, which share currentItem, mediaPlayer, timer and timerHandler with the fragment.
 * Each playAt call cancels any pending timer before starting the next file, so one row at a time
 * is marked as playing. onViewCreated must run first, because it creates mediaPlayer and sets
 * audioDir, and playAt and onScoreResult rely on both; onDestroyView cancels the timers and
 * releases the player.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.bookshop.columns.PlayerErrorListener;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.WordListAdapter;
import app.click.ItemClickListener;
import app.alipay.ActionTimer;
import app.model.BookDetail;
import app.util.PayUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 听写助手 - 单词纸质听写
 * 播放发音是逐一播放的
 */
public class DtWordPaper extends ImageFragment {

    /**
     * Captured once when the fragment is built, so later changes to the global current unit do not
     * reach this screen; onViewCreated returns early when it is null.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;

    public BookDetail currentItem;      // 当前正在播放的单词
    /**
     * Number of audio downloads started for the unit; onScoreResult uses it as the progress bar
     * maximum and compares playedCount against it to decide whether the loading popup can close.
     */
    public int loadCount;      // 音频下载数
    public int playedCount;
    /**
     * Only the parity is read: with playSide 0 playAt plays item.audioName, and with 1 it plays
     * the sentence audio when one is named.
     */
    public int playSide;       // 播放什么内容，偶数=播放单词，奇数=播放例句
    public int repeat;         // 单词读几遍
    public int interval;       // 每遍的间隔时间
    /**
     * Tenths of normal speed, so 10 plays at 1.0x and 15 at 1.5x; it also divides the timer length
     * in playAt, so it must not be zero.
     */
    public int speed;         // 播放速度

    public boolean shuffle;    // 是否乱序
    public boolean loop;       // 是否循环播放

    /**
     * Ends with "/mp3/" because playAt and the download targets join it directly to a file name
     * with no separator added.
     */
    public String audioDir;    // 声音所在文件夹

    /**
     * Audio file names already present in audioDir, plus each name whose download has started, so
     * a file shared by several words is fetched once.
     */
    public ArrayList loadedWords;   // 本单元已经下载的单词，不用下载了
    public ProgressBar loadProgress;   // 进度条

    public TextView intervalText;
    public SeekBar intervalSeekBar;    // 间隔控制条
    public TextView repeatText;
    public SeekBar repeatSeekBar;      // 重复读几遍控制条
    public SeekBar speedSeekBar;       // 变速控制条
    public TextView speedText;        // 显示播放速度
    public ListView wordListView;      // 显示单词列表
    public Button actionButton;        // 操作按钮
    public Switch orderSwitch;
    public Switch loopSwitch;          // 开关

    public MediaPlayer mediaPlayer;
    public ActionTimer timer;
    public Handler timerHandler;

    public WordListAdapter adapter;

    /**
     * Switches playback to the row at this position of the adapter's current list, and does
     * nothing when the position is out of range, the item is null or the player does not exist
     * yet. It cancels the pending timer and handler, clears the old row's highlight, marks the new
     * row, builds the path from audioDir and the chosen audio name, and plays that file only if it
     * exists.
     */
    public static void playAt(DtWordPaper fragment, int position) {
        if (position < 0) return;
        if (fragment.adapter == null) return;
        if (fragment.adapter.items == null) return;
        if (position > fragment.adapter.items.size() - 1) return;
        BookDetail item = (BookDetail) fragment.adapter.items.get(position);
        if (item == null) return;
        if (fragment.mediaPlayer == null) return;

        // Cancelling first keeps an earlier item's timer from firing after the switch to the new
        // item.
        if (fragment.timer != null) {
            fragment.timer.cancel();
            fragment.timer = null;
        }

        if (fragment.timerHandler != null) {
            fragment.timerHandler.removeCallbacksAndMessages(null);
            fragment.timerHandler = null;
        }

        // 停止当前播放的
        if (fragment.currentItem != null) {
            View view = fragment.getItemViewAt(fragment.wordListView, fragment.currentItem.position);
            if (view != null) {
                view.setBackgroundResource(R.drawable.shape_textview);
                view.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
            }
            fragment.currentItem.playing = false;
        }

        fragment.currentItem = item;
        String playSource = fragment.audioDir;
        View view = fragment.getItemViewAt(fragment.wordListView, fragment.currentItem.position);
        if (view != null) {
            view.setBackgroundResource(R.drawable.shape_textview_p);
            view.findViewById(R.id.ivclickplay).setVisibility(View.VISIBLE);
        }
        fragment.currentItem.playing = true;
        // An even playSide plays the word; an odd one plays the sentence, falling back to the word
        // audio when the item has no sentence audio name.
        if (fragment.playSide % 2 == 0) {    // 播放单词
            playSource += item.audioName;
        } else {
            // 播放例句
            if (TextUtils.isEmpty(item.sentenceAudioName)) {
                // 没有例句，就播放单词
                playSource += item.audioName;
            } else {
                playSource += item.sentenceAudioName;
            }
        }

        if (PayUtils.fileExists(playSource)) {
            fragment.mediaPlayer.reset();
            try {
                fragment.mediaPlayer.setDataSource(playSource);
                fragment.mediaPlayer.prepare();
                // Playback speed control needs API 23; on older devices the file plays at normal
                // speed while the timer below is still scaled.
                if (Build.VERSION.SDK_INT >= 23) {
                    // The speed is reapplied only when it differs from the current one by more
                    // than 0.01; for example, speed 12 gives 1.2x.
                    if (Math.abs(fragment.mediaPlayer.getPlaybackParams().getSpeed() - fragment.speed / 10f) > 0.01) {
                        fragment.mediaPlayer.setPlaybackParams(
                                fragment.mediaPlayer.getPlaybackParams().setSpeed(fragment.speed / 10f));
                    }
                }
                fragment.mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                stopPlayback(fragment);
                return;
            }
        }

        // The timer length is the clip length scaled by the speed: a 3000 ms clip at speed 15
        // gives 3000 * 10 / 15 = 2000 ms, which matches the faster playback. Integer division
        // truncates the result.
        fragment.timer = new ActionTimer(fragment, fragment.mediaPlayer.getDuration() * 10 / fragment.speed, 15);
        fragment.timer.start();
        // 过了，滚动到这个单词项
        if (fragment.currentItem.position < fragment.wordListView.getFirstVisiblePosition()
                || fragment.currentItem.position > fragment.wordListView.getLastVisiblePosition()) {
            fragment.wordListView.requestFocusFromTouch();
            fragment.wordListView.setSelection(fragment.currentItem.position);
        }
        fragment.actionButton.setText("暂停");
    }

    /**
     * Pauses the player and cancels the timers, and does nothing once the activity is finishing or
     * the fragment is marked stopped. It clears the playing flag and hides the current row's play
     * icon, but keeps that row's highlighted background and currentItem, then sets the button back
     * to the play label.
     */
    public static void stopPlayback(DtWordPaper fragment) {
        if (fragment.mainActivity.isFinishing() || fragment.stopped) return;
        if (fragment.mediaPlayer == null) return;

        if (fragment.timer != null) {
            fragment.timer.cancel();
            fragment.timer = null;
        }

        if (fragment.timerHandler != null) {
            fragment.timerHandler.removeCallbacksAndMessages(null);
            fragment.timerHandler = null;
        }

        if (fragment.currentItem != null) {
            fragment.currentItem.playing = false;
            View view = fragment.getItemViewAt(fragment.wordListView, fragment.currentItem.position);
            if (view != null) {
                view.findViewById(R.id.ivclickplay).setVisibility(View.GONE);
            }
        }
        // Pauses only a running clip; the next playAt resets the player before loading another
        // file.
        if (fragment.mediaPlayer.isPlaying()) fragment.mediaPlayer.pause();
        fragment.actionButton.setText("播放");
    }

    /**
     * Both paths are resolved canonically, so names containing ".." are judged by where they
     * really point. A name passes only when its path lies strictly under audioDir, and any
     * resolution error rejects it. For example, "a.mp3" passes, while "../x.mp3" resolves to the
     * parent folder and fails.
     */
    private boolean isInAudioDir(String name) {
        try {
            String base = new File(audioDir).getCanonicalPath();
            String target = new File(audioDir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * ListView holds child views only for visible rows, so the child index is position minus the
     * first visible position. With rows 5 to 12 on screen, position 7 maps to child 2, and any
     * position off screen returns null.
     */
    public final View getItemViewAt(ListView listView, int position) {
        if (listView == null) return null;
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        if (position < firstPos || position > lastPos) {
            return null;
        } else {
            return listView.getChildAt(position - firstPos);
        }
    }

    /**
     * Rebuilds the list from the unit's words, keeping only the types whose bit is set in
     * m_wordtype. It shows a toast when the unit has no words or when none pass the filter.
     */
    public final void filterAndShowWords() {
        if (unitInfo.m_dtwordlist.size() > 0) {
            ArrayList<BookDetail> items = new ArrayList<>();
            for (BookDetail item : unitInfo.m_dtwordlist) {    // 过滤掉勾去的内容
                // Bit 1 keeps type 0, bit 2 keeps type 1, bit 4 keeps type 3 and bit 8 keeps type
                // 5; every other type is dropped. With m_wordtype 5, types 0 and 3 are shown.
                if ((item.wordType == 0 && ((unitInfo.m_wordtype & 1) > 0))
                        || (item.wordType == 1 && (unitInfo.m_wordtype & 2) > 0)
                        || (item.wordType == 3 && (unitInfo.m_wordtype & 4) > 0)
                        || (item.wordType == 5 && (unitInfo.m_wordtype & 8) > 0)) {
                    items.add(item);
                }
            }

            if (items.size() > 0) {
                // The playing flag is cleared because the old adapter and its rows are replaced
                // below.
                if (currentItem != null) {      // 正在播放本单元其中一个单词
                    currentItem.playing = false;
                    currentItem = null;
                }
                if (shuffle) Collections.shuffle(items);

                // position is rewritten to the index in the new, possibly shuffled order, so that
                // playAt and getItemViewAt find the matching row.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).position = i;
                    items.get(i).playing = false;
                }

                adapter = new WordListAdapter(this, getActivity(), items);
                wordListView.setAdapter(adapter);
                wordListView.setOnItemClickListener(new ItemClickListener(26, this));
            } else {
                Toast.makeText(getActivity(), "没有符合的单词。", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), "单元没有单词信息。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the word-list reply with code 33, the same code that onViewCreated sends. Each row
     * of wordlistjson is an array holding the word, phonetic, meaning, word audio name and URL,
     * sentence audio name and URL, and word type. Missing strings are read as empty and a missing
     * type as 0. The parsed list replaces unitInfo.m_dtwordlist and is then shown.
     */
    @Override
    public final void onScoreResult(int what, String json, JSONArray wordlistjson, String wordTitle) {
        if (what == 33) {   // 下载此单元所有单词
            // The counters restart for this load, so a repeated reply does not add to an earlier
            // total.
            loadCount = 0;
            playedCount = 0;
            loadProgress.setProgress(0);

            if (wordlistjson != null) {
                unitInfo.m_dtwordlist = new ArrayList<>();
                for (int i = 0; i < wordlistjson.length(); i++) {
                    JSONArray wordArray = wordlistjson.optJSONArray(i);
                    String word = wordArray.optString(0, "");
                    String phonetic = wordArray.optString(1, "");
                    String meaning = wordArray.optString(2, "");
                    String audioName = wordArray.optString(3, "");
                    String audioUrl = wordArray.optString(4, "");
                    String sentenceAudioName = wordArray.optString(5, "");
                    String sentenceAudioUrl = wordArray.optString(6, "");
                    int wordType = wordArray.optInt(7, 0);
                    BookDetail wordItem = new BookDetail();
                    wordItem.word = word;
                    wordItem.phonetic = phonetic;
                    wordItem.meaning = meaning;
                    wordItem.audioName = audioName;
                    wordItem.audioUrl = audioUrl;
                    wordItem.sentenceAudioName = sentenceAudioName;
                    wordItem.sentenceAudioUrl = sentenceAudioUrl;
                    wordItem.wordType = wordType;
                    unitInfo.m_dtwordlist.add(wordItem);
                    // 下载这个音频
                    if (audioUrl.length() > 2 && !loadedWords.contains(audioName) && isInAudioDir(audioName)) {
                        loadCount++;
                        new BackgroundTask(0,
                                new DownloadCallback(14, this))
                                .executeOnExecutor(ApiRequestTask.cachedThreadPool,
                                        audioUrl, PayUtils.appendTwoStrings(new StringBuilder(), audioDir, audioName));
                        loadedWords.add(audioName);
                    }
                    if (sentenceAudioUrl.length() > 2 && !loadedWords.contains(sentenceAudioName)
                            && isInAudioDir(sentenceAudioName)) {
                        loadCount++;
                        new BackgroundTask(0,
                                new DownloadCallback(14, this))
                                .executeOnExecutor(ApiRequestTask.cachedThreadPool,
                                        sentenceAudioUrl, PayUtils.appendTwoStrings(new StringBuilder(), audioDir, sentenceAudioName));
                        loadedWords.add(sentenceAudioName);
                    }
                }
                // 显示单词
                filterAndShowWords();
            }

            // When no downloads were started, the bar maximum is 0.
            loadProgress.setMax(loadCount);

            // Since playedCount was just reset, this condition is met here when loadCount is 0,
            // meaning every file was already present; otherwise the popup stays open.
            if (playedCount >= loadCount) {
                // 完成数不少于下载数就关闭提示框
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "DTWordPaper";
        return inflater.inflate(R.layout.fragment_dtwordpaper, container, false);
    }

    /**
     * Releases what onViewCreated set up: the popup, the timer, pending handler messages and the
     * player. Nulling each field makes the null checks in playAt and stopPlayback treat them as
     * gone.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // 提示窗关闭
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        // 倒计时停止
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        // 媒体停止
        if (mediaPlayer != null) {
            // A running clip is stopped before release; the player cannot be reused after release.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a current unit none of the views or the player are set up, so the playback
        // methods return later at their null checks.
        if (unitInfo == null) return;

        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles("听写助手", "单词纸质听写");

        // Records a note that this unit's words were dictated, under the key ItemStudied followed
        // by the menu position.
        SharedPreferences.Editor editor = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        editor.putString("ItemStudied" + mainActivity.menuPosition, "您听写了 " + unitInfo.unitname + "的单词。");
        editor.apply();

        // 记录已有文件
        audioDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath)
                .append("/book"), MainApp.adConfig.bookId, "/mp3/");
        // Lists the file names already in the folder, so onScoreResult skips downloading them.
        loadedWords = AppUtils.listFileNames(audioDir);

        TextView titleText = rootView.findViewById(R.id.tvTitle);
        intervalText = rootView.findViewById(R.id.tvInterval);
        intervalSeekBar = rootView.findViewById(R.id.sbInterval);
        repeatText = rootView.findViewById(R.id.tvRepeat);
        repeatSeekBar = rootView.findViewById(R.id.sbRepeat);
        orderSwitch = rootView.findViewById(R.id.swOrder);
        loopSwitch = rootView.findViewById(R.id.swLoop);
        speedSeekBar = rootView.findViewById(R.id.sbSpeed);
        speedText = rootView.findViewById(R.id.tvSpeed);
        wordListView = rootView.findViewById(R.id.lvWordlist);
        actionButton = rootView.findViewById(R.id.btAction);
        // 获取个人设置
        SharedPreferences prefs = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        // When nothing is saved, the defaults are a 0 s interval, 3 repeats, ordered play, no loop
        // and speed 10 (normal).
        interval = prefs.getInt("DTWordInterval", 0);
        repeat = prefs.getInt("DTWordRepeat", 3);
        shuffle = prefs.getBoolean("DTWordDisturb", false);
        loop = prefs.getBoolean("DTWordLoop", false);
        speed = prefs.getInt("DTWordSpeed", 10);
        // 显示个人设置
        intervalSeekBar.setMax(8);
        intervalSeekBar.setProgress(interval);
        intervalText.setText(String.format(Locale.getDefault(), "读音间隔：%d秒", interval));
        repeatSeekBar.setMax(4);
        repeatSeekBar.setProgress(repeat - 1);
        repeatText.setText(String.format(Locale.getDefault(), "重复次数：%d次", repeat));
        orderSwitch.setChecked(shuffle);
        loopSwitch.setChecked(loop);
        // 显示语速
        speedSeekBar.setProgress(speed - 3);
        String speedNotice = String.format(Locale.CHINESE, "语速：%.1f", speed / 10.0);
        if (speed < 6) speedNotice += " 很慢";
        else if (speed < 8) speedNotice += " 较慢";
        else if (speed < 10) speedNotice += " 稍慢";
        else if (speed == 10) speedNotice += " 正常";
        else if (speed < 13) speedNotice += " 稍快";
        else if (speed < 16) speedNotice += " 较快";
        else speedNotice += " 很快";
        speedText.setText(speedNotice);

        // A list that is already loaded is shown at once. Otherwise a loading popup with a
        // progress bar opens, and the list is requested with code 33 for the current unit;
        // onScoreResult handles the reply.
        if (unitInfo.m_dtwordlist != null && unitInfo.m_dtwordlist.size() > 0) {
            // 已经加载过单词信息
            filterAndShowWords();
        } else {
            // 下载单词信息
            popup = new PopupWindow();
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            View loadView = View.inflate(getActivity(), R.layout.popwindow_loading, null);
            loadProgress = loadView.findViewById(R.id.pbLoading);
            loadProgress.setProgress(0);
            popup.setContentView(loadView);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            new ApiRequestTask(mainActivity).fetchDictationWords(String.valueOf(33), String.valueOf(MainApp.adConfig.currentUnit._id));
        }

        // Each visit starts by playing words rather than sentences.
        playSide = 0;
        Locale.getDefault();
        // 本地显示字符信息
        titleText.setText("听写 " + unitInfo.unitname);
        actionButton.setText("播放");
        // Repeats the speed label set above, using the same values.
        speedSeekBar.setProgress(speed - 3);
        speedNotice = String.format(Locale.CHINESE, "语速：%.1f", speed / 10.0);
        if (speed < 6) speedNotice += " 很慢";
        else if (speed < 8) speedNotice += " 较慢";
        else if (speed < 10) speedNotice += " 稍慢";
        else if (speed == 10) speedNotice += " 正常";
        else if (speed < 13) speedNotice += " 稍快";
        else if (speed < 16) speedNotice += " 较快";
        else speedNotice += " 很快";
        speedText.setText(speedNotice);

        // 播放媒体完成或者失败事件
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(
                new CompletionDispatcher(16, this));
        mediaPlayer.setOnErrorListener(
                new PlayerErrorListener(7, this));
        // 操作按钮
        actionButton.setOnClickListener(
                new DtWordPaperPlayClickListener(this));
        // 播放间隔控制器
        intervalSeekBar.setOnSeekBarChangeListener(
                new DtWordPaperSeekBarListener(this, 0));
        // 重复次数控制器
        repeatSeekBar.setOnSeekBarChangeListener(
                new DtWordPaperSeekBarListener(this, 1));
        // 循环播放开关
        loopSwitch.setOnCheckedChangeListener(
                new PaperCheckListener(this, 0));
        // 播放顺序开关
        orderSwitch.setOnCheckedChangeListener(
                new PaperCheckListener(this, 1));
        // 播放速度控制器
        speedSeekBar.setOnSeekBarChangeListener(
                new DtWordPaperSeekBarListener(this, 2));
    }
}
