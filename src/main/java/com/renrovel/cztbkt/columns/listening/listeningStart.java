/*
 * Loads one listening unit's exercises behind a non-touchable loading popup, then enables the
 * practice buttons. onViewCreated creates the book's img/ and audio/ folders and snapshots the
 * file names already in them. It then sends request 142 for the current exercise list and, when
 * lastdata is still null, request 141 for the previous attempt. onScoreResult turns each reply
 * into QuestionSet rows and queues downloads for any audio or images not yet on disk. Loading
 * finishes only once both replies are handled (completed and lastdatacompleted) and dldcount has
 * reached totaldownloads.
 */
package com.renrovel.cztbkt.columns.listening;

import app.util.PayUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BackgroundTask;

import app.dispatch.ActionDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import state.GameState;

import org.json.JSONArray;

import app.model.QuestionSet;

import app.listening.CheckClickListener;
import app.listening.ContinueClickListener;
import app.listening.ListeningStartClickListener;

public class listeningStart extends ImageFragment {

    /**
     * Bar inside the loading popup; its max grows by one with each queued download.
     */
    public ProgressBar pbLoading;
    /**
     * QuestionSet rows from reply 142, in server order.
     */
    public ArrayList exer;
    /**
     * File names known to exist or already queued in audioDir; names are added as soon as a
     * download is queued, so a repeated name in either reply is fetched once.
     */
    public ArrayList audiolist;
    public ArrayList imagelist;
    public String imageDir;
    public String audioDir;
    /**
     * Number of downloads queued since the last reset in onViewCreated.
     */
    public int totaldownloads;
    /**
     * Compared against totaldownloads before finishLoading; it is not advanced anywhere in this
     * file.
     */
    public int dldcount;
    /**
     * Set once reply 142 has been handled, even when its data was null.
     */
    public boolean completed;
    /**
     * Set once reply 141 has been handled, or up front when lastdata already exists.
     */
    public boolean lastdatacompleted;
    /**
     * Previous attempt's rows; it stays null unless reply 141 has at least one row, and a
     * non-empty list later unlocks the retry and check buttons.
     */
    public ArrayList lastdata;

    public Button btStart,btTryagain,btCheck;

    /**
     * Captures the exam radio button as it is when the view is created.
     */
    public boolean examMode;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        imageTag="ListeningStart";
        return inflater.inflate(R.layout.fragment_listeningstart, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Nulling the field lets finishLoading and this method each dismiss the popup at most
        // once, whichever runs first.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles("听力练习", GameState.unitName);

        // Not focusable or touchable, so the popup only shows progress and does not consume input
        // while data loads.
        popup = new PopupWindow();
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.setTouchable(false);

        View myview = View.inflate(getActivity(), R.layout.popwindow_loading, null);
        pbLoading=myview.findViewById(R.id.pbLoading);

        popup.setContentView(myview);
        popup.showAtLocation(this.requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        exer = new ArrayList<QuestionSet>();

        // Both folders are per book, for example filesDirPath + "/book" + bookId + "/img/", and
        // every download target is built by appending a bare file name to them.
        imageDir=PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/img/");
        audioDir=PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/audio/");

        File dr=new File(imageDir);
        // If a folder can't be created, the method returns before any request is sent or any
        // button is looked up, so the popup stays up.
        if (!dr.exists()) {
            boolean create = dr.mkdirs();
            if (!create) {
                return;
            }
        }

        dr=new File(audioDir);
        if (!dr.exists()) {
            boolean create = dr.mkdirs();
            if (!create) {
                return;
            }
        }

        // These snapshots decide which files still need downloading.
        imagelist=AppUtils.listFileNames(imageDir);
        audiolist=AppUtils.listFileNames(audioDir);

        // Counters and flags restart for each new view, because onScoreResult compares them to
        // decide when loading is done.
        totaldownloads = 0;
        dldcount = 0;
        pbLoading.setProgress(0);
        completed = false;

        //获取本次练习列表
        ApiRequestTask getSylExer = new ApiRequestTask(mainActivity);
        HashMap<String, String> param = new HashMap<>();
        param.put("funcid", String.valueOf(142));
        param.put("marketid", "E");
        param.put("unitid", String.valueOf(GameState.unitId));
        getSylExer.addCommonParams(param);
        getSylExer.requestMode = 1;
        getSylExer.url = "https://app.service.example/v3/bookdata/listeninglist";
        getSylExer.executeOnExecutor(ApiRequestTask.cachedThreadPool);

        //获取上次练习
        if (lastdata==null) {
            // The previous attempt is requested only once per fragment instance; when lastdata
            // survives a view rebuild, that side counts as already loaded.
            lastdatacompleted = false;
            ApiRequestTask getLastSylExer = new ApiRequestTask(mainActivity);
            HashMap<String, String> param1 = new HashMap<>();
            param1.put("funcid", String.valueOf(141));
            param1.put("unitid", String.valueOf(GameState.unitId));
            getLastSylExer.addCommonParams(param1);
            getLastSylExer.requestMode = 1;
            getLastSylExer.url = "https://app.service.example/v3/exerdata/getlastlistening";
            getLastSylExer.executeOnExecutor(ApiRequestTask.cachedThreadPool);
        }
        else
        {
            // With no request for 141 pending, the finish check in the 142 branch depends only on
            // downloads and completed.
            lastdatacompleted = true;
        }

        btStart=rootView.findViewById(R.id.btStart);
        btCheck=rootView.findViewById(R.id.btCheck);

        //将已学习保存
        SharedPreferences.Editor setting = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        // The key ends with menuPosition, so each home column keeps its own last-studied text.
        setting.putString("ItemStudied" + mainActivity.menuPosition, "您练习了听力“" + GameState.unitName+"”");
        setting.apply();

        RadioButton rbExam=rootView.findViewById(R.id.rbExam);
        examMode=rbExam.isChecked();

        // All three buttons stay disabled until finishLoading; the retry and check buttons also
        // need a non-empty lastdata.
        btStart.setEnabled(false);
        btStart.setOnClickListener(new ListeningStartClickListener(this));

        btTryagain=rootView.findViewById(R.id.btTryagain);
        btTryagain.setEnabled(false);
        btTryagain.setOnClickListener(new ContinueClickListener(this));

        btCheck.setEnabled(false);
        btCheck.setOnClickListener(new CheckClickListener(this));

        //考查模式
        RadioGroup radioGroup2 = rootView.findViewById(R.id.rgExerMode);
        radioGroup2.setOnCheckedChangeListener(new elnorix.CheckChangeListener(1,this));
    }

    /**
     * Handles the two loading replies by funcid; both branches build rows the same way and differ
     * only in which list they fill and which flag they set.
     */
    @Override
    public final void onScoreResult(int funcid, String message, JSONArray data, String reminder) {
        // 开始练习
        if (funcid == 142) {
            //加载数据
            int count = 0;
            // A null reply adds no rows, but the code below still marks the request done and shows
            // a count of 0.
            if (data!=null){
                for (int i = 0; i < data.length(); i++) {
                    count++;
                    JSONArray jsA = data.optJSONArray(i);
                    int sid = jsA.optInt(0, 0);
                    String exername = jsA.optString(1, "");
                    String audio = jsA.optString(2, "");
                    String hint = jsA.optString(3, "");
                    String exermemo = jsA.optString(4, "");
                    int subnum = jsA.optInt(5, 1);
                    String describe = jsA.optString(6, "");
                    String imagekeys = jsA.optString(7, "");
                    String pickdescribe = jsA.optString(8, "");
                    JSONArray subels = jsA.optJSONArray(9);

                    QuestionSet questionSet = new QuestionSet();
                    questionSet.id = sid;
                    questionSet.name = exername;
                    questionSet.hint = hint;
                    questionSet.extra = exermemo;
                    questionSet.content = describe;
                    questionSet.options = pickdescribe;
                    questionSet.subRows = subels;
                    // New exercises start with status -1, level 0 and an empty remark; reply 141
                    // fills these fields from columns 10 to 12 instead.
                    questionSet.status = -1;
                    questionSet.level = 0;
                    questionSet.remark = "";
                    questionSet.subCount=subels.length();

                    int pid = exer.size();
                    exer.add(questionSet);

                    int subnums = subels.length();

                    // Audio is fetched only when its URL is longer than 2 characters, the name is
                    // not yet known, and the name resolves inside audioDir. For example, an empty
                    // URL, a name already on disk, or "../x" is skipped.
                    if ((audio.length()>2)&&!audiolist.contains(exername)&&isInsideDir(audioDir, exername)) {
                        downloadFile(audio, audioDir+exername);
                        audiolist.add(exername);
                    }

                    //下载子项的图像和声音
                    for (int j = 0; j < subnums; j++) {
                        JSONArray jsAS = subels.optJSONArray(j);
                        String subname = jsAS.optString(1, "");
                        String subaudio = jsAS.optString(2, "");
                        String subimages = jsAS.optString(6, "");
                        String subimagepath = jsAS.optString(7, "");
                        int subimagetype = jsAS.optInt(9, -1);

                        if (subaudio.length()>2&&!audiolist.contains(subname)&&isInsideDir(audioDir, subname)) {
                            downloadFile(subaudio, audioDir+subname);
                            audiolist.add(subname);
                        }

                        // Only image type 1 with non-blank names and paths downloads images.
                        if ((subimagetype==1)&&(subimages!=null)&&subimages.trim().length()>0&&(subimagepath!=null)&&subimagepath.trim().length()>0){
                            // Both strings are split on CRLF and paired by index, so the k-th path
                            // is saved under the k-th name.
                            String[] imgnames = subimages.split("\r\n");
                            String[] imgpaths = subimagepath.split("\r\n");

                            for(int k = 0; k < imgpaths.length; k++){
                                if (imgpaths[k].length()>2&&!imagelist.contains(imgnames[k])&&isInsideDir(imageDir, imgnames[k])) {
                                    downloadFile(imgpaths[k], imageDir+imgnames[k]);
                                    imagelist.add(imgnames[k]);
                                }
                            }
                        }
                    }
                }
            }

            // The list is marked done before the finish check; any downloads queued above may
            // still be running.
            completed = true;
            TextView tvExerCount = rootView.findViewById(R.id.tvExerCount);
            tvExerCount.setText(String.format(Locale.CHINESE, "        本次测验共%d题。", count));

            // The finish runs here only if reply 141 is already done and no queued downloads are
            // outstanding; otherwise this branch leaves loading open.
            if ((dldcount >= totaldownloads)&&lastdatacompleted) {
                finishLoading();
            }
        }else
            //上次练习
        if (funcid == 141) {
            //加载数据
            int count = 0;
            if (data!=null){
                // With 0 rows, lastdata keeps its previous value, so finishLoading leaves the
                // retry and check buttons disabled when it is still null.
                count = data.length();
                if (count > 0) {
                    lastdata = new ArrayList<QuestionSet>();

                    for (int i = 0; i < count; i++) {
                        JSONArray jsA = data.optJSONArray(i);
                        int sid = jsA.optInt(0, 0);
                        String exername = jsA.optString(1, "");
                        String audio = jsA.optString(2, "");
                        String hint = jsA.optString(3, "");
                        String exermemo = jsA.optString(4, "");
                        int subnum = jsA.optInt(5, 1);
                        String describe = jsA.optString(6, "");
                        String imagekeys = jsA.optString(7, "");
                        String pickdescribe = jsA.optString(8, "");
                        int status=jsA.optInt(10,-1);
                        int level=jsA.optInt(11,0);
                        String remark=jsA.optString(12,"");
                        // In this reply the sub-rows sit at column 13 rather than column 9, after
                        // the three saved result fields.
                        JSONArray subels = jsA.optJSONArray(13);

                        QuestionSet questionSet = new QuestionSet();
                        questionSet.id = sid;
                        questionSet.name = exername;
                        questionSet.hint = hint;
                        questionSet.extra = exermemo;
                        questionSet.content = describe;
                        questionSet.options = pickdescribe;
                        questionSet.subRows = subels;
                        questionSet.status = status;
                        questionSet.level = level;
                        questionSet.remark = remark;
                        questionSet.subCount=subels.length();

                        int pid = lastdata.size();
                        lastdata.add(questionSet);

                        int subnums = subels.length();

                        if ((audio.length() > 2) && !audiolist.contains(exername) && isInsideDir(audioDir, exername)) {
                            downloadFile(audio, audioDir + exername);
                            audiolist.add(exername);
                        }

                        //下载子项的图像和声音
                        for (int j = 0; j < subnums; j++) {
                            JSONArray jsAS = subels.optJSONArray(j);
                            String subname = jsAS.optString(1, "");
                            String subaudio = jsAS.optString(2, "");
                            String subimages = jsAS.optString(6, "");
                            String subimagepath = jsAS.optString(7, "");
                            int subimagetype = jsAS.optInt(9, -1);

                            if (subaudio.length() > 2 && !audiolist.contains(subname) && isInsideDir(audioDir, subname)) {
                                downloadFile(subaudio, audioDir + subname);
                                audiolist.add(subname);
                            }

                            if ((subimagetype==1)&&(subimages != null) && subimages.trim().length() > 0 && (subimagepath != null) && subimagepath.trim().length() > 0) {
                                String[] imgnames = subimages.split("\r\n");
                                String[] imgpaths = subimagepath.split("\r\n");

                                for (int k = 0; k < imgpaths.length; k++) {
                                    if (imgpaths[k].length() > 2 && !imagelist.contains(imgnames[k]) && isInsideDir(imageDir, imgnames[k])) {
                                        downloadFile(imgpaths[k], imageDir + imgnames[k]);
                                        imagelist.add(imgnames[k]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The flag is set even for a null or empty reply, so the other branch can still finish
            // loading.
            lastdatacompleted = true;

            // This is the mirror of the check in the 142 branch; whichever reply arrives second
            // triggers finishLoading, provided downloads have caught up.
            if ((dldcount >= totaldownloads)&&completed) {
                finishLoading();
            }
        }
    }

    /**
     * Counts the download and raises the progress bar's max before starting it, so the bar's range
     * always covers every queued file.
     */
    public final void downloadFile(String url, String fullpathfilename)
    {
        totaldownloads = totaldownloads + 1;
        pbLoading.setMax(totaldownloads);

        // The url and target path go to a BackgroundTask on the shared cached pool, with an
        // ActionDispatcher tagged 22 that holds this fragment.
        BackgroundTask fd = new BackgroundTask(
                0,
                new ActionDispatcher(22,this)
        );
        fd.executeOnExecutor(ApiRequestTask.cachedThreadPool, url, fullpathfilename);
    }

    /**
     * Resolves both paths canonically and requires the target to sit strictly below dir. For
     * example, "a.mp3" under "/d/audio" gives "/d/audio/a.mp3" and passes, while "../a.mp3"
     * resolves to "/d/a.mp3" and fails.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            // The added separator stops a sibling such as "/d/audio2" from matching "/d/audio",
            // and it also makes an empty name, which resolves to dir itself, fail.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that can't be resolved is treated as outside, so nothing is downloaded for
            // it.
            return false;
        }
    }

    /**
     * Ends loading: dismisses the popup if it is still shown and enables start. Retry and check
     * are enabled only when a previous attempt has rows.
     */
    public final void finishLoading() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }

        btStart.setEnabled(true);

        if (lastdata!=null&&lastdata.size()>0){
            btTryagain.setEnabled(true);
            btCheck.setEnabled(true);
        }
    }
}
