/*
 * A fragment that runs text dictation for the current unit. It takes the unit's text list from
 * memory, or requests it with code 114 and rebuilds it in onScoreResult while queuing background
 * downloads for audio files not yet on disk. setupList binds the list, possibly shuffled, to a
 * ListView. playItem plays one item's time slice through a single reused MediaPlayer at the chosen
 * speed, sets an ActionTimer for the slice length, and can build a shuffled letter keyboard for
 * spelling the item. currentItem, player, timer, handler and lastAudioSource are shared by
 * playItem, pausePlayback and onDestroyView. onViewCreated must set audioBaseDir and requestedKeys
 * before a 114 result arrives.
 */
package com.renrovel.cztbkt.columns.tingxie;

import app.util.PayUtils;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.bookshop.columns.PlayerErrorListener;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.userdata.BookInfo.UnitInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.WordListAdapter;
import app.click.ItemClickListener;
import model.DtTextItem;
import app.alipay.ActionTimer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

public class DtTextOnline extends ImageFragment {
    /**
     * Read once when the fragment is constructed. If it is null, onViewCreated returns before
     * binding any view.
     */
    public final UnitInfo unit;
    public ProgressBar progressBar;
    public DtTextItem currentItem;
    public ListView listView;
    public TextView wordView;
    public LinearLayout lettersLayout;
    public WordListAdapter adapter;
    public ActionTimer timer;
    public int playStep;
    /**
     * Downloads queued by the latest 114 result. It becomes the loading bar's maximum, and the
     * popup closes once finishedCount reaches it.
     */
    public int pendingCount;
    public int finishedCount;
    public boolean initialized = false;
    /**
     * The unit's mp3 folder, ending in "/mp3/", so file names are appended to it with no
     * separator.
     */
    public String audioBaseDir;
    /**
     * Audio names already present in audioBaseDir or already queued for download, so no file is
     * requested twice.
     */
    public ArrayList requestedKeys;
    /**
     * Path currently prepared in the player. playItem skips reset and prepare when the next item
     * uses the same path.
     */
    public String lastAudioSource;
    public Handler handler;
    public boolean shuffle;
    public boolean loop;
    public Button actionButton;
    /**
     * One underscore per character of the current item's text, shown in wordView.
     */
    public String wordPlaceholder;
    /**
     * Stored in seconds. The seek bar shows it as intervalSec - 2 with max 10, giving 2 to 12
     * seconds.
     */
    public int intervalSec;
    public TextView intervalText;
    public SeekBar intervalSeek;
    public TextView repeatText;
    public SeekBar repeatSeek;
    /**
     * The seek bar shows it as repeatCount - 1 with max 4, giving 1 to 5 repeats.
     */
    public int repeatCount;
    public Switch orderSwitch;
    public Switch loopSwitch;
    public MediaPlayer player;
    public TextView speedText;
    public SeekBar speedSeek;
    /**
     * Playback speed in tenths, so 10 plays at 1.0x and 15 at 1.5x. The seek bar shows it as
     * speedValue - 3.
     */
    public int speedValue;
    public boolean showPhonetic;

    public DtTextOnline() {
        this.unit = MainApp.adConfig.currentUnit;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.imageTag = "DTTextOnline";
        return inflater.inflate(R.layout.fragment_dttextonline, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public final void onScoreResult(int type, String msg, JSONArray data, String extra) {
        if (type == 114) {
            pendingCount = 0;
            finishedCount = 0;
            progressBar.setProgress(0);

            if (data != null) {
                ArrayList<DtTextItem> items = new ArrayList<>();
                // Replaces the unit's list, so a later onViewCreated for this unit finds it filled
                // and calls setupList with no request.
                unit.m_dttextlist = items;
                for (int i = 0; i < data.length(); i++) {
                    JSONArray item = data.optJSONArray(i);
                    item.optInt(0, 0);
                    String text = item.optString(1, "");
                    String translation = item.optString(2, "");
                    String audioFile = item.optString(3, "");
                    String downloadUrl = item.optString(4, "");
                    String start = item.optString(5, "0");
                    String end = item.optString(6, "0");

                    DtTextItem dtItem = new DtTextItem();
                    // Line breaks and runs of spaces are folded. For example, " a\r\nb   c" trims
                    // to "a\r\nb   c", becomes "a b   c", and the triple-space pass makes it "a b
                    // c".
                    dtItem.text = text.trim().replace("\r\n", " ").replace("\n", " ")
                            .replace("   ", " ").replace("   ", " ").replace("  ", " ");
                    dtItem.translation = translation;
                    dtItem.audioFile = audioFile;
                    // Parsed as seconds. A value that is not a number makes parseDouble throw
                    // NumberFormatException.
                    dtItem.startTime = Double.parseDouble(start);
                    dtItem.endTime = Double.parseDouble(end);
                    unit.m_dttextlist.add(dtItem);

                    // Download the audio file unless it is already on disk or requested
                    if (downloadUrl.length() > 2 && !requestedKeys.contains(audioFile)
                            && isInsideAudioDir(audioFile)) {
                        // The download URL, then the full destination path under audioBaseDir.
                        String[] params = new String[]{downloadUrl,
                                PayUtils.appendTwoStrings(new StringBuilder(), audioBaseDir, audioFile)};
                        pendingCount++;
                        new BackgroundTask(0,
                                new DownloadCallback(11, this))
                                .executeOnExecutor(ApiRequestTask.cachedThreadPool, params);
                        // Marked as requested only after queuing, so a name repeated later in the
                        // same response is skipped.
                        requestedKeys.add(audioFile);
                    }
                }
                setupList();
            }
            // If nothing was queued, both counters are 0, so the check below closes the popup at
            // once.
            progressBar.setMax(pendingCount);
            if (finishedCount >= pendingCount && popup != null) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    /**
     * Works on a copy of the unit's list, so shuffling never reorders the stored list. Each item's
     * index is reset to its row in the copy, which keeps playItem, getItemView and the adapter in
     * step. An empty list shows a toast saying there is no text.
     */
    public final void setupList() {
        if (unit.m_dttextlist.size() > 0) {
            // The old current item's index would point at the wrong row after re-indexing, so it
            // is cleared first.
            if (currentItem != null) {
                currentItem.playing = false;
                currentItem = null;
            }

            ArrayList<DtTextItem> items = new ArrayList<>(unit.m_dttextlist);
            if (shuffle) {
                Collections.shuffle(items);
            }
            for (int i = 0; i < items.size(); i++) {
                items.get(i).index = i;
                items.get(i).playing = false;
            }
            adapter = new WordListAdapter(this, this.getActivity(), items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickListener(23, this));
        } else {
            Toast.makeText(getActivity(), "没有课文信息。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing if the activity is finishing, the fragment is stopped or no player exists.
     * Cancelling the timer and handler keeps a queued step from restarting playback.
     * lastAudioSource is kept, so replaying the same item skips prepare.
     */
    public static void pausePlayback(DtTextOnline online) {
        if (!online.mainActivity.isFinishing() && !online.stopped && online.player != null) {
            if (online.timer != null) {
                online.timer.cancel();
                online.timer = null;
            }
            if (online.handler != null) {
                online.handler.removeCallbacksAndMessages(null);
                online.handler = null;
            }
            if (online.currentItem != null) {
                online.currentItem.playing = false;
                // Only a row on screen has a view; off-screen rows just lose the playing flag.
                View v = online.getItemView(online.listView, online.currentItem.index);
                if (v != null) {
                    View iconView = v.findViewById(R.id.ivclickplay);
                    iconView.setVisibility(View.GONE);
                }
            }
            if (online.player.isPlaying()) {
                online.player.pause();
            }
            online.actionButton.setText("播放");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (unit == null) return;
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles("听写助手", "课文在线听写");

        // Saves a summary line under a key that includes the menu position.
        SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", 0);
        prefs.putString("ItemStudied" + mainActivity.menuPosition, "您听写了 " + unit.unitname + "的课文。");
        prefs.apply();

        audioBaseDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/mp3/");
        // Seeded with the files already in the folder, so only missing audio is downloaded.
        requestedKeys = AppUtils.listFileNames(audioBaseDir);

        TextView titleView = rootView.findViewById(R.id.tvTitle);
        intervalText = rootView.findViewById(R.id.tvInterval);
        intervalSeek = rootView.findViewById(R.id.sbInterval);
        repeatText = rootView.findViewById(R.id.tvRepeat);
        repeatSeek = rootView.findViewById(R.id.sbRepeat);
        orderSwitch = rootView.findViewById(R.id.swOrder);
        loopSwitch = rootView.findViewById(R.id.swLoop);
        speedSeek = rootView.findViewById(R.id.sbSpeed);
        speedText = rootView.findViewById(R.id.tvSpeed);
        listView = rootView.findViewById(R.id.lvTextlist);
        actionButton = rootView.findViewById(R.id.btAction);
        Button spyBtn = rootView.findViewById(R.id.btSpy);

        wordView = rootView.findViewById(R.id.tvWorden);
        lettersLayout = rootView.findViewById(R.id.llLetters);
        Button clearBtn = rootView.findViewById(R.id.btClear);
        Button deleteBtn = rootView.findViewById(R.id.btDel);
        Button okBtn = rootView.findViewById(R.id.btOK);

        clearBtn.setText("清空");
        okBtn.setText("确定");
        deleteBtn.setText("删除");

        SharedPreferences prefsData = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", 0);
        // Defaults: 8 seconds apart, 3 repeats, original order, no looping, speed 10 (1.0x).
        intervalSec = prefsData.getInt("DTTextOnlineInterval", 8);
        repeatCount = prefsData.getInt("DTTextOnlineRepeat", 3);
        shuffle = prefsData.getBoolean("DTTextOnlineDisturb", false);
        loop = prefsData.getBoolean("DTTextOnlineLoop", false);
        speedValue = prefsData.getInt("DTTextOnlineSpeed", 10);

        intervalSeek.setMax(10);
        intervalSeek.setProgress(intervalSec - 2);
        intervalText.setText(String.format(Locale.getDefault(), "读音间隔：%d秒", intervalSec));

        repeatSeek.setMax(4);
        repeatSeek.setProgress(repeatCount - 1);
        repeatText.setText(String.format(Locale.getDefault(), "重复次数：%d次", repeatCount));

        orderSwitch.setChecked(shuffle);
        loopSwitch.setChecked(loop);

        // The label shows speedValue / 10 with one decimal plus a band word. For example, 12
        // becomes "语速：1.2 稍快", and 10 is the only value marked 正常.
        speedSeek.setProgress(speedValue - 3);
        String speedDesc = String.format(Locale.CHINESE, "语速：%.1f", speedValue / 10.0);
        if (speedValue < 6) {
            speedDesc += " 很慢";
        } else if (speedValue < 8) {
            speedDesc += " 较慢";
        } else if (speedValue < 10) {
            speedDesc += " 稍慢";
        } else if (speedValue == 10) {
            speedDesc += " 正常";
        } else if (speedValue < 13) {
            speedDesc += " 稍快";
        } else if (speedValue < 16) {
            speedDesc += " 较快";
        } else {
            speedDesc += " 很快";
        }
        speedText.setText(speedDesc);

        // With no text loaded, a focusable loading popup holds the progress bar that onScoreResult
        // fills. The request is sent with code 114, and its result arrives in onScoreResult.
        if (unit.m_dttextlist == null || unit.m_dttextlist.size() <= 0) {
            popup = new PopupWindow();
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            View popView = View.inflate(getActivity(), R.layout.popwindow_loading, null);
            progressBar = popView.findViewById(R.id.pbLoading);
            progressBar.setProgress(0);
            popup.setContentView(popView);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            ApiRequestTask apiTask = new ApiRequestTask(mainActivity);
            apiTask.fetchDictationText(String.valueOf(114));
        } else {
            setupList();
        }

        playStep = 0;
        titleView.setText(String.format(Locale.getDefault(), "听写 %s", unit.unitname));
        actionButton.setText("播放");

        // The speed label is worked out again exactly as above, giving the same text.
        speedSeek.setProgress(speedValue - 3);
        String speedInfo = String.format(Locale.CHINESE, "语速：%.1f", speedValue / 10.0);
        if (speedValue < 6) {
            speedInfo += " 很慢";
        } else if (speedValue < 8) {
            speedInfo += " 较慢";
        } else if (speedValue < 10) {
            speedInfo += " 稍慢";
        } else if (speedValue == 10) {
            speedInfo += " 正常";
        } else if (speedValue < 13) {
            speedInfo += " 稍快";
        } else if (speedValue < 16) {
            speedInfo += " 较快";
        } else {
            speedInfo += " 很快";
        }
        speedText.setText(speedInfo);

        // One player serves every item; playItem resets it only when the audio path changes.
        player = new MediaPlayer();
        player.setOnCompletionListener(new CompletionDispatcher(13, this));
        player.setOnErrorListener(new PlayerErrorListener(4, this));
        actionButton.setOnClickListener(new AudioClickListener(this));
        // The three seek bars share one listener class; the second argument tells which control
        // changed.
        intervalSeek.setOnSeekBarChangeListener(new AnimationEndListener(this, 0));
        repeatSeek.setOnSeekBarChangeListener(new AnimationEndListener(this, 1));
        loopSwitch.setOnCheckedChangeListener(new DtTextOnlineCheckListener(this, 0));
        orderSwitch.setOnCheckedChangeListener(new DtTextOnlineCheckListener(this, 1));
        speedSeek.setOnSeekBarChangeListener(new AnimationEndListener(this, 2));
        spyBtn.setOnClickListener(new ToggleOriginalListener(this, spyBtn));

        // Clear, delete and OK share one touch listener in mode 0. playItem gives the letter tiles
        // mode 1.
        BackClickListener4 touchListener = new BackClickListener4(this, 0);
        final View[] v = new View[]{clearBtn, deleteBtn, okBtn};
        for (View button : v) {
            button.setOnTouchListener(touchListener);
        }
    }

    /**
     * index is a row in the adapter's list, which may be shuffled. Out-of-range indexes, a missing
     * adapter or a missing player return with no change. The previous row is un-highlighted before
     * currentItem moves. refreshLetters rebuilds the keyboard and resets wordView.
     */
    public static void playItem(DtTextOnline online, int index, boolean refreshLetters) {
        if (index < 0 || online.adapter == null || online.adapter.items == null
                || index > online.adapter.items.size() - 1) return;
        DtTextItem item = (DtTextItem) online.adapter.items.get(index);
        if (item == null || online.player == null) return;

        if (online.timer != null) {
            online.timer.cancel();
            online.timer = null;
        }
        if (online.handler != null) {
            online.handler.removeCallbacksAndMessages(null);
            online.handler = null;
        }

        if (online.currentItem != null) {
            View v = online.getItemView(online.listView, online.currentItem.index);
            if (v != null) {
                v.setBackgroundResource(R.drawable.shape_textview);
                View iconView = v.findViewById(R.id.ivclickplay);
                iconView.setVisibility(View.GONE);
            }
            online.currentItem.playing = false;
        }
        online.currentItem = item;

        if (refreshLetters) {
            online.lettersLayout.removeAllViews();
            online.wordPlaceholder = "";
            int len = online.currentItem.text.length();
            if (len > 0) {
                LinearLayout rowLayout = null;
                StringBuilder sb = new StringBuilder();
                ArrayList<String> chars = new ArrayList<>();
                // Each distinct character, spaces and punctuation included, becomes one tile.
                for (int i = 0; i < len; i++) {
                    sb.append("_");
                    String ch = online.currentItem.text.substring(i, i + 1);
                    if (!chars.contains(ch))
                        chars.add(ch);
                }
                online.wordPlaceholder = sb.toString();
                // Pad the letter set with random distractors, or with the whole alphabet
                int extra = chars.size() + MainApp.adConfig.textScale;
                if (extra < 26 - MainApp.adConfig.textScale) {
                    while (chars.size() < extra) {
                        // 97 is 'a', so the value falls from 'a' to 'z'.
                        char ch = (char) (Math.random() * 26 + 97);
                        String ins = String.valueOf(ch);
                        if (!chars.contains(ins))
                            chars.add(ins);
                    }
                } else {
                    for (int i = 0; i < 26; i++) {
                        char ch = (char) (i + 97);
                        String ins = String.valueOf(ch);
                        if (!chars.contains(ins))
                            chars.add(ins);
                    }
                }

                Collections.shuffle(chars);

                // Each tile takes 44dp plus a 1dp margin on each side. The number per row comes
                // from MainApp.adInterval less 12dp padding on each side.
                int size = online.getResources().getDimensionPixelSize(R.dimen.App_size_dp44) + online.getResources().getDimensionPixelSize(R.dimen.App_size_dp1) * 2;
                int pad = online.getResources().getDimensionPixelSize(R.dimen.App_size_dp12);
                int perline = (MainApp.adInterval - pad * 2) / size;
                int rows = (int) Math.ceil(chars.size() / (double) perline);

                // Rows are then evened out. For example, 9 tiles at 8 per row give 2 rows, and
                // perline becomes ceil(9/2) = 5, so rows hold 5 and 4 instead of 8 and 1.
                perline = (int) Math.ceil(chars.size() / (double) rows);
                BackClickListener4 clickListener = new BackClickListener4(online, 1);
                for (int i = 0; i < chars.size(); i++) {
                    // A new horizontal row starts every perline tiles.
                    if (i % perline == 0) {
                        rowLayout = new LinearLayout(online.mainActivity);
                        LinearLayout.LayoutParams layoutParams = PayUtils.configureLinearLayout(rowLayout, LinearLayout.HORIZONTAL, Gravity.CENTER, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        rowLayout.setLayoutParams(layoutParams);
                        online.lettersLayout.addView(rowLayout);
                    }

                    TextView letterText = new TextView(online.mainActivity);
                    letterText.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(online.getResources().getDimensionPixelSize(R.dimen.App_size_dp44), online.getResources().getDimensionPixelSize(R.dimen.App_size_dp44));
                    params.gravity = Gravity.CENTER;
                    params.setMargins(online.getResources().getDimensionPixelSize(R.dimen.App_size_dp1), online.getResources().getDimensionPixelSize(R.dimen.App_size_dp1), online.getResources().getDimensionPixelSize(R.dimen.App_size_dp1), online.getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                    letterText.setLayoutParams(params);
                    letterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    letterText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    letterText.setText(chars.get(i));
                    letterText.setTextColor(online.getResources().getColor(R.color.colorLightBlack));
                    letterText.setBackgroundResource(R.drawable.gradual_blue);
                    letterText.setOnTouchListener(clickListener);
                    rowLayout.addView(letterText);
                }
            }
            online.wordView.setText(online.wordPlaceholder);
        }

        View v = online.getItemView(online.listView, online.currentItem.index);
        if (v != null) {
            v.setBackgroundResource(R.drawable.shape_textview_p);
            View iconView = v.findViewById(R.id.ivclickplay);
            iconView.setVisibility(View.VISIBLE);
        }
        online.currentItem.playing = true;

        boolean dataOk = false;
        String filePath = online.audioBaseDir + item.audioFile;
        // lastAudioSource is cleared before setDataSource, so a failed prepare leaves nothing
        // marked prepared and the next call tries again. On failure dataOk stays false and nothing
        // starts, but the timer below is still set.
        if (!filePath.equals(online.lastAudioSource)) {
            if (online.isInsideAudioDir(item.audioFile) && PayUtils.fileExists(filePath)) {
                online.player.reset();
                online.lastAudioSource = null;
                try {
                    online.player.setDataSource(filePath);
                    online.player.prepare();
                    online.lastAudioSource = filePath;
                    dataOk = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            dataOk = true;
        }

        if (dataOk) {
            // Playback speed can only be set from API 23. It is changed only when it differs from
            // the target by more than 0.01, which avoids redundant calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Math.abs(online.player.getPlaybackParams().getSpeed() - online.speedValue / 10.0F) > 0.01)
                    online.player.setPlaybackParams(online.player.getPlaybackParams().setSpeed(online.speedValue / 10.0f));
            }
            // Start time is stored in seconds; seekTo takes milliseconds.
            online.player.seekTo((int) (item.startTime * 1000));
            online.player.start();
        }

        long duration;
        // An end time near 0 means play from the start time to the end of the file.
        if (item.endTime > 0.001) {
            duration = (int) ((item.endTime - item.startTime) * 1000);
        } else {
            duration = online.player.getDuration() - (int) (item.startTime * 1000);
        }
        // Wall-clock length shrinks as speed grows. For example, a 3000 ms slice at speedValue 15
        // gives 3000 * 10 / 15 = 2000 ms. Below API 23 the length is still scaled, though the
        // speed is not changed.
        duration = duration * 10 / online.speedValue;
        online.timer = new ActionTimer(online, duration, 12);
        online.timer.start();

        // Scrolls only when the item's row lies outside the visible range.
        if (online.currentItem.index < online.listView.getFirstVisiblePosition() || online.currentItem.index > online.listView.getLastVisiblePosition()) {
            online.listView.requestFocusFromTouch();
            online.listView.setSelection(online.currentItem.index);
        }

        online.actionButton.setText("暂停");
    }

    /**
     * Compares canonical paths, so "..", "." and links are resolved first. The separator after the
     * base stops a sibling such as "mp3x" from matching the prefix. An empty name resolves to the
     * base itself and fails. Null input or an IOException gives false.
     */
    private boolean isInsideAudioDir(String name) {
        if (name == null || audioBaseDir == null) return false;
        try {
            String base = new File(audioBaseDir).getCanonicalPath();
            String target = new File(audioBaseDir + name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * ListView keeps child views only for visible rows, so an adapter position maps to a child by
     * subtracting the first visible position. Any other position gives null.
     */
    public final View getItemView(ListView listView, int index) {
        if (listView == null) return null;
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (index < first || index > last) {
            return null;
        }
        return listView.getChildAt(index - first);
    }
}
