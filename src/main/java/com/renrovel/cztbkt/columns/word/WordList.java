/*
 * Shows the word list for the current unit, loading it from the server when the unit has no words
 * yet and saving the word, sentence, example and question media files locally. onViewCreated
 * builds per-book image and audio folders, fills the lists of file names already present in them,
 * and wires up the mode buttons and the media player. It then either shows the unit's existing
 * list or opens a loading popup that takes no touches and requests the list with code 110.
 * onScoreResult turns the reply into BookSummary objects holding ConfigState questions, replaces
 * the unit's m_wordlist, and queues downloads for file names not yet recorded. pendingDownloads
 * counts the queued downloads and becomes the progress bar's maximum, and completedCount is
 * checked against it to decide when the popup closes.
 */
package com.renrovel.cztbkt.columns.word;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.PayUtils;
import app.click.PlayerPreparedHandler;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.bookshop.columns.MultiViewAdapter;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;

import app.model.BookSummary;
import app.model.ConfigState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

public class WordList extends ImageFragment{
    /**
     * Built in onViewCreated from the files path, the book id and "/audio/"; file names are
     * appended directly to it, so the trailing slash is required.
     */
    public String audioBasePath;
    public String imageBasePath;
    /**
     * Names already in the image folder or already queued; each name is checked here before a
     * download, so it is requested at most once while this view lives.
     */
    public ArrayList downloadedImages;
    public ArrayList downloadedAudios;

    public LayoutInflater layoutInflater;
    public MultiViewAdapter adapter;
    public ListView listView;
    public TextView titleView;
    public ImageView imageView;

    /**
     * 本地文件已存在时，将图标切换到已缓存状态
     */
    public static void setCachedState(WordList fragment, ImageView imageView) {
        // The tag must be a WordAudioTag whose name is the file name and whose text is the folder,
        // each at least 3 characters long. The icon switches to level 1 only for an existing,
        // non-empty regular file; this method never sets the level back.
        if (imageView != null && imageView.isEnabled()) {
            if (imageView.getTag() instanceof WordAudioTag) {
                WordAudioTag obj = (WordAudioTag) imageView.getTag();
                if (obj.name != null && obj.name.length() >= 3) {
                    if (obj.text != null && obj.text.length() >= 3) {
                        //检查是否有这个文件
                        File file = new File(obj.text, obj.name);
                        if (file.exists() && file.isFile() && file.length() > 0L) {
                            imageView.setImageLevel(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * The chosen index is stored on the current unit before navigating so the target page can read
     * it. Mode 1 opens the read page, mode 2 the write page, and any other value, including the 0
     * set in onViewCreated, opens the main word page.
     */
    public static void openStudyPage(WordList fragment, int studyIndex) {
        fragment.mainActivity.playClickSound();

        MainApp.adConfig.currentUnit.StudyingIndex = studyIndex;

        if (MainApp.settings.mode == 1) {
            fragment.mainActivity.navController.navigate(R.id.id_wordread);
            return;
        }
        if (MainApp.settings.mode == 2) {
            fragment.mainActivity.navController.navigate(R.id.id_wordwrite);
            return;
        }
        fragment.mainActivity.navController.navigate(R.id.id_wordmain);
    }

    public WordItemPlayListener helper;

    // 启动后台下载，并计入待完成数量
    public final void downloadFile(String url, String filePath) {
        // The count is raised before the task starts. onScoreResult queues every download before
        // it calls setMax, so the maximum includes this file.
        this.pendingDownloads++;
        // Runs on the shared cached thread pool with the URL and the full target path as its two
        // parameters.
        new BackgroundTask(0, new DownloadCallback(17, this)).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[]{url, filePath});
    }

    // 仅在文件名解析后仍位于目标目录内时下载
    private void downloadInto(String url, String basePath, String fileName) {
        // Names come from the server reply. A name that resolves outside basePath is not
        // downloaded, but the caller still records it, so it is not tried again.
        if (isInsideFolder(basePath, fileName)) {
            downloadFile(url, basePath + fileName);
        }
    }

    /**
     * Canonical paths resolve ".." and links before the prefix check, and the base is given a
     * trailing separator so that a sibling such as "img2" does not match "img". Example: base
     * "/x/img/" with name "../a.png" resolves to "/x/a.png", which fails the check. An empty name
     * resolves to the base itself and also fails. An IOException counts as outside.
     */
    private static boolean isInsideFolder(String basePath, String fileName) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(basePath + fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Created in onViewCreated and released in onDestroyView.
     */
    public MediaPlayer mediaPlayer;

    public int completedCount;
    public int pendingDownloads;
    public ProgressBar progressBar;

    @Override
    public final void onScoreResult(int requestCode, String responseJson, JSONArray jsonArray, String message) {
        // Only the reply to the request made in onViewCreated, sent with code 110, is handled
        // here.
        if (requestCode != 110)
            return;
        int resultCount = 0;
        // The counters and the progress bar start from zero for this batch.
        pendingDownloads = 0;
        completedCount = 0;
        progressBar.setProgress(0);
        //启动。解析数据
        if (MainApp.adConfig.currentUnit.m_wordlist != null) {
            MainApp.adConfig.currentUnit.m_wordlist.clear();
            MainApp.adConfig.currentUnit.m_wordlist.trimToSize();
            MainApp.adConfig.currentUnit.m_wordlist = null;
        }
        MainApp.adConfig.currentUnit.m_wordlist = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each word is a positional array. Missing positions read as "" or 0 through the
                // opt calls, so a short row still produces a word.
                JSONArray item = jsonArray.optJSONArray(i);
                resultCount++;
                resultCount++;
                BookSummary o = new BookSummary();
                int num = item.optInt(0, 0);
                String str1 = item.optString(1, "");
                String str2 = item.optString(2, "");
                String str3 = item.optString(3, "");
                String str4 = item.optString(4, "");
                String str5 = item.optString(5, "");
                String str6 = item.optString(6, "");
                String str7 = item.optString(7, "");
                String str8 = item.optString(8, "");
                String str9 = item.optString(9, "");
                String str10 = item.optString(10, "");
                String str11 = item.optString(11, "");
                String str12 = item.optString(14, "");
                String str13 = item.optString(15, "");
                String str14 = item.optString(16, "");
                String str15 = item.optString(17, "");
                String str16 = item.optString(18, "");
                String str17 = item.optString(19, "");
                String str18 = item.optString(20, "");
                String str19 = item.optString(21, "");
                String str20 = item.optString(22, "");
                String str21 = item.optString(23, "");
                String str22 = item.optString(24, "");
                String str23 = item.optString(25, "");
                String str24 = item.optString(26, "");
                String str25 = item.optString(27, "");
                String str26 = item.optString(28, "");
                int num2 = item.optInt(29, 0);
                int num3 = item.optInt(30, 0);
                item.optInt(31, 0);
                int num5 = item.optInt(33, 0);
                int num6 = item.optInt(34, 0);
                int num7 = item.optInt(35, 0);
                int num8 = item.optInt(36, 0);
                int num9 = item.optInt(37, 0);
                int num10 = item.optInt(38, 0);
                int num11 = item.optInt(39, 0);
                int num12 = item.optInt(40, 0);
                item.optInt(41, 0);
                // Question rows sit at position 42. If it is absent, states is null and the loop
                // below does not run.
                JSONArray states = item.optJSONArray(42);
                item.optString(43, "");
                //读取选项
                ArrayList<ConfigState> list = new ArrayList<>();
                for (int i1 = 0; states != null && i1 < states.length(); i1++) {
                    resultCount++;
                    JSONArray subArray = states.optJSONArray(i1);
                    int kind = subArray.optInt(1, 0);
                    String field29 = subArray.optString(2, "");
                    String field30 = subArray.optString(3, "");
                    String field31 = subArray.optString(4, "");
                    String field32 = subArray.optString(5, "");
                    String field33 = subArray.optString(6, "");
                    String field34 = subArray.optString(7, "");
                    String field35 = subArray.optString(8, "");
                    String field36 = subArray.optString(9, "");
                    String field37 = subArray.optString(10, "");
                    // For kind 2, field31 holds option image names and field32 their URLs, each
                    // separated by CRLF, and field34/field35 hold an audio name and URL. For kind
                    // 1, field34/field35 are an image name and URL.
                    if (kind == 2) {
                        if (field31 != null && field31.trim().length() > 0 && field32 != null && field32.trim().length() > 0) {
                            String[] nameList5 = field31.split("\r\n");
                            String[] urlList5 = field32.split("\r\n");
                            // Names and URLs are paired by position up to the shorter list.
                            // Example: two names with three URLs queue only two downloads. URLs of
                            // two characters or fewer are skipped.
                            for (int i2 = 0; i2 < Math.min(urlList5.length, nameList5.length); i2++) {
                                if (urlList5[i2].length() > 2 && !downloadedImages.contains(nameList5[i2])) {
                                    downloadInto(urlList5[i2], this.imageBasePath, nameList5[i2]);
                                    downloadedImages.add(nameList5[i2]);
                                }
                            }
                        }
                        if (field35.length() > 2 && !downloadedAudios.contains(field34)) {
                            downloadInto(field35, this.audioBasePath, field34);
                            downloadedAudios.add(field34);
                        }
                    } else if (kind == 1 && field35.length() > 2 && !downloadedImages.contains(field34)) {
                        downloadInto(field35, this.imageBasePath, field34);
                        downloadedImages.add(field34);
                    }

                    ConfigState configState = new ConfigState();
                    configState.kind = kind;
                    configState.questionText = field30;
                    configState.options = field31;
                    configState.hint = field33;
                    configState.fileName = field34;
                    configState.answer = field29;
                    configState.text9 = field36;
                    configState.text10 = field37;
                    list.add(configState);
                }
                o.questions = list;
                // CRLF and "^" each become "<br>", then one pass collapses doubled breaks.
                // Example: "a\r\n^b" becomes "a<br><br>b" and then "a<br>b". Three breaks in a row
                // become two, because replace does not rescan its own output.
                String str = str2.replace("\r\n", "<br>").replace("^", "<br>").replace("<br><br>", "<br>");
                o.wordId = num;
                o.word = str1;
                o.meaning = str;
                o.phonetic = str3;
                o.synonym = str12;
                o.antonym = str13;
                o.spelling = str15;
                o.examples = str16;
                o.exampleFiles = str17;
                o.exampleDirs = str18;
                o.forms = str19;
                o.collocation = str14;
                o.altExamples = str20;
                o.altExampleFiles = str21;
                o.altExampleDirs = str22;
                o.readScore = num5;
                o.readStars = num6;
                o.writeScore = num7;
                o.writeStars = num8;
                // The listen and speak results depend on how many questions the word has. With
                // none, both are -1. With one, only listen is taken from the row. With two or
                // more, both are taken from the row.
                if (list.size() == 0) {
                    o.listenScore = -1;
                    o.listenStars = -1;
                    o.speakScore = -1;
                    o.speakStars = -1;
                }
                else if (list.size() == 1) {
                    o.listenScore = num9;
                    o.listenStars = num10;
                    o.speakScore = -1;
                    o.speakStars = -1;
                } else {
                    o.listenScore = num9;
                    o.listenStars = num10;
                    o.speakScore = num11;
                    o.speakStars = num12;
                }

                o.note = str23;
                o.differ = str24;
                o.wordGroup = str25;
                o.derived = str26;
                o.analysisCount = num2;
                o.wordGroupCount = num3;
                o.wordFun = "";
                o.root = "";
                o.prefix = "";
                o.suffix = "";
                o.audioFile = str4;
                o.audioDir = str5;
                o.sentenceAudioFile = str6;
                o.sentenceAudioDir = str7;
                o.imageFileName = str8;
                o.imageUrl = str9;
                o.videoName = str10;
                o.videoUrl = str11;
                // The word's audio and its sentence audio both go to the audio folder, using the
                // same skip-if-known rule as the question files.
                if (str5.length() > 2 && !downloadedAudios.contains(str4)) {
                    downloadInto(str5, this.audioBasePath, str4);
                    downloadedAudios.add(str4);
                }
                if (str7.length() > 2 && !downloadedAudios.contains(str6)) {
                    downloadInto(str7, this.audioBasePath, str6);
                    downloadedAudios.add(str6);
                }

                // Example audio names and URLs are "##"-separated lists paired by position up to
                // the shorter length.
                if (str17 != null && str17.trim().length() > 0 && str18 != null && str18.trim().length() > 0) {
                    String[] nameList = str17.split("##");
                    String[] strSplit = str18.split("##");
                    for (int i3 = 0; i3 < Math.min(strSplit.length, nameList.length); i3++) {
                        if (strSplit[i3].length() > 2 && !downloadedAudios.contains(nameList[i3])) {
                            downloadInto(strSplit[i3], this.audioBasePath, nameList[i3]);
                            downloadedAudios.add(nameList[i3]);
                        }
                    }
                }

                // The alternate examples follow the same "##" pairing as the examples above.
                if (str21 != null && str21.trim().length() > 0 && str22 != null && str22.trim().length() > 0) {
                    String[] nameList = str21.split("##");
                    String[] strSplit = str22.split("##");
                    for (int i4 = 0; i4 < Math.min(strSplit.length, nameList.length); i4++) {
                        if (strSplit[i4].length() > 2 && !downloadedAudios.contains(nameList[i4])) {
                            downloadInto(strSplit[i4], this.audioBasePath, nameList[i4]);
                            downloadedAudios.add(nameList[i4]);
                        }
                    }
                }
                MainApp.adConfig.currentUnit.m_wordlist.add(o);
            }
        }

        // Set only after the loop, when every queued download has been counted.
        this.progressBar.setMax(pendingDownloads);
        // An empty reply leaves the list without an adapter and shows a placeholder title instead.
        if (MainApp.adConfig.currentUnit.m_wordlist.size() > 0) {
            this.adapter = new MultiViewAdapter(this, MainApp.adConfig.currentUnit.m_wordlist, 2);
            this.listView.setAdapter(adapter);
            this.listView.setOnItemClickListener(new ListItemClickListener(this, 2));
        } else {
            this.titleView.setText("数据整理中...");
        }
        // resultCount adds two for each word and one for each question row. Example: 3 words with
        // 2 questions each give 3×2 + 6 = 12.
        MainApp.adConfig.currentUnit.m_questionCount = resultCount;

        // When nothing was queued, 0 >= 0 holds and the popup closes at once; otherwise it stays
        // open after this method returns.
        if (this.completedCount >= this.pendingDownloads) {
            if (this.popup != null) {
                this.popup.dismiss();
                this.popup = null;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = layoutInflater;
        this.imageTag = "WordList";
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_wordlist, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The popup is dismissed so its window does not outlive the fragment's view.
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }

        if (this.mediaPlayer != null) {
            // stop is called only while playing; release always follows and frees the player,
            // which is then cleared so it is not used again.
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //如果没有内容。跳回去
        BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
        // With no unit selected there is nothing to list, so the user is sent back to the unit
        // page.
        if (unitInfo == null) {
            this.mainActivity.navController.navigate(R.id.id_wordunit);
            return;
        }
        this.mainActivity.setTitles("单词学习", unitInfo.unitname);
        // The mode is reset each time the view is created, matching the study button that is
        // highlighted below.
        MainApp.settings.mode = 0;
        //判断文件
        this.imageBasePath = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/img/");
        this.audioBasePath = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/audio/");
        // Files already saved on disk are listed first, so onScoreResult does not download them
        // again.
        this.downloadedImages = AppUtils.listFileNames(this.imageBasePath);
        this.downloadedAudios = AppUtils.listFileNames(this.audioBasePath);

        this.helper = new WordItemPlayListener(this);
        this.mediaPlayer = new MediaPlayer();
        // The listeners get this fragment so playback events can reach its state.
        this.mediaPlayer.setOnPreparedListener(new PlayerPreparedHandler(15, this));
        this.mediaPlayer.setOnCompletionListener(new CompletionDispatcher(19, this));

        //初始化按钮和列表
        this.listView = this.rootView.findViewById(R.id.lvWords);
        this.titleView = rootView.findViewById(R.id.tvTitle);
        this.titleView.setText(MainApp.adConfig.currentUnit.unitname);


        //初始化返回
        this.rootView.findViewById(R.id.ivBack).setOnClickListener(new WordListUnitClickListener(this));
        this.rootView.findViewById(R.id.ivMenu).setOnClickListener(new WordListStartClickListener(this));

        Button studyBtn = rootView.findViewById(R.id.btStudy);
        Button wordBtn = rootView.findViewById(R.id.btFollow);
        Button listenBtn = rootView.findViewById(R.id.btDictation);
        Button wwBtn = rootView.findViewById(R.id.btRead);
        //默认选中学习按钮
        studyBtn.setBackgroundResource(R.drawable.ic_button_primary);
        studyBtn.setOnClickListener(new WordListModeZeroListener(this, studyBtn, wordBtn, listenBtn, wwBtn));
        wordBtn.setOnClickListener(new WordListModeOneListener(this, studyBtn, wordBtn, listenBtn, wwBtn));
        listenBtn.setOnClickListener(new WordListModeClickListener(this, studyBtn, wordBtn, listenBtn, wwBtn));
        wwBtn.setOnClickListener(new WordListModeThreeListener(this, studyBtn, wordBtn, listenBtn, wwBtn));


        //弹出窗口
        if (MainApp.adConfig.currentUnit.m_wordlist == null || MainApp.adConfig.currentUnit.m_wordlist.size() == 0) {
            this.popup = new PopupWindow();
            // -2 is WRAP_CONTENT, so the popup sizes itself to the loading layout.
            this.popup.setHeight(-2);
            this.popup.setWidth(-2);
            this.popup.setFocusable(false);
            this.popup.setOutsideTouchable(false);
            // Not touchable, so touches are not taken by the popup while it shows.
            this.popup.setTouchable(false);
            View contentView = View.inflate(getActivity(), R.layout.popwindow_loading, null);
            this.progressBar = contentView.findViewById(R.id.pbLoading);
            progressBar.setProgress(0);
            this.popup.setContentView(contentView);
            //加载框居中显示
            this.popup.showAtLocation(this.requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            //请求单元单词列表，结果在 onScoreResult 中处理
            new ApiRequestTask(this.mainActivity).fetchWordList(String.valueOf(110), String.valueOf(MainApp.adConfig.currentUnit._id), "1");
        } else {
            //展示列表
            this.adapter = new MultiViewAdapter(this, MainApp.adConfig.currentUnit.m_wordlist, 2);
            this.listView.setAdapter(this.adapter);
            this.listView.setOnItemClickListener(new ListItemClickListener(this, 2));
        }
    }
}
