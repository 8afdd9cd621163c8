/*
 * Shows the user's word book one page of 20 words at a time, with the word list and page position
 * kept in MainApp.adConfig.currentUnit. onViewCreated prepares the audio and image folders, the
 * media player and the buttons, then calls loadWords. loadWords either slices a page out of the
 * cached m_wordlist or shows a loading popup and requests that page from the server. onScoreResult
 * handles code 103, the funcid of that request: it parses the rows, appends them to the cache,
 * queues audio downloads and renders the page with showWordPage. The pendingDownloads and
 * completedCount counters decide when the loading popup may close.
 */
package com.renrovel.cztbkt.columns.danci;

import app.util.PayUtils;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.bookshop.columns.MultiViewAdapter;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.PlayerPreparedHandler;
import app.model.BookSummary;

import listeners.AddWordClickListener;
import listeners.AnimationEndListener;
import listeners.AudioClickListener;
import listeners.AudioTag;
import listeners.BackClickListener;
import listeners.FollowClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

public class WordBook extends ImageFragment {
    public MediaPlayer mediaPlayer;
    public ListView wordList;
    public TextView titleView, prevPageView, nextPageView;
    public MultiViewAdapter adapter;
    public ProgressBar progressBar;
    /**
     * Download counters for the page being loaded: pendingDownloads grows in downloadAudio and
     * both are reset to zero at the start of each code 103 response.
     */
    public int completedCount, pendingDownloads;
    public String audioDir, imageDir;
    /**
     * Names of audio files under audioDir; checked before each download and extended as soon as
     * one is queued, so a name is fetched at most once per fragment.
     */
    public ArrayList<String> m_audiolist;
    public AddWordClickListener helper;
    public LayoutInflater inflater;
    public ImageView imageView;
    // number of pages of 20 words needed for the given word count
    public static int pageCount(int wordCount) { return wordCount == 0 ? 0 : wordCount % 20 == 0 ? wordCount / 20 : (wordCount / 20 + 1); }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept for later use by code that builds list rows; imageTag labels this fragment for the
        // ImageFragment base class.
        this.inflater = inflater;
        imageTag = "WordBook";
        return inflater.inflate(R.layout.fragment_wordbook, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a loading popup shown on the activity's decor view from staying on
        // screen after this fragment's view is gone.
        if (popup != null) {
            popup.dismiss(); popup = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The word book is treated as its own unit, so the following steps reset the shared unit
        // and study mode before any list is loaded.
        mainActivity.setTitles(MainApp.adConfig.bookName, "单词本");
        // The word book is studied as a unit of its own (id -100), so the word pages opened from
        // here read it as the current unit.
        MainApp.adConfig.currentUnit = MainApp.adConfig.wordBookInfo;
        MainApp.settings.mode = 0;
        // audioDir is built from the files directory, the book id and an audio subfolder;
        // m_audiolist starts from the names already in that folder, so files present from earlier
        // sessions are not downloaded again.
        m_audiolist = AppUtils.listFileNames(audioDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath)
                .append("/book"), MainApp.adConfig.bookId, "/audio/"));
        imageDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/img/");
        File imgDir = new File(imageDir);
        if (!imgDir.exists()) {
            // If the image folder cannot be created the method returns before the player, buttons
            // and list are set up and before loadWords runs, leaving the page empty.
            if (!imgDir.mkdirs()) return;
        }
        helper = new AddWordClickListener(this);
        (mediaPlayer = new MediaPlayer()).setOnPreparedListener(new PlayerPreparedHandler(19, this));
        mediaPlayer.setOnCompletionListener(new CompletionDispatcher(22, this));
        wordList = rootView.findViewById(R.id.lvWords);
        titleView = rootView.findViewById(R.id.tvTitle);
        prevPageView = rootView.findViewById(R.id.tvPrepage);
        nextPageView = rootView.findViewById(R.id.tvNxtpage);
        titleView.setText("单词本");
        // The three study buttons each get a listener bound to this fragment; they are wired
        // before loadWords so they work on both the cached and the fetched path.
        rootView.findViewById(R.id.btStudy).setOnClickListener(new AudioTag(this));
        rootView.findViewById(R.id.btFollow).setOnClickListener(new FollowClickListener(this));
        rootView.findViewById(R.id.btDictation).setOnClickListener(new BackClickListener(this));
        loadWords();
    }

    public void loadWords() {
        boolean showPrompt = false;
        // A pending reload or a missing cache discards any cached words and restarts at page 1,
        // forcing a server fetch.
        if (MainApp.adConfig.isLoading || MainApp.adConfig.currentUnit.m_wordlist == null) {
            if (MainApp.adConfig.currentUnit.m_wordlist != null) {
                MainApp.adConfig.currentUnit.m_wordlist.clear();
                MainApp.adConfig.currentUnit.m_wordlist.trimToSize();
                MainApp.adConfig.currentUnit.m_wordlist = null;
            }
            MainApp.adConfig.currentUnit.m_wordlist = new ArrayList<>();
            MainApp.adConfig.currentUnit.StudyingPage = 1;
            showPrompt = true;
        }
        else if (MainApp.adConfig.currentUnit.StudyingPage > pageCount(MainApp.adConfig.currentUnit.m_wordlist.size()))
            showPrompt = true;
        // A fetch is also needed when the page asked for lies past the cached words, e.g. 45
        // cached words make pageCount 3, so StudyingPage 4 goes to the server.
        if (showPrompt) {
            // show a loading popup and fetch the current page from the server
            popup = new PopupWindow();
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(false);
            popup.setOutsideTouchable(false);
            popup.setTouchable(false);
            View view = View.inflate(getActivity(), R.layout.popwindow_loading, null);
            progressBar = view.findViewById(R.id.pbLoading);
            progressBar.setProgress(0);
            popup.setContentView(view);
            // The popup cannot be focused or touched, and progressBar is kept so onScoreResult can
            // use it as the download progress for this page.
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            ApiRequestTask task = new ApiRequestTask(mainActivity);
            // The request asks for the current page with a page size of 20, matching the slicing
            // in the else branch and in openWordDetail.
            HashMap commonParams = PayUtils.singletonMapPair("funcid", String.valueOf(103),
                    "pageindex", String.valueOf(MainApp.adConfig.currentUnit.StudyingPage));
            commonParams.put("pagesize", String.valueOf(20));
            task.addCommonParams(commonParams);
            task.requestMode = 1;
            task.url = "https://app.service.example/v3/wordbook/getwordbook";
            // Runs on the shared cached thread pool; this method returns at once and the page
            // appears only once onScoreResult runs.
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
        }
        else {
            // Only reached with StudyingPage at 0 or below, since any positive page exceeds
            // pageCount(0) and takes the fetch branch instead.
            if (MainApp.adConfig.currentUnit.m_wordlist.size() == 0) {
                titleView.setText("您尚未添加单词到单词本。");
                prevPageView.setVisibility(View.INVISIBLE);
                nextPageView.setVisibility(View.INVISIBLE);
                return;
            }
            ArrayList<BookSummary> wordlist = new ArrayList<>();
            // Page p covers indexes (p-1)*20 up to p*20, cut at the list end; with 45 words, page
            // 2 is 20 to 39 and page 3 is 40 to 44.
            for (int i = (MainApp.adConfig.currentUnit.StudyingPage - 1) * 20;
                 i < Math.min(MainApp.adConfig.currentUnit.StudyingPage * 20, MainApp.adConfig.currentUnit.m_wordlist.size());
                 i++) {
                wordlist.add(MainApp.adConfig.currentUnit.m_wordlist.get(i));
            }
            showWordPage(wordlist);
        }
    }

    /**
     * Binds one page of words to the list and sets the title and the previous and next links; an
     * empty page shows the empty-book message instead.
     */
    public void showWordPage(ArrayList<BookSummary> pageList) {
        if (pageList.size() > 0) {
            adapter = new MultiViewAdapter(this, pageList, 4);
            wordList.setAdapter(adapter);
            wordList.setOnItemClickListener(new ListItemClickListener(this, 6));
            // Page total comes from wordcount, the server's total, not from the cached list, so
            // the next link can show for pages not fetched yet; with wordcount 45 there are 3
            // pages and page 1 shows only the next link.
            int pages = pageCount(MainApp.adConfig.currentUnit.wordcount);
            titleView.setText(String.format(Locale.getDefault(), "单词本（%d/%d页）", MainApp.adConfig.currentUnit.StudyingPage, pages));
            if (MainApp.adConfig.currentUnit.StudyingPage < pages) {
                nextPageView.setVisibility(View.VISIBLE);
                nextPageView.setOnClickListener(new AudioClickListener(this));
            }
            else
                nextPageView.setVisibility(View.INVISIBLE);
            if (MainApp.adConfig.currentUnit.StudyingPage > 1) {
                prevPageView.setVisibility(View.VISIBLE);
                prevPageView.setOnClickListener(new AnimationEndListener(this));
            }
            else
                prevPageView.setVisibility(View.INVISIBLE);
        }
        else {
            titleView.setText("您尚未添加单词到单词本。");
            prevPageView.setVisibility(View.INVISIBLE);
            nextPageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScoreResult(int code, String dataType, JSONArray data, String channel) {
        // Code 103 matches the funcid sent by loadWords; this branch needs the progressBar created
        // with that request's popup.
        if (code == 103) {
            // Counters restart for each response so the popup check at the end only sees the
            // downloads queued for this page.
            pendingDownloads = 0;
            completedCount = 0;
            progressBar.setProgress(0);
            ArrayList<BookSummary> wordPage = new ArrayList<>();
            if (data != null) {
                // The response is positional: page index, page size (default 20), total word
                // count, number of words on this page, then the array of word rows.
                int pageindex = data.optInt(0,0);
                int pageSize = data.optInt(1, 20);
                MainApp.adConfig.currentUnit.wordcount = data.optInt(2, 0);
                int count = data.optInt(3, 0);
                JSONArray array = data.optJSONArray(4);
                if (array != null) {
                    // Rows are appended only for the page that was requested and only when the
                    // cache does not already reach the end of that page; e.g. page 2, page size 20
                    // and count 20 append only while the cache holds fewer than 40 words, so a
                    // repeated response adds no duplicates.
                    if (MainApp.adConfig.currentUnit.wordcount > 0 && count > 0
                            && MainApp.adConfig.currentUnit.StudyingPage == pageindex
                            && MainApp.adConfig.currentUnit.m_wordlist.size() < (MainApp.adConfig.currentUnit.StudyingPage - 1) * pageSize + count) {
                        // Each row is itself an array read by position, with empty strings or zero
                        // for absent fields.
                        for (int i = 0; i < array.length(); i++) {
                            JSONArray item = array.optJSONArray(i);
                            int wordid = item.optInt(0, 0);
                            String word = item.optString(2, "");
                            String meaning = item.optString(3, "");
                            String usPhonetic = item.optString(4, "");
                            String audioName = item.optString(5, "");
                            String audioUrl = item.optString(6, "");
                            String audioName2 = item.optString(7, "");
                            String audioUrl2 = item.optString(8, "");
                            String extraA = item.optString(9, "");
                            String extraB = item.optString(10, "");
                            String extraC = item.optString(11, "");
                            String extraD = item.optString(12, "");
                            String example = item.optString(15, "");
                            String exampleCN = item.optString(16, "");
                            String exampleNote = item.optString(17, "");
                            String imageUrl = item.optString(18, "");
                            String audio = item.optString(19, "");
                            String sentenceAudioNames = item.optString(20, "");
                            String sentenceAudioUrls = item.optString(21, "");
                            String sentenceCn = item.optString(22, "");
                            String phonetic = item.optString(23, "");
                            String examAudioNames = item.optString(24, "");
                            String examAudioUrls = item.optString(25, "");
                            String sentenceEn = item.optString(26, "");
                            String sentenceImg = item.optString(27, "");
                            String sentenceNote = item.optString(28, "");
                            String sentenceAudio = item.optString(29, "");
                            int level = item.optInt(30, 0);
                            int frequency = item.optInt(31, 0);
                            item.optString(32, "");
                            String synonym = item.optString(36, "");
                            String synonymExamples = item.optString(37, "");
                            String antonym = item.optString(38, "");
                            String antonymExamples = item.optString(39, "");
                            String derivative = item.optString(40, "");
                            // Line breaks and carets become <br>, then one pass folds each pair
                            // into one, so "a\r\n^b" becomes "a<br><br>b" and then "a<br>b".
                            meaning = meaning.replace("\r\n", "<br>");
                            meaning = meaning.replace("^", "<br>");
                            meaning = meaning.replace("<br><br>", "<br>");
                            BookSummary summary = new BookSummary();
                            summary.wordId = wordid;
                            summary.word = word;
                            summary.meaning = meaning;
                            summary.phonetic = usPhonetic;
                            summary.synonym = example;
                            summary.antonym = exampleCN;
                            summary.collocation = exampleNote;
                            summary.altExamples = phonetic;
                            summary.altExampleFiles = examAudioNames;
                            summary.spelling = imageUrl;
                            summary.examples = audio;
                            summary.exampleFiles = sentenceAudioNames;
                            summary.forms = sentenceCn;
                            summary.note = sentenceEn;
                            summary.differ = sentenceImg;
                            summary.wordGroup = sentenceNote;
                            summary.derived = sentenceAudio;
                            summary.analysisCount = level;
                            summary.wordGroupCount = frequency;
                            summary.wordFun = synonym;
                            summary.root = synonymExamples;
                            summary.prefix = antonym;
                            summary.suffix = antonymExamples;
                            summary.source = derivative;
                            summary.audioFile = audioName;
                            summary.sentenceAudioFile = audioName2;
                            summary.imageFileName = extraA;
                            summary.imageUrl = extraB;
                            summary.videoName = extraC;
                            summary.videoUrl = extraD;
                            // Audio is fetched only for a URL longer than two characters, a name
                            // not yet in m_audiolist and a name that resolves inside audioDir; the
                            // name is recorded at once so a repeated name later in the page is not
                            // queued twice.
                            if (audioUrl.length() > 2 && !m_audiolist.contains(audioName) && isInAudioDir(audioName)) {
                                downloadAudio(audioUrl, audioDir + audioName);
                                m_audiolist.add(audioName);
                            }
                            if (audioUrl2.length() > 2 && !m_audiolist.contains(audioName2) && isInAudioDir(audioName2)) {
                                downloadAudio(audioUrl2, audioDir + audioName2);
                                m_audiolist.add(audioName2);
                            }
                            // Sentence audio comes as "##"-separated names and URLs paired by
                            // position; with two names and one URL only the first name is
                            // considered.
                            if (sentenceAudioNames != null && sentenceAudioNames.trim().length() > 0
                                    && sentenceAudioUrls != null && sentenceAudioUrls.trim().length() > 0) {
                                String[] names = sentenceAudioNames.split("##");
                                String[] urls = sentenceAudioUrls.split("##");
                                for (int j = 0; j < Math.min(urls.length, names.length); j++) {
                                    if (urls[j].length() > 2 && !m_audiolist.contains(names[j]) && isInAudioDir(names[j])) {
                                        downloadAudio(urls[j], audioDir + names[j]);
                                        m_audiolist.add(names[j]);
                                    }
                                }
                            }
                            // Same pairing and checks as the sentence audio, applied to the second
                            // "##"-separated name and URL lists.
                            if (examAudioNames != null && examAudioNames.trim().length() > 0
                                    && examAudioUrls != null && examAudioUrls.trim().length() > 0) {
                                String[] names = examAudioNames.split("##");
                                String[] urls = examAudioUrls.split("##");
                                for (int j = 0; j < Math.min(urls.length, names.length); j++) {
                                    if (urls[j].length() > 2 && !m_audiolist.contains(names[j]) && isInAudioDir(names[j])) {
                                        downloadAudio(urls[j], audioDir + names[j]);
                                        m_audiolist.add(names[j]);
                                    }
                                }
                            }
                            summary.questions = new ArrayList<>();
                            // Each word goes into the shared cache, so later page turns can be
                            // served by loadWords without a request, and into the page shown now.
                            MainApp.adConfig.currentUnit.m_wordlist.add(summary);
                            wordPage.add(summary);
                        }
                    }
                }
            }
            // Clearing the flag lets the next loadWords serve pages from the cache instead of
            // discarding it.
            MainApp.adConfig.isLoading = false;
            showWordPage(wordPage);
            // The maximum is set only after every download for this page has been queued.
            progressBar.setMax(pendingDownloads);
            // When nothing was queued, e.g. all audio already present, 0 >= 0 holds and the popup
            // closes right away; otherwise it stays open here.
            if (completedCount >= pendingDownloads && popup != null) {
                popup.dismiss(); popup = null;
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and links, so a name such as "../img/a.mp3" ends
     * outside the audio folder and is rejected.
     */
    private boolean isInAudioDir(String name) {
        try {
            String base = new File(audioDir).getCanonicalPath();
            String path = new File(audioDir, name).getCanonicalPath();
            // Requiring the separator after the base also rejects a name that resolves to the
            // folder itself or to a sibling whose path only starts with the same characters.
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder, so that file is simply
            // not downloaded.
            return false;
        }
    }

    public void downloadAudio(String downloadURL, String filePath) {
        // Counted before the task starts, so pendingDownloads is the number queued for this response
        // when onScoreResult sets the progress maximum.
        ++pendingDownloads;
        // The background task receives the URL and the target path as its two parameters and
        // reports through a DownloadCallback bound to this fragment.
        BackgroundTask task = new BackgroundTask(0, new DownloadCallback(28, this));
        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, downloadURL, filePath);
    }

    /**
     * Turns a row position on the current page into an index in the whole word list, e.g. page 3,
     * position 5 gives 40 + 5 = 45, then opens the word page, which reads StudyingIndex from the
     * shared unit.
     */
    public static void openWordDetail(@NonNull WordBook wordBook, int position) {
        wordBook.mainActivity.playClickSound();
        MainApp.adConfig.currentUnit.StudyingIndex = (MainApp.adConfig.currentUnit.StudyingPage - 1) * 20 + position;
        wordBook.mainActivity.navController.navigate(R.id.id_wordmain);
    }

}
