/*
 * Shows a unit's text passages as a dictation list and plays each passage as a time slice of a
 * local MP3 file. On view creation it restores the interval, repeat, order, loop and speed
 * settings from shared preferences. It then builds the list from the unit's cached items, or
 * requests them and builds it in onScoreResult, queuing downloads for missing audio. playItem and
 * pausePlayback share the MediaPlayer, the current item, the current path and the interval timer:
 * playItem seeks to an item's start and arms a timer for the slice length scaled by speed, and
 * pausePlayback cancels that timer. onDestroyView releases all of these.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import model.DtTextItem;
import app.alipay.ActionTimer;
import app.util.PayUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Holds both the settings UI and the playback state; the static helpers take the fragment as a
 * parameter and change its public fields directly.
 */
public class DtTextPaper extends ImageFragment
{
    public final BookInfo.UnitInfo unitInfo;

    public TextView intervalLabel,
            repeatLabel,
            speedLabel;

    public SeekBar intervalSeekBar,
            repeatSeekBar,
            speedSeekBar;

    /**
     * speedLevel is tenths of normal speed, so 10 plays at 1.0x; it is also the divisor when a
     * slice's duration is scaled.
     */
    public int totalCount, loadedCount, speedLevel, selectedIndex, intervalSeconds, repeatCount;

    public boolean shuffle, loop;

    public Button actionButton;

    public ProgressBar loadProgress;

    public ListView textListView;

    public DtTextItem currentItem;

    public WordListAdapter textAdapter;

    /**
     * Names of files already in mp3Dir, plus names queued for download, so each file is fetched at
     * most once.
     */
    public ArrayList loadedFiles;

    public MediaPlayer mediaPlayer;

    public Handler playbackHandler;

    public ActionTimer intervalTimer;

    public Switch orderSwitch;

    public Switch loopSwitch;

    /**
     * currentPath is the file the player was last prepared with; playItem compares against it to
     * skip reset and prepare when consecutive items share one file.
     */
    public String mp3Dir, currentPath;



	{
		// Runs at construction, so the fragment stays bound to the unit that was current then,
		// even if the global current unit changes later.
		unitInfo = MainApp.adConfig.currentUnit;
    }



    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		imageTag = "DTTextPaper";

		return inflater.inflate(R.layout.fragment_dttextpaper, container, false);
	}



    @Override
    public final void onDestroyView()
	{
		// Cancels the timer and clears the handler before releasing the player, so none of their
		// pending work is left queued against a player that no longer exists.
		super.onDestroyView();

        if (null != popup)
        {
            popup.dismiss();
            popup = null;
        }

        if (null != intervalTimer)
        {
            intervalTimer.cancel();
            intervalTimer = null;
        }

        if (null != playbackHandler)
        {
            playbackHandler.removeCallbacksAndMessages(null);
            playbackHandler = null;
        }

        if (null != mediaPlayer)
        {
            // stop is only called while playing; release follows in every case and the field is
            // nulled so later calls see no player.
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
	}



    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		// With no unit, the method returns before the superclass setup and before any listener is
		// wired, leaving a blank view.
		if (null == unitInfo)
        {
            return;
        }

		super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles("听写助手", "课文纸质听写");

        // The note of what was last studied is stored under the home column's position.
        SharedPreferences.Editor preferences = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", 0);

        // The key is suffixed with the menu position, so each home column keeps its own
        // last-studied note.
        preferences.putString("ItemStudied" + mainActivity.menuPosition,
                "您听写了 "
                        + unitInfo.unitname
                        + "的课文。");

        preferences.apply();

        // The path ends in a slash so playItem can append an item's file name with plain string
        // concatenation.
        mp3Dir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/mp3/");

        loadedFiles = AppUtils.listFileNames(mp3Dir);

        TextView titleView = rootView.findViewById(R.id.tvTitle);

        intervalLabel       = rootView.findViewById(R.id.tvInterval);
        intervalSeekBar     = rootView.findViewById(R.id.sbInterval);
        repeatLabel         = rootView.findViewById(R.id.tvRepeat);
        repeatSeekBar       = rootView.findViewById(R.id.sbRepeat);
        orderSwitch        = rootView.findViewById(R.id.swOrder);
        loopSwitch = rootView.findViewById(R.id.swLoop);

        speedSeekBar = rootView.findViewById(R.id.sbSpeed);
        speedLabel = rootView.findViewById(R.id.tvSpeed);

        textListView = rootView.findViewById(R.id.lvTextlist);
        actionButton = rootView.findViewById(R.id.btAction);

        SharedPreferences settings = mainActivity.getApplicationContext()
                .getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);

        // Defaults when nothing is stored: a 0 s interval, 3 repeats, list order unchanged, no
        // loop and speed level 10.
        intervalSeconds = settings.getInt("DTTextInterval", 0);
        repeatCount = settings.getInt("DTTextRepeat", 3);
        shuffle     = settings.getBoolean("DTTextDisturb", false);
        loop        = settings.getBoolean("DTTextLoop", false);
        speedLevel  = settings.getInt("DTTextSpeed", 10);

        // An interval bar of 0..8 maps straight to seconds.
        intervalSeekBar.setMax(8);
        intervalSeekBar.setProgress(intervalSeconds);
        intervalLabel.setText(String.format(Locale.getDefault(), "读音间隔：%d秒", intervalSeconds));

        // The repeat bar runs 0..4 and stores repeatCount - 1, so the count ranges from 1 to 5;
        // the stored default of 3 shows as progress 2.
        repeatSeekBar.setMax(4);
        repeatSeekBar.setProgress(repeatCount - 1);
        repeatLabel.setText(String.format(Locale.getDefault(), "重复次数：%d次", repeatCount));

        orderSwitch.setChecked(shuffle);
        loopSwitch.setChecked(loop);

        // the speed seek bar starts at level 3
        speedSeekBar.setProgress(speedLevel - 3);
        // The speed text shows the level over ten, then a word for the band: for example, level 7
        // reads 0.7 and falls in the 6..7 band, while only exactly 10 gets the normal word.
        String speedText = String.format(Locale.CHINESE, "语速：%.1f", (double)speedLevel / 10);

        if (speedLevel < 6)
        {
            speedText += " 很慢";
        }
        else if (speedLevel < 8)
        {
            speedText += " 较慢";
        }
        else if (speedLevel < 10)
        {
            speedText += " 稍慢";
        }
        else if (speedLevel == 10)
        {
            speedText += " 正常";
        }
        else if (speedLevel < 13)
        {
            speedText += " 稍快";
        }
        else if (speedLevel < 16)
        {
            speedText += " 较快";
        }
        else
        {
            speedText += " 很快";
        }

        speedLabel.setText(speedText);

        // Without cached items, a focusable loading popup is shown and request 114 is sent;
        // onScoreResult handles that same code, fills the list and dismisses the popup when
        // downloads are done.
        if (null == unitInfo.m_dttextlist || unitInfo.m_dttextlist.size() <= 0)
        {
            popup = new PopupWindow();

            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

            popup.setFocusable(true);

            @SuppressLint("InflateParams")
            View view1 = View.inflate(getActivity(), R.layout.popwindow_loading, null);

            // loadProgress is only created on this path, and onScoreResult sets its progress and
            // maximum.
            loadProgress = view1.findViewById(R.id.pbLoading);

            loadProgress.setProgress(0);

            popup.setContentView(view1);

            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            ApiRequestTask api = new ApiRequestTask(mainActivity);

            api.fetchDictationText(String.valueOf(114));
        }
        else
        {
            showTextList();
        }

        // Playback always starts from the first row of the list.
        selectedIndex = 0;

        titleView.setText("听写 " + unitInfo.unitname);
        actionButton.setText("播放");

        // Created after the list is set up; its completion and error callbacks, the play button
        // and the seek bars and switches all report back to this fragment.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new CompletionDispatcher(14, this));
        mediaPlayer.setOnErrorListener(new PlayerErrorListener(5, this));
        actionButton.setOnClickListener(new DtTextPaperPlayClickListener(this));
        intervalSeekBar.setOnSeekBarChangeListener(new TextPaperSeekListener(this, 0));
        repeatSeekBar.setOnSeekBarChangeListener(new TextPaperSeekListener(this, 1));
        loopSwitch.setOnCheckedChangeListener(new DtTextPaperCheckListener(this, 0));
        orderSwitch.setOnCheckedChangeListener(new DtTextPaperCheckListener(this, 1));
        speedSeekBar.setOnSeekBarChangeListener(new TextPaperSeekListener(this, 2));
	}



	/**
	 * Builds the displayed list from a copy, so shuffling reorders only what is shown and the
	 * unit's stored order stays intact.
	 */
	public final void showTextList()
    {
        if (unitInfo.m_dttextlist.size() > 0)
        {
            // Clears the old current item so no stale item still counts as playing after the
            // adapter is replaced.
            if (null != currentItem)
            {
                currentItem.playing = false;

                currentItem = null;
            }

            ArrayList<DtTextItem> buffer = new ArrayList<>(unitInfo.m_dttextlist);

            if (shuffle)
            {
                Collections.shuffle(buffer);
            }

            // Renumbers every item to its position in the displayed list; getItemView and playItem
            // use index as the adapter position, so after a shuffle the old numbers would point at
            // the wrong rows.
            for (int i = 0; i < buffer.size(); i++)
            {
                buffer.get(i).index = i;
                buffer.get(i).playing = false;
            }

            textAdapter = new WordListAdapter(this, getActivity(), buffer);

            textListView.setAdapter(textAdapter);

            textListView.setOnItemClickListener(new ItemClickListener(24, this));
        }
        else
        {
            // An empty list leaves the previous adapter in place and only shows a toast.
            Toast.makeText(getActivity(), "没有课文信息。", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Canonical paths resolve "." and ".." segments and links. The check needs the separator after
     * the base, so a name that resolves to a sibling folder such as "mp3x" does not pass a bare
     * prefix test. An IOException counts as outside.
     */
    private boolean isInsideMp3Dir(String fileName)
    {
        try
        {
            String base = new File(mp3Dir).getCanonicalPath();
            String target = new File(mp3Dir, fileName).getCanonicalPath();

            return target.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }



    /**
     * Only visible rows have child views: with rows 5..12 on screen, position 7 maps to child 2,
     * and position 3 returns null.
     */
    public final View getItemView(ListView listView, int pos)
    {
        if (null == listView)
        {
            return null;
        }

        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();

        if (pos < firstPosition || pos > lastPosition)
        {
            return null;
        }

        return listView.getChildAt(pos - firstPosition);
    }



    public static void pausePlayback(DtTextPaper fragment)
    {
        // Does nothing if the activity is finishing, the fragment is stopped or there is no
        // player.
        if (fragment.mainActivity.isFinishing()
                || fragment.stopped
                || null == fragment.mediaPlayer)
        {
            return;
        }

        if (null != fragment.intervalTimer)
        {
            fragment.intervalTimer.cancel();
            fragment.intervalTimer = null;
        }

        if (null != fragment.playbackHandler)
        {
            fragment.playbackHandler.removeCallbacksAndMessages(null);
            fragment.playbackHandler = null;
        }

        // The current item stays set and its highlighted background is kept; only the playing flag
        // and the play icon are cleared.
        if (null != fragment.currentItem)
        {
            fragment.currentItem.playing = false;

            View view = fragment.getItemView(fragment.textListView, fragment.currentItem.index);

            if (null != view)
            {
                View playIV = view.findViewById(R.id.ivclickplay);

                playIV.setVisibility(View.GONE);
            }
        }
        if (fragment.mediaPlayer.isPlaying())
        {
            fragment.mediaPlayer.pause();
        }

        fragment.actionButton.setText("播放");
    }



    public static void playItem(DtTextPaper fragment, int index)
    {
        if (index < 0)
        {
            return;
        }

        // Rejects indexes past the end, for example index 5 in a list of 5 items.
        if (null == fragment.textAdapter || null == fragment.textAdapter.items
                || index > fragment.textAdapter.items.size() - 1)
        {
            return;
        }

        DtTextItem textItem = (DtTextItem) fragment.textAdapter.items.get(index);

        if (null == textItem || null == fragment.mediaPlayer)
        {
            return;
        }

        // Cancels the previous item's timer first, so its pending action cannot fire against the
        // newly chosen item.
        if (null != fragment.intervalTimer)
        {
            fragment.intervalTimer.cancel();
            fragment.intervalTimer = null;
        }

        if (null != fragment.playbackHandler)
        {
            fragment.playbackHandler.removeCallbacksAndMessages(null);
            fragment.playbackHandler = null;
        }

        // Restores the normal background and hides the icon on the previous row, if it is visible,
        // before marking the new row.
        if (null != fragment.currentItem)
        {
            View view = fragment.getItemView(fragment.textListView, fragment.currentItem.index);

            if (null != view)
            {
                view.setBackgroundResource(R.drawable.shape_textview);

                View playIV = view.findViewById(R.id.ivclickplay);

                playIV.setVisibility(View.GONE);
            }

            fragment.currentItem.playing = false;
        }

        fragment.currentItem = textItem;

        View view = fragment.getItemView(fragment.textListView, textItem.index);

        if (null != view)
        {
            view.setBackgroundResource(R.drawable.shape_textview_p);

            View playIV = view.findViewById(R.id.ivclickplay);

            playIV.setVisibility(View.VISIBLE);
        }

        fragment.currentItem.playing = true;

        boolean isPlaying = true;

        String mp3FilePath = fragment.mp3Dir + textItem.audioFile;

        // Items can share one audio file and differ only in start and end times, so the player is
        // reset and prepared only when the path changes. A failed prepare clears currentPath, so
        // the next call tries that file again.
        if (!mp3FilePath.equals(fragment.currentPath))
        {
            if (!PayUtils.fileExists(mp3FilePath))
            {
                isPlaying = false;
            }
            else
            {
                fragment.mediaPlayer.reset();

                try
                {
                    fragment.currentPath = mp3FilePath;

                    fragment.mediaPlayer.setDataSource(mp3FilePath);
                    fragment.mediaPlayer.prepare();
                }
                catch (IOException e)
                {
                    e.printStackTrace();

                    fragment.currentPath = null;

                    isPlaying = false;
                }
            }
        }

        if (isPlaying)
        {
            // 更新语速
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                PlaybackParams playbackParams = fragment.mediaPlayer.getPlaybackParams();
                float speed = playbackParams.getSpeed();
                float newSpeed = (float)fragment.speedLevel / 10;

                // Playback parameters are only set when the speed differs by more than 0.01, for
                // example when moving from level 10 to 8, which gives a speed of 0.8.
                if (Math.abs(speed - newSpeed) > 0.01)
                {
                    playbackParams = playbackParams.setSpeed(newSpeed);
                    fragment.mediaPlayer.setPlaybackParams(playbackParams);
                }
            }

            // Start times are in seconds: 12.5 seeks to 12500 ms.
            fragment.mediaPlayer.seekTo((int) (textItem.startTime * 1000));
            fragment.mediaPlayer.start();
        }

        long duration;

        // An end time of zero means the slice runs to the end of the file, so its length becomes
        // the file's duration minus the start offset.
        if (textItem.endTime > 0.001)
        {
            duration = (int) ((textItem.endTime - textItem.startTime) * 1000);
        }
        else
        {
            duration = (fragment.mediaPlayer.getDuration() - (int) (textItem.startTime * 1000));
        }

        // 计算播放时长
        duration = duration * 10 / fragment.speedLevel;

        // The timer is armed even when the file was missing or failed to prepare, so the sequence
        // still moves on after the computed time.
        fragment.intervalTimer = new ActionTimer(fragment, duration, 13);

        fragment.intervalTimer.start();

        // Scrolls the list only when the new current row is off screen.
        if (fragment.currentItem.index < fragment.textListView.getFirstVisiblePosition()
                || fragment.currentItem.index > fragment.textListView.getLastVisiblePosition())
        {
            fragment.textListView.requestFocusFromTouch();

            fragment.textListView.setSelection(fragment.currentItem.index);
        }

        fragment.actionButton.setText("暂停");
    }



	@Override
    public final void onScoreResult(int requestCode, String str, JSONArray resJSON, String cfgVer)
	{
		// Counters are reset here; totalCount counts the downloads queued by this response, and
		// the popup closes at once when it stays 0.
		if (requestCode == 114)
        {
            totalCount = 0;

            loadedCount = 0;

            loadProgress.setProgress(0);

            if (null != resJSON)
            {
                ArrayList<DtTextItem> buffer = new ArrayList<>();

                unitInfo.m_dttextlist = buffer;

                for (int i = 0; i < resJSON.length(); i++)
                {
                    // Each row is a positional array: 1 text, 2 translation, 3 local file name, 4
                    // remote audio reference, 5 and 6 start and end seconds as strings.
                    JSONArray jObj = resJSON.optJSONArray(i);

                    int id = jObj.optInt(0, 0);
                    String label = jObj.optString(1, "");
                    String subtitle = jObj.optString(2, "");
                    String filename = jObj.optString(3, "");
                    String audioref = jObj.optString(4, "");
                    String starttime = jObj.optString(5, "0");
                    String endtime = jObj.optString(6, "0");

                    DtTextItem headItem = new DtTextItem();

                    headItem.text = label;

                    headItem.translation = subtitle;

                    headItem.audioFile = filename;

                    headItem.startTime = Double.parseDouble(starttime);

                    headItem.endTime = Double.parseDouble(endtime);

                    unitInfo.m_dttextlist.add(headItem);

                    // download audio that is not yet stored locally
                    if (audioref.length() > 2 && !loadedFiles.contains(filename)
                            && isInsideMp3Dir(filename))
                    {
                        totalCount++;

                        String[] args = new String[]
                                {
                                        audioref,
                                        PayUtils.appendTwoStrings(new StringBuilder(), mp3Dir, filename)
                                };

                        new BackgroundTask(0, new DownloadCallback(12, this))
                                .executeOnExecutor(ApiRequestTask.cachedThreadPool, args);

                        loadedFiles.add(filename);
                    }
                }

                // Runs even for an empty response, which then shows the no-text toast.
                showTextList();
            }

            // The bar's maximum is the number of queued downloads; with none queued, loadedCount 0
            // >= totalCount 0 and the popup is dismissed right away.
            loadProgress.setMax(totalCount);

            if (loadedCount >= totalCount && null != popup)
            {
                popup.dismiss();
                popup = null;
            }
        }
	}
}
