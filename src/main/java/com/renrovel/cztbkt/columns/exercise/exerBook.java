/*
 * Shows the mistake-book summary for the current unit: how many saved exercises it holds of each
 * type, plus the buttons to start or check them. When no reload is pending and the unit already
 * has a list, onViewCreated recounts that list at once. Otherwise it disables the buttons, shows a
 * loading popup and sends request 133, whose reply arrives in onScoreResult. onScoreResult
 * rebuilds unitInfo.m_exerlist from the JSON rows, queues downloads of missing image and audio
 * files into per-book folders, and fills the same per-type labels. finishLoading closes the popup
 * and re-enables the buttons once loadedCount has reached the number of queued downloads in
 * totalExerCount.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo.UnitInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import exercisedata.ExerciseItem;

/**
 * Fragment for the mistake book; it relies on the popup, rootView, mainActivity and imageTag
 * fields it inherits from ImageFragment.
 */
public class exerBook extends ImageFragment {

    /**
     * Read once when the fragment is constructed, so this fragment keeps working on the unit that
     * was current then, even if MainApp.adConfig.currentUnit changes later.
     */
    public final UnitInfo unitInfo = MainApp.adConfig.currentUnit;

    public Button startButton;
    public Button checkButton;
    /**
     * Counts downloads queued by downloadFile, not exercises; it is reset to 0 for each result and
     * then becomes the progress bar maximum.
     */
    public int totalExerCount;
    /**
     * Compared against totalExerCount; finishLoading runs from onScoreResult only when it is at
     * least totalExerCount.
     */
    public int loadedCount;
    /**
     * Set false when a reload starts and true in finishLoading.
     */
    public boolean dataLoaded;
    /**
     * Local directory paths under MainApp.filesDirPath, ending in a slash so a file name can be
     * appended directly.
     */
    public String imageBaseUrl;
    public String audioBaseUrl;
    public TextView exerCountView;
    public TextView type1CountView;
    public TextView type2CountView;
    public TextView type3CountView;
    public TextView type4CountView;
    public TextView type5CountView;
    public TextView type6CountView;
    public TextView type7CountView;
    public TextView type8CountView;
    public TextView type9CountView;
    /**
     * There are no views for types 10 to 13: types 11 and 13 are counted into type9CountView, and
     * types 10 and 12 are never counted.
     */
    public TextView type14CountView;
    public TextView type15CountView;
    public TextView type16CountView;
    /**
     * Assigned only in the reload branch of onViewCreated, so onScoreResult depends on that branch
     * having run first.
     */
    public ProgressBar progressBar;
    /**
     * File names checked with contains before each download and extended after each queued
     * download, so each name is fetched at most once.
     */
    public ArrayList loadedImageFiles;
    public ArrayList loadedAudioFiles;

    // 判断文件名是否位于指定目录内
    private static boolean isInsideFolder(String baseDir, String name) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir, name).getCanonicalPath();
            // The separator is appended so that a sibling such as /f/book1/img2/a.png does not
            // match, and a name resolving to the folder itself, such as ".", is rejected too.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so no download is queued for it.
            return false;
        }
    }

    // 下载文件
    public final void downloadFile(String url, String savePath) {
        // Counted on the calling thread before the task starts, so the progress maximum set after
        // all rows are parsed includes every download queued.
        totalExerCount++;
        final ResultCallback callback = new ResultCallback(22, this);
        new BackgroundTask(0, callback)
                .executeOnExecutor(ApiRequestTask.cachedThreadPool, url, savePath);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited imageTag is set before the layout is inflated.
        this.imageTag = "ExerBook";
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_exerbook, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call runs before the inherited rootView and mainActivity are used below.
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "错题本");
        // 初始化控件
        startButton = rootView.findViewById(R.id.btStart);
        checkButton = rootView.findViewById(R.id.btCheck);
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText("错题本");
        exerCountView = rootView.findViewById(R.id.tvExerCount);
        type1CountView = rootView.findViewById(R.id.tvType1Count);
        type2CountView = rootView.findViewById(R.id.tvType2Count);
        type3CountView = rootView.findViewById(R.id.tvType3Count);
        type4CountView = rootView.findViewById(R.id.tvType4Count);
        type5CountView = rootView.findViewById(R.id.tvType5Count);
        type6CountView = rootView.findViewById(R.id.tvType6Count);
        type7CountView = rootView.findViewById(R.id.tvType7Count);
        type8CountView = rootView.findViewById(R.id.tvType8Count);
        type9CountView = rootView.findViewById(R.id.tvType9Count);
        type14CountView = rootView.findViewById(R.id.tvType14Count);
        type15CountView = rootView.findViewById(R.id.tvType15Count);
        type16CountView = rootView.findViewById(R.id.tvType16Count);

        // 初始化下载参数
        imageBaseUrl = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/img/";
        audioBaseUrl = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/";
        // Seeding the lists with what is already on disk means files saved by an earlier load are
        // not downloaded again.
        loadedImageFiles = AppUtils.listFileNames(imageBaseUrl);
        loadedAudioFiles = AppUtils.listFileNames(audioBaseUrl);

        // 判断加载初始化数据或者从缓存获取数据
        int i, ttp, totalCount;
        int n1, n2, n3, n4, n5, n6, n7, n8, n9, n14, n15, n16;
        String exerItem;
        ExerciseItem thisExer;
        // The cached list is used only when no reload is flagged and a list exists; a null list
        // always forces a network load.
        if (!MainApp.adConfig.needReload && unitInfo.m_exerlist != null) {
            totalCount = unitInfo.m_exerlist.size();
            if (totalCount > 0) {
                // A fixed locale keeps %d formatting independent of the device setting.
                exerCountView.setText(String.format(Locale.CHINESE,
                        "您的错题本共%d题。其中：", totalCount));
                n1 = n2 = n3 = n4 = n5 = n6 = n7 = n8 = n9 = n14 = n15 = n16 = 0;
                for (i = 0; i < totalCount; i++) {
                    thisExer = unitInfo.m_exerlist.get(i);
                    ttp = thisExer.exerType;
                    // Tallies each saved item by type; for example, the types 1, 1, 9, 11, 13 give
                    // n1 = 2 and n9 = 3, and an unknown type adds to the total only.
                    switch (ttp) {
                        case 1:
                            n1++;
                            break;
                        case 2:
                            n2++;
                            break;
                        case 3:
                            n3++;
                            break;
                        case 4:
                            n4++;
                            break;
                        case 5:
                            n5++;
                            break;
                        case 6:
                            n6++;
                            break;
                        case 7:
                            n7++;
                            break;
                        case 8:
                            n8++;
                            break;
                        case 9:
                        case 11:
                        case 13:
                            n9++;
                            break;
                        case 14:
                            n14++;
                            break;
                        case 15:
                            n15++;
                            break;
                        case 16:
                            n16++;
                            break;
                        default:
                            break;
                    }
                }
                // A label is filled and shown only when its count is positive; types with no items
                // keep whatever visibility the layout gives them.
                if (n1 > 0) {
                    exerItem = "    选择题" + n1 + "题；";
                    type1CountView.setText(exerItem);
                    type1CountView.setVisibility(View.VISIBLE);
                }
                if (n2 > 0) {
                    exerItem = "    选图题" + n2 + "题；";
                    type2CountView.setText(exerItem);
                    type2CountView.setVisibility(View.VISIBLE);
                }
                if (n3 > 0) {
                    exerItem = "    排序题" + n3 + "题；";
                    type3CountView.setText(exerItem);
                    type3CountView.setVisibility(View.VISIBLE);
                }
                if (n4 > 0) {
                    exerItem = "    听力选择题" + n4 + "题；";
                    type4CountView.setText(exerItem);
                    type4CountView.setVisibility(View.VISIBLE);
                }
                if (n5 > 0) {
                    exerItem = "    匹配题" + n5 + "题；";
                    type5CountView.setText(exerItem);
                    type5CountView.setVisibility(View.VISIBLE);
                }
                if (n6 > 0) {
                    exerItem = "    图片匹配题" + n6 + "题；";
                    type6CountView.setText(exerItem);
                    type6CountView.setVisibility(View.VISIBLE);
                }
                if (n7 > 0) {
                    exerItem = "    填空题" + n7 + "题；";
                    type7CountView.setText(exerItem);
                    type7CountView.setVisibility(View.VISIBLE);
                }
                if (n8 > 0) {
                    exerItem = "    语音测评题" + n8 + "题；";
                    type8CountView.setText(exerItem);
                    type8CountView.setVisibility(View.VISIBLE);
                }
                if (n9 > 0) {
                    exerItem = "    提示填空题" + n9 + "题；";
                    type9CountView.setText(exerItem);
                    type9CountView.setVisibility(View.VISIBLE);
                }
                if (n14 > 0) {
                    exerItem = "    单词填空题" + n14 + "题；";
                    type14CountView.setText(exerItem);
                    type14CountView.setVisibility(View.VISIBLE);
                }
                if (n15 > 0) {
                    exerItem = "    阅读理解题" + n15 + "题；";
                    type15CountView.setText(exerItem);
                    type15CountView.setVisibility(View.VISIBLE);
                }
                if (n16 > 0) {
                    exerItem = "    完形填空题" + n16 + "题；";
                    type16CountView.setText(exerItem);
                    type16CountView.setVisibility(View.VISIBLE);
                }
                // Cached data needs no downloads, so the buttons are enabled right away; in the
                // empty case below finishLoading is not called.
                finishLoading();
            } else {
                exerCountView.setText("您的错题本中还没有记录。");
            }
        } else {
            // The flag is cleared before the request is sent, so a later view creation uses the
            // list being filled here instead of sending the request again.
            MainApp.adConfig.needReload = false;
            // Both buttons stay disabled until finishLoading runs.
            startButton.setEnabled(false);
            checkButton.setEnabled(false);
            popup = new PopupWindow();
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            // Neither focusable nor touchable, so the popup only shows progress and does not take
            // input.
            popup.setFocusable(false);
            popup.setOutsideTouchable(false);
            popup.setTouchable(false);
            View popView = View.inflate(getActivity(), R.layout.popwindow_loading, null);
            progressBar = popView.findViewById(R.id.pbLoading);
            progressBar.setProgress(0);
            popup.setContentView(popView);
            View rootView = requireActivity().getWindow().getDecorView();
            popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            // A fresh list replaces any old one; onScoreResult appends to it, so it must exist
            // before the reply arrives.
            unitInfo.m_exerlist = new ArrayList<>();
            dataLoaded = false;
            ApiRequestTask task = new ApiRequestTask(mainActivity);
            HashMap<String, String> queryParams = new HashMap<>();
            // This funcid matches the logId 133 that onScoreResult handles.
            String funcId = String.valueOf(133);
            queryParams.put("funcid", funcId);
            task.addCommonParams(queryParams);
            task.requestMode = 1;
            task.url = "https://service.example/v3/exerdata/getexerbook";
            String[] requestArgs = {};
            // Runs asynchronously; the result is delivered later to onScoreResult.
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool, requestArgs);
        }
        // 设置按钮响应事件
        rootView.findViewById(R.id.ivBack).setOnClickListener(new NavigateHomeClickListener(this));
        startButton.setOnClickListener(new StartUnitClickListener(this));
        checkButton.setOnClickListener(new FinishUnitClickListener(this));
    }

    /**
     * Called from the cached path and from onScoreResult; the null check makes repeated calls
     * harmless for the popup.
     */
    public final void finishLoading() {
        dataLoaded = true;
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        startButton.setEnabled(true);
        checkButton.setEnabled(true);
    }

    @Override
    public final void onScoreResult(int logId, String str_result, JSONArray array, String user) {
        // 解析数据
        if (logId == 133) {
            int i, exerId, ttp, logVersion, timeLimit, totalCount, idx, j;
            int n, n1, n2, n3, n4, n5, n6, n7, n8, n9, n14, n15, n16;
            String content, contentLines, answerLines, answer, answerWord,
                    audioFile, image, star1, star2, timer, exerItem;
            String[] itemsContent, itemsAnswer;
            JSONArray thisExer;
            // n numbers the accepted rows, and n1 to n16 are the per-type tallies, all restarting
            // from zero for each reply.
            n = n1 = n2 = n3 = n4 = n5 = n6 = n7 = n8 = n9 = n14 = n15 = n16 = 0;
            totalExerCount = loadedCount = 0;
            progressBar.setProgress(0);
            // When the array is null, n stays 0 and "no records" is shown; totalExerCount is 0, so
            // finishLoading still runs at the end.
            if (array != null) {
                totalCount = array.length();
                for (i = 0; i < totalCount; i++) {
                    // Each row is a JSON array: 0 is the exercise id, 1 its type, 2 to 10 strings,
                    // 11 and 12 ints, and 13 a string defaulting to "-1".
                    thisExer = array.optJSONArray(i);
                    exerId = thisExer.optInt(0, 0);
                    ttp = thisExer.optInt(1, 0);
                    // Types 10, 12 and anything above 16 are dropped without a number; a type of 0
                    // or below passes and counts toward n, but it reaches no per-type tally and
                    // queues no download.
                    if (ttp <= 9 || ttp == 11 || ttp == 13 || ttp == 14
                            || ttp == 15 || ttp == 16) {
                        content = thisExer.optString(2, "");
                        contentLines = thisExer.optString(3, "");
                        answerLines = thisExer.optString(4, "");
                        answer = thisExer.optString(5, "");
                        answerWord = thisExer.optString(6, "");
                        audioFile = thisExer.optString(7, "");
                        image = thisExer.optString(8, "");
                        star1 = thisExer.optString(9, "");
                        star2 = thisExer.optString(10, "");
                        timeLimit = thisExer.optInt(11, -1);
                        logVersion = thisExer.optInt(12, 0);
                        timer = thisExer.optString(13, "-1");
                        // Numbering counts accepted rows only, so the third accepted row becomes
                        // 第3题 even if rejected rows came before it.
                        idx = ++n;
                        String title = "第" + idx + "题";
                        ExerciseItem exerciseItem = new ExerciseItem();
                        // Row elements are copied into fields by position: 2→question, 3→options,
                        // 5→answer, 6→audioName, 8→hint, 9→image, 10→extra, 11→score, 12→rawScore
                        // and 13→userAnswer.
                        exerciseItem.exerciseId = exerId;
                        exerciseItem.exerType = ttp;
                        exerciseItem.question = content;
                        exerciseItem.options = contentLines;
                        exerciseItem.answer = answer;
                        exerciseItem.audioName = answerWord;
                        exerciseItem.title = title;
                        exerciseItem.hint = image;
                        exerciseItem.image = star1;
                        exerciseItem.extra = star2;
                        exerciseItem.score = timeLimit;
                        exerciseItem.rawScore = logVersion;
                        exerciseItem.userAnswer = timer;
                        switch (ttp) {
                            case 1:
                                ++n1;
                                break;
                            case 2:
                                ++n2;
                                break;
                            case 3:
                                ++n3;
                                break;
                            case 4:
                                ++n4;
                                break;
                            case 5:
                                ++n5;
                                break;
                            case 6:
                                ++n6;
                                break;
                            case 7:
                                ++n7;
                                break;
                            case 8:
                                ++n8;
                                break;
                            case 9:
                            case 11:
                            case 13:
                                ++n9;
                                break;
                            case 14:
                                ++n14;
                                break;
                            case 15:
                                ++n15;
                                break;
                            case 16:
                                ++n16;
                                break;
                            default:
                                break;
                        }
                        // Taken before the add, so pageIndex is the item's 0-based position in
                        // m_exerlist.
                        exerciseItem.pageIndex = unitInfo.m_exerlist.size();
                        unitInfo.m_exerlist.add(exerciseItem);
                        // For types 1 and 15, element 7 is the source URL and element 6 the file
                        // name saved into the image folder.
                        if (ttp == 1 || ttp == 15) {
                            // A source of two characters or fewer is treated as absent, and
                            // nothing is queued for it.
                            if (audioFile.length() > 2
                                    && !loadedImageFiles.contains(answerWord)
                                    && isInsideFolder(imageBaseUrl, answerWord)) {
                                downloadFile(audioFile, imageBaseUrl + answerWord);
                                // The name is recorded right after queueing, so later rows with
                                // the same name skip it even before the file exists.
                                loadedImageFiles.add(answerWord);
                            }
                        } else if (ttp == 2) {
                            if (contentLines.trim().length() > 0
                                    && answerLines.trim().length() > 0) {
                                itemsContent = contentLines.split("\r\n");
                                itemsAnswer = answerLines.split("\r\n");
                                // Line j of contentLines names the file and line j of answerLines
                                // is its source, stopping at the shorter list; for example, two
                                // names with three sources queue at most two downloads.
                                for (j = 0; j < itemsAnswer.length && j < itemsContent.length; j++) {
                                    if (itemsAnswer[j].length() > 2
                                            && !loadedImageFiles.contains(itemsContent[j])
                                            && isInsideFolder(imageBaseUrl, itemsContent[j])) {
                                        downloadFile(itemsAnswer[j], imageBaseUrl + itemsContent[j]);
                                        loadedImageFiles.add(itemsContent[j]);
                                    }
                                }
                            }
                            // Type 2 also fetches one audio file, named by element 6, from the URL
                            // in element 7.
                            if (audioFile.length() > 2
                                    && !loadedAudioFiles.contains(answerWord)
                                    && isInsideFolder(audioBaseUrl, answerWord)) {
                                downloadFile(audioFile, audioBaseUrl + answerWord);
                                loadedAudioFiles.add(answerWord);
                            }
                        } else if (ttp == 3 || ttp == 4 || ttp == 7 || ttp == 8 || ttp == 11) {
                            if (audioFile.length() > 2
                                    && !loadedAudioFiles.contains(answerWord)
                                    && isInsideFolder(audioBaseUrl, answerWord)) {
                                downloadFile(audioFile, audioBaseUrl + answerWord);
                                loadedAudioFiles.add(answerWord);
                            }
                        } else if (ttp == 6) {
                            if (contentLines != null
                                    && contentLines.trim().length() > 0
                                    && answerLines != null
                                    && answerLines.trim().length() > 0) {
                                itemsContent = contentLines.split("\r\n");
                                itemsAnswer = answerLines.split("\r\n");
                                for (j = 0; j < itemsAnswer.length && j < itemsContent.length; j++) {
                                    if (itemsAnswer[j].length() > 2
                                            && !loadedImageFiles.contains(itemsContent[j])
                                            && isInsideFolder(imageBaseUrl, itemsContent[j])) {
                                        downloadFile(itemsAnswer[j], imageBaseUrl + itemsContent[j]);
                                        loadedImageFiles.add(itemsContent[j]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Set only after every row is parsed, so the maximum equals the total number of
            // downloads queued for this reply.
            progressBar.setMax(totalExerCount);
            if (n > 0) {
                exerCountView.setText(String.format(Locale.CHINESE,
                        "您的错题本共%d题。其中：", n));
                if (n1 > 0) {
                    exerItem = "    选择题" + n1 + "题；";
                    type1CountView.setText(exerItem);
                    type1CountView.setVisibility(View.VISIBLE);
                }
                if (n2 > 0) {
                    exerItem = "    选图题" + n2 + "题；";
                    type2CountView.setText(exerItem);
                    type2CountView.setVisibility(View.VISIBLE);
                }
                if (n3 > 0) {
                    exerItem = "    排序题" + n3 + "题；";
                    type3CountView.setText(exerItem);
                    type3CountView.setVisibility(View.VISIBLE);
                }
                if (n4 > 0) {
                    exerItem = "    听力选择题" + n4 + "题；";
                    type4CountView.setText(exerItem);
                    type4CountView.setVisibility(View.VISIBLE);
                }
                if (n5 > 0) {
                    exerItem = "    匹配题" + n5 + "题；";
                    type5CountView.setText(exerItem);
                    type5CountView.setVisibility(View.VISIBLE);
                }
                if (n6 > 0) {
                    exerItem = "    图片匹配题" + n6 + "题；";
                    type6CountView.setText(exerItem);
                    type6CountView.setVisibility(View.VISIBLE);
                }
                if (n7 > 0) {
                    exerItem = "    填空题" + n7 + "题；";
                    type7CountView.setText(exerItem);
                    type7CountView.setVisibility(View.VISIBLE);
                }
                if (n8 > 0) {
                    exerItem = "    语音测评题" + n8 + "题；";
                    type8CountView.setText(exerItem);
                    type8CountView.setVisibility(View.VISIBLE);
                }
                if (n9 > 0) {
                    exerItem = "    提示填空题" + n9 + "题；";
                    type9CountView.setText(exerItem);
                    type9CountView.setVisibility(View.VISIBLE);
                }
                if (n14 > 0) {
                    exerItem = "    单词填空题" + n14 + "题；";
                    type14CountView.setText(exerItem);
                    type14CountView.setVisibility(View.VISIBLE);
                }
                if (n15 > 0) {
                    exerItem = "    阅读理解题" + n15 + "题；";
                    type15CountView.setText(exerItem);
                    type15CountView.setVisibility(View.VISIBLE);
                }
                if (n16 > 0) {
                    exerItem = "    完形填空题" + n16 + "题；";
                    type16CountView.setText(exerItem);
                    type16CountView.setVisibility(View.VISIBLE);
                }
            } else {
                exerCountView.setText("您的错题本中还没有记录。");
            }
            // When nothing was queued, for example because every file was already on disk, 0 >= 0
            // closes the popup at once; otherwise it stays up with the buttons disabled.
            if (loadedCount >= totalExerCount) {
                finishLoading();
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // The loading popup is dismissed with the view, so it does not stay on screen after the
        // fragment's view is gone.
        super.onDestroyView();
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
