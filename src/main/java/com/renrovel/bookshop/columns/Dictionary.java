/*
 * Dictionary lookup screen. A fragment sends a word to a background lookup and turns the JSON that
 * comes back into titled sections stored on the shared record `MainApp.adConfig.currentRecord`. It
 * then renders that record as cards, with pronunciation audio, an image and an optional video.
 * Results arrive in `onScoreResult`, keyed by a result code. Code 78 fills the record from a local
 * entry, or sends an online dictionary request when the entry has no detail array. Code 104 fills
 * the record from a reply that carries a language-type flag, and code 72 reports whether adding
 * the word succeeded. Every path that fills the record ends in `showEntry`, which rebuilds the
 * whole view from the record, so the same record also restores the screen when the view is
 * recreated.
 */
package com.renrovel.bookshop.columns;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.click.PlayerPreparedHandler;
import click.MultiHolder;
import app.ui.callbacks.AppUiHandler;
import runner.DispatchRunnable;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.GameUnitAdapter;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*/////////////////////////////////////////
////////////////////////////////////////////
词典
 */

public class Dictionary extends ImageFragment{

    public Button clearButton;
    public View splitView;
    public EditText inputEdit;
    /**
     * Headword line. It shows the record's author text and also carries the headword pronunciation
     * icon, its click listener and the audio path in its tag.
     */
    public TextView wordView;
    public ImageView wordImage;
    public TextView playVideoText;
    public CustomVideoView videoView;
    public AnimationDrawable audioAnimation;
    /**
     * Holds one card per run of adjacent sections that share a category. `showEntry` clears it and
     * rebuilds it every time a record is shown.
     */
    public LinearLayout definitionContainer;
    public ScrollView queryScroll;
    public ProgressBar loadingBar;
    public FrameLayout videoContainer;
    /**
     * Per-book directory ending in a slash, so file names taken from a record are appended to it
     * directly. Pronunciation audio, example audio and the word image are all looked up here.
     */
    public String audioDir;
    public Button addWordButton;

    /**
     * Created in `onViewCreated`, stopped if playing and released in `onDestroyView`, then set to
     * null.
     */
    public MediaPlayer mediaPlayer;    // 播放MP3音频文件的
    /**
     * Picks the language pair of the online request built under code 78: true asks zh-Hans to en,
     * false asks en to zh-Hans.
     */
    public boolean translateToEnglish; //中译英
    /**
     * When true, the next `showAudioButton` call plays the headword audio once by simulating a
     * click, then clears this flag.
     */
    public boolean playPending;
    /**
     * `word` is the headword shown on screen; `showEntry` copies it from the record. `pendingWord`
     * is compared with the search word of each reply, and codes 78 and 104 ignore replies for any
     * other word.
     */
    public String word, pendingWord;
    /**
     * `firstField` through `subscriptionRegion` are overwritten from items 0 to 3 of every
     * accepted code-78 result. The key and region become headers of the online request.
     */
    public String firstField;
    public String secondField;
    public String subscriptionKey;
    public String subscriptionRegion;
    public int sequence;
    public int flags;
    /**
     * Video position in milliseconds, stored by `onPause`. Zero means there is nothing to resume,
     * so a video paused at its very start is not restarted by `onResume`.
     */
    public int savedPosition;
    /**
     * One listener shared by the headword and every example line. Each view carries its own audio
     * path in its tag, so the listener needs no other state per view.
     */
    public PronunciationClickListener audioClickListener;

    /**
     * No-argument constructor; Android recreates fragments through it, and all view state is set
     * up later in `onViewCreated`.
     */
    public Dictionary() {

    }

    /*/////////////////////////////////////////
    ////////////////////////////////////////////
    初始化
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "Dictionary";
        return inflater.inflate(R.layout.fragment_dictionary, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // `rootView` and `mainActivity`, used from here on, are inherited fields.
        super.onViewCreated(view, savedInstanceState);

        this.mainActivity.setTitles(MainApp.adConfig.bookName,"词典查询");

        // Reset for each new view, so a recreated view starts with no saved video position and no
        // pending autoplay.
        savedPosition = 0;
        playPending = false;
        // For example, bookId 7 gives filesDirPath + "/book7/audio/".
        audioDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/";
        File dir = new File(audioDir);
        // If the directory is missing and cannot be created, setup stops here. No view is bound,
        // no listener is set and no media player is made.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return;
            }
        }

        definitionContainer = rootView.findViewById(R.id.llDef);
        queryScroll = rootView.findViewById(R.id.svQuery);
        clearButton = rootView.findViewById(R.id.btClear);
        splitView = rootView.findViewById(R.id.vvSplit);
        inputEdit = rootView.findViewById(R.id.edInput);
        Button openButton = rootView.findViewById(R.id.btQuery);
        wordView = rootView.findViewById(R.id.tvWord);
        wordImage = rootView.findViewById(R.id.ivWord);
        playVideoText = rootView.findViewById(R.id.tvPlayvideo);
        videoView = rootView.findViewById(R.id.vvWord);
        videoContainer = rootView.findViewById(R.id.flVideo);
        addWordButton = rootView.findViewById(R.id.btAddword);
        loadingBar = rootView.findViewById(R.id.pbLoading);

        // The result area and the progress bar stay hidden until `showEntry` has something to
        // display.
        queryScroll.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);

        // The player is initialised before its layout params are read and reused below.
        videoView.initPlayer();

        // The size given in the layout becomes the nominal video size. The same params object is
        // then set on the image, so the picture and the video occupy the same box.
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        videoView.videoWidth = videoParams.width;
        videoView.videoHeight = videoParams.height;
        videoView.setOnTouchListener(new PlayHolder(12, videoView));

        videoView.setLayoutParams(videoParams);
        wordImage.setLayoutParams(videoParams);

        videoView.setVisibility(View.GONE);
        wordImage.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        splitView.setVisibility(View.GONE);
        playVideoText.setVisibility(View.GONE);

        // The player and the shared listener must exist before `showEntry` runs below, because
        // `showAudioButton` attaches `audioClickListener` and may click it at once.
        mediaPlayer = new MediaPlayer();
        audioClickListener = new PronunciationClickListener(this);

        openButton.setOnClickListener(new SubmitClickListener(this));
        clearButton.setOnClickListener(new ClearSearchListener(this));
        playVideoText.setOnClickListener(new ShowPlayerClickListener(this));
        videoView.setOnCompletionListener(new CompletionDispatcher(0, this));
        videoView.setMyPreparedListener(new PlayerPreparedHandler(1, this));
        videoView.setOnErrorListener(new PlayerErrorListener(0, this));
        addWordButton.setOnClickListener(new CodeOrderClickListener(this));

        // The record lives in `MainApp.adConfig`, outside this fragment. The last lookup is
        // therefore shown again when the view is recreated.
        if (MainApp.adConfig.currentRecord != null) {
            showEntry(MainApp.adConfig.currentRecord);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The player is stopped only while it is playing, then always released. Setting the field
        // to null marks it as gone.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes only when `onPause` stored a nonzero position: the video seeks there and starts
        // playing.
        if(savedPosition != 0){
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing first makes the stored position the point where playback actually stopped.
        videoView.pause();
        savedPosition = videoView.getCurrentPosition();
    }

    /*/////////////////////////////////////////
    ////////////////////////////////////////////
    辞典查询
     */

    public static void queryWord(Dictionary instance, String word, String firstField,
                                  String secondField, String flags) {

        // Nothing is sent unless both `word` and `firstField` are non-empty. The four strings go,
        // in the order word, firstField, secondField, flags, to a task on the shared cached thread
        // pool.
        if (!TextUtils.isEmpty(word) && !TextUtils.isEmpty(firstField)) {
            new BackgroundTask(1, new BaseFragment(instance))
                    .executeOnExecutor(ApiRequestTask.cachedThreadPool, word, firstField, secondField, flags);
        }
    }

    @Override
    public void onScoreResult(int resultCode, String searchWord, JSONArray resultSet, String contents) {

        String str;
        JSONArray dataArray;
        JSONObject dataObject;

        // Three result codes are handled here; any other code is ignored.
        switch (resultCode) {
            case 78:  //辞典查询结果处理

                // Stale replies are dropped: only a reply whose search word equals `pendingWord`
                // touches the record.
                if (searchWord.equals(pendingWord)) {

                    // The one shared record object is reused by calling `reset` on it. It is
                    // allocated only the first time.
                    if (MainApp.adConfig.currentRecord == null) {
                        MainApp.adConfig.currentRecord = new BookRecord();
                    }else{
                        MainApp.adConfig.currentRecord.reset();
                    }
                    // The record takes the `word` field, not the `searchWord` argument.
                    MainApp.adConfig.currentRecord.word = word;
                    firstField = resultSet.optString(0, "");
                    secondField = resultSet.optString(1, "");
                    subscriptionKey = resultSet.optString(2, "");
                    subscriptionRegion = resultSet.optString(3, "");

                    // Item 4 is the local detail array. When it is absent, the else branch further
                    // down sends an online dictionary request instead.
                    JSONArray inflections = resultSet.optJSONArray(4);
                    if(inflections != null) {
                        String us = inflections.optString(0, "");
                        String uk = inflections.optString(1, "");
                        MainApp.adConfig.currentRecord.cover = inflections.optString(2, "");
                        MainApp.adConfig.currentRecord.summary = inflections.optString(3, "");
                        MainApp.adConfig.currentRecord.url = inflections.optString(4, "");
                        MainApp.adConfig.currentRecord.publisher = inflections.optString(5, "");
                        MainApp.adConfig.currentRecord.publishDate = inflections.optString(6, "");
                        MainApp.adConfig.currentRecord.isbn = inflections.optString(7, "");
                        str = word;
                        // Builds the header from the two phonetics. With us "kæt" and uk "kæt" it
                        // gives "cat 美: kæt  英:kæt"; with only us it gives "cat kæt"; with neither
                        // it gives just "cat".
                        if (us.length() > 0 && uk.length() > 0) {
                            str = word + " " + "美: " + us + "  " + "英:" +uk;
                        } else if (us.length() > 0) {
                            str += " " + us;
                        } else if (uk.length() > 0) {
                            str += " " + uk;
                        }
                        MainApp.adConfig.currentRecord.author = str;

                        String def, eg_pair, eg_mean, eg_from, syllable, variate, synonyms, antonyms, homophonics;
                        String derived, etyma, prefixes, suffixes, collocation, memorize, distinguish;
                        String phonics, humor;
                        int favor = 0;

                        // Detail fields are read by position from index 9 to 27; index 8 is not
                        // read here. Missing entries read as "" and, for favor, as 0.
                        def = inflections.optString(9, "");   //　释义
                        eg_pair = inflections.optString(10, "");   //　例句
                        eg_mean = inflections.optString(11, "");   //　例句译意
                        eg_from = inflections.optString(12, "");   //　例句来源
                        syllable = inflections.optString(13, "");   //　音节
                        variate = inflections.optString(14, "");   //　变化
                        synonyms = inflections.optString(15, "");   //　近义词
                        antonyms = inflections.optString(16, "");   //　反义词
                        homophonics = inflections.optString(17, "");   //　同音词
                        derived = inflections.optString(18, "");   //　词义推导
                        etyma = inflections.optString(19, "");   //　词根
                        prefixes = inflections.optString(20, "");   //　前缀
                        suffixes = inflections.optString(21, "");  //　后缀
                        collocation = inflections.optString(22, "");   //　搭配
                        memorize = inflections.optString(23, "");   //　助记
                        distinguish = inflections.optString(24, "");   //　辨析
                        phonics = inflections.optString(25, "");   //　拼读
                        humor = inflections.optString(26, "");   //　趣记
                        favor = inflections.optInt(27, 0); //　收藏

                        // `pageNo` carries the favor value, and `showEntry` shows the add-word
                        // button only when it is above 0.
                        MainApp.adConfig.currentRecord.pageNo = favor;

                        // Each non-empty field becomes one titled section, appended to the
                        // record's chapters in this fixed order. The category number decides
                        // grouping in `showEntry`: adjacent sections with equal categories share
                        // one card, so synonyms, antonyms and homophones (all 3) share a card.
                        LineBuffer buffer;
                        // Only the definition is trimmed before the length check; the other fields
                        // count whitespace as content. The definition splits on "^", so "to run^to
                        // flee" gives two lines.
                        if(def.trim().length() > 0) {
                            buffer = new LineBuffer("【释义】", false);
                            buffer.category = 0;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            String[] arr = def.split("\\^");
                            for(String part : arr){
                                buffer.addLine(part);
                            }
                        }

                        // Examples need more than five characters after trimming, and this section
                        // renders as HTML. Sentences split on CRLF; the matching meanings and
                        // sources split on "##" and are paired by index. A sentence with no
                        // partner gets "".
                        if(eg_pair.trim().length() > 5) {
                            buffer = new LineBuffer("【例句】", true);
                            buffer.category = 0;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);

                            String[] arrPair = eg_pair.split("\r\n");
                            String[] arrMean = eg_mean.split("##");
                            String[] arrFrom = eg_from.split("##");


                            //把三个字符串合并起来
                            String eg_eng, eg_chn, from, remark;
                            for(int i=0; i<arrPair.length; i++){
                                eg_chn = "";
                                from = "";
                                remark = "";
                                eg_eng = arrPair[i];
                                // Text after the first "##" in a sentence becomes its remark line;
                                // for example "Hi##note" gives sentence "Hi" and remark "note".
                                int n = eg_eng.indexOf("##");
                                if(n>=0){
                                    remark = eg_eng.substring(n+2);
                                    eg_eng = eg_eng.substring(0,n);
                                }
                                if(i < arrMean.length){
                                    eg_chn = arrMean[i];
                                }
                                if(i < arrFrom.length){
                                    from = arrFrom[i];
                                }

                                // Each example adds three lines in this order. `showEntry` reads
                                // the middle line, which starts with "##", as an audio marker for
                                // the sentence view just before it. The part between the markers
                                // is a file name under `audioDir` and the part after is the
                                // download argument. Empty lines are skipped when shown.
                                buffer.addLine(eg_eng);
                                buffer.addLine("##" + eg_chn + "##" + from);
                                buffer.addLine(remark);
                            }
                        }
                        if(syllable.length() > 0) {
                            buffer = new LineBuffer("【音节】", false);
                            buffer.category = 1;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(syllable);
                        }
                        if(variate.length() > 0) {
                            buffer = new LineBuffer("【变化】", false);
                            buffer.category = 2;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(variate);
                        }
                        if(synonyms.length() > 0) {
                            buffer = new LineBuffer("【近义词】", false);
                            buffer.category = 3;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            // The "##" separators in word lists become ". " for display;
                            // "big##large" gives "big. large".
                            buffer.addLine(synonyms.replace("##", ". "));
                        }
                        if(antonyms.length() > 0) {
                            buffer = new LineBuffer("【反义词】", false);
                            buffer.category = 3;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(antonyms.replace("##", ". "));
                        }
                        if(homophonics.length() > 0) {
                            buffer = new LineBuffer("【同音词】", false);
                            buffer.category = 3;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(homophonics.replace("##", ". "));
                        }
                        if(derived.length() > 0) {
                            buffer = new LineBuffer("【词义推导】", false);
                            buffer.category = 4;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(derived);
                        }
                        if(etyma.length() > 0) {
                            buffer = new LineBuffer("【词根】", false);
                            buffer.category = 5;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(etyma);
                        }
                        if(prefixes.length() > 0) {
                            buffer = new LineBuffer("【前缀】", false);
                            buffer.category = 5;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(prefixes);
                        }
                        if(suffixes.length() > 0) {
                            buffer = new LineBuffer("【后缀】", false);
                            buffer.category = 5;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(suffixes);
                        }
                        if(collocation.length() > 0) {
                            buffer = new LineBuffer("【搭配】", false);
                            buffer.category = 6;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(collocation);
                        }
                        if(memorize.length() > 0) {
                            buffer = new LineBuffer("【助记】", false);
                            buffer.category = 7;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(memorize);
                        }
                        if(distinguish.length() > 0) {
                            buffer = new LineBuffer("【辨析】", false);
                            buffer.category = 8;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(distinguish);
                        }
                        if(phonics.length() > 0) {
                            buffer = new LineBuffer("【拼读】", false);
                            buffer.category = 9;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(phonics);
                        }
                        if(humor.length() > 0) {
                            buffer = new LineBuffer("【趣记】", false);
                            buffer.category = 10;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(humor);
                        }

                        // The new sections replace what is on screen only through this call.
                        showEntry(MainApp.adConfig.currentRecord);
                    }else{

                        String pathFrom, pathTo;
                        // The language pair follows `translateToEnglish`. The record has already
                        // been reset and holds the word, so a later reply can fill it.
                        if (translateToEnglish) {   //中译英
                            pathFrom = "zh-Hans";
                            pathTo = "en";
                        } else {   //英译中
                            pathFrom = "en";
                            pathTo = "zh-Hans";
                        }
                        // The lookup URL carries the chosen pair, and the subscription key and
                        // region come from items 2 and 3 of this same result.
                        String urlAddress = "https://api.cognitive.microsofttranslator.com/dictionary/lookup?api-version=3.0&from=" + pathFrom + "&to=" + pathTo;
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Encoding", "gzip");
                        headers.put("Content-Type", "application/json");
                        headers.put("Ocp-Apim-Subscription-Key", subscriptionKey);
                        headers.put("Ocp-Apim-Subscription-Region", subscriptionRegion);

                        // The body is a one-element JSON array; the word "cat" gives
                        // [{"Text":"cat"}]. If the put fails, the object stays empty and is still
                        // sent.
                        JSONArray requestObj = new JSONArray();
                        JSONObject requestText = new JSONObject();
                        try {
                            requestText.put("Text", word);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        requestObj.put(requestText);
                        String requestBody = requestObj.toString();

                        // The request runs on the same shared cached pool, with this fragment
                        // wrapped in a `BaseFragment` as its handler.
                        GameUnitAdapter task = new GameUnitAdapter(urlAddress, headers, requestBody, new BaseFragment(this));
                        task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
                    }
                }
                break;
            case 72:    //加入收藏结果处理

                // A toast appears only when a record exists. "OK" is the only reply counted as
                // success, and success also sets the app-wide `wordAdded` flag.
                if (MainApp.adConfig.currentRecord != null) {
                    if(contents.equals("OK")) {
                        MainApp.adConfig.wordAdded = true;
                        str = "添加单词“" + word + "”成功。";
                    }else{
                        str = "未能正确添加单词“" + word + "，请稍后再试。";
                    }
                    Toast.makeText(this.mainActivity, str, Toast.LENGTH_SHORT).show();
                }

                break;
            case 104:

                // As with 78, only the online reply still awaited is applied; a late one for an
                // earlier word would add its sections to the newer word's record.
                if (MainApp.adConfig.currentRecord != null && searchWord.equals(pendingWord)) {
                    // A null or empty result set means no match. The record gets a not-found
                    // header, is shown, and the case ends through break.
                    if(resultSet == null || resultSet.length() <= 0) {
                        MainApp.adConfig.currentRecord.author = word + "  抱歉，没有查到这个单词。";
                        showEntry(MainApp.adConfig.currentRecord);
                        break;
                    }
                    // Item 0 selects how the rest is read: 0 is Chinese to English, 1 is English
                    // to Chinese, and any other value gives the not-found header. Item 1 holds
                    // source text, translation and phonetic at indices 1 to 3. The translation
                    // section is added before the branch, whatever the type.
                    int langType = resultSet.optInt(0, 0);
                    JSONArray textArray = resultSet.optJSONArray(1);
                    String langFrom = textArray.optString(1, "");
                    String zhongwen = textArray.optString(2, "");
                    String yinbiao = textArray.optString(3, "");
                    // Clearing `cover` stops `showEntry` from looking for a local pronunciation
                    // file, so audio then depends on `summary` alone.
                    MainApp.adConfig.currentRecord.cover = "";
                    LineBuffer buffer;
                    if(zhongwen.length() > 0) {
                        buffer = new LineBuffer("【译文】", false);
                        buffer.category = 0;
                        MainApp.adConfig.currentRecord.chapters.add(buffer);
                        buffer.addLine(zhongwen);
                    }
                    if(langType == 0){      //汉>英
                        MainApp.adConfig.currentRecord.summary = yinbiao;
                        dataArray = resultSet.optJSONArray(2);
                        JSONArray reference = resultSet.optJSONArray(3);
                        JSONArray idioms = resultSet.optJSONArray(4);
                        JSONObject aphorism = resultSet.optJSONObject(5);
                        StringBuilder stringBuilder = new StringBuilder();
                        String anyStr;
                        // Entries that equal the text "null" or "NULL" are skipped. Each kept
                        // entry is followed by "；", and the last character is cut after the loop.
                        // ["猫","null","喵"] gives the author "word [猫；喵]"; no kept entries leave
                        // just the word.
                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                anyStr = dataArray.optString(i, "");
                                if (anyStr != null && !anyStr.equals("null") && !anyStr.equals("NULL")) {
                                    stringBuilder.append(anyStr);
                                    stringBuilder.append("；");
                                }
                            }
                        }
                        if (stringBuilder.length() > 0) {
                            int count = stringBuilder.length();
                            stringBuilder.deleteCharAt(count - 1);
                            MainApp.adConfig.currentRecord.author = word + " [" + stringBuilder + "]";
                        } else {
                            MainApp.adConfig.currentRecord.author = word;
                        }

                        // Each reference keeps its trailing "；<br>", and the section is rendered
                        // as HTML.
                        if (reference != null && reference.length() > 0) {
                            stringBuilder = new StringBuilder();
                            for (int i = 0; i < reference.length(); i++) {
                                anyStr = reference.optString(i, "");
                                stringBuilder.append(anyStr);
                                stringBuilder.append("；<br>");
                            }
                            buffer = new LineBuffer("【参考释义】", true);
                            buffer.category = 0;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(stringBuilder.toString());
                        }
                        if (idioms != null && idioms.length() > 0) {
                            stringBuilder = new StringBuilder();
                            for (int i = 0; i < idioms.length(); i++) {
                                anyStr = idioms.optString(i, "");
                                stringBuilder.append(anyStr);
                                stringBuilder.append("<br>");
                            }
                            buffer = new LineBuffer("【解释】", true);
                            buffer.category = 0;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(stringBuilder.toString());
                        }
                        // Only the keys that are present add a line, each indented by two
                        // non-breaking spaces and ended with <br>. An object with none of them
                        // gives a heading with no text, because `showEntry` skips empty lines.
                        if (aphorism != null) {
                            str = "";
                            anyStr = aphorism.optString("from", "");
                            if(anyStr.length()>0){
                                str = "&nbsp;&nbsp;来源：" + aphorism.optString("from", "") + "<br>";
                            }
                            anyStr = aphorism.optString("grammer", "");
                            if(anyStr.length()>0){
                                str = str + "&nbsp;&nbsp;用法：" + aphorism.optString("grammer", "") + "<br>";
                            }
                            anyStr = aphorism.optString("pinyin", "");
                            if (anyStr.length()>0) {
                                str = str + "&nbsp;&nbsp;拼音：" + aphorism.optString("pinyin", "") + "<br>";
                            }
                            anyStr = aphorism.optString("explain", "");
                            if (anyStr.length()>0) {
                                str = str + "&nbsp;&nbsp;含义：" + aphorism.optString("explain", "") + "<br>";
                            }
                            anyStr = aphorism.optString("example", "");
                            if(anyStr.length()>0){
                                str = str + "&nbsp;&nbsp;例句：" + aphorism.optString("example", "") + "<br>";
                            }
                            anyStr = aphorism.optString("synonyms", "");
                            if (anyStr.length()>0) {
                                str = str + "&nbsp;&nbsp;同义：" + aphorism.optString("synonyms", "") + "<br>";
                            }
                            anyStr = aphorism.optString("antonym", "");
                            if (anyStr.length()>0) {
                                str = str + "&nbsp;&nbsp;反义：" + aphorism.optString("antonym", "") + "<br>";
                            }
                            buffer = new LineBuffer("【成语】", true);
                            buffer.category = 0;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(str);
                        }
                    }else if(langType == 1) {          //英译中

                        MainApp.adConfig.currentRecord.summary = langFrom;
                        dataArray = resultSet.optJSONArray(2);         //词义
                        dataObject = resultSet.optJSONObject(3);      //词形变化

                        JSONArray simular = resultSet.optJSONArray(4);      //近义词

                        str = "";
                        String str1 = "";
                        String str2 = "";
                        StringBuilder stringBuilder;
                        // Each entry is [pronunciation object, parts of speech, meaning groups].
                        // Pronunciations pile up in `str2` across all entries, and each entry
                        // appends "；". Meanings pile up in `str`, one HTML line per group.
                        if(dataArray != null && dataArray.length() > 0){
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONArray entry = dataArray.optJSONArray(i);
                                if(entry != null){
                                    JSONObject pron = entry.optJSONObject(0);
                                    JSONArray parts = entry.optJSONArray(1);
                                    JSONArray action = entry.optJSONArray(2);
                                    if(pron != null){
                                        // With uk "kæt" and us "kæt" this gives
                                        // "(英音)[kæt]/(美音)[kæt]/", and the cut below removes the
                                        // last slash.
                                        if(pron.optString("uk", "").length() > 0){
                                            str2 = str2 + "(英音)[" + pron.optString("uk","") + "]/";
                                        }
                                        if(pron.optString("us", "").length() > 0){
                                            str2 = str2 + "(美音)[" + pron.optString("us","") + "]/";
                                        }
                                        if(str2.length() > 0){
                                            str2 = str2.substring(0,str2.length()-1);
                                        }
                                    }
                                    int len1, len2;
                                    len1 = action.length();
                                    len2 = parts.length();
                                    for(int j=0; j<len1; j++){
                                        JSONArray mean = action.optJSONArray(j);
                                        stringBuilder = new StringBuilder();
                                        for (int k = 0; k < mean.length(); k++) {
                                            stringBuilder.append(mean.optString(k, ""));
                                            stringBuilder.append("；");
                                        }
                                        // Part-of-speech labels line up with meaning groups by
                                        // index. Groups past the end of parts get no label. parts
                                        // ["n."] with [["猫","猫科动物"]] gives "n.&nbsp;猫；猫科动物；<br>".
                                        if(j < len2){
                                            stringBuilder.insert(0, parts.optString(j, "")+"&nbsp;");
                                        }
                                        str1 = stringBuilder.toString();
                                        str = str + str1 + "<br>";
                                    }
                                }
                                str2 = str2 + "；";
                            }

                            buffer = new LineBuffer("【词义】", true);
                            buffer.category = 0;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(str);
                        }

                        // The header is the word, a space and every collected pronunciation; one
                        // entry gives for example "cat (英音)[kæt]/(美音)[kæt]；".
                        MainApp.adConfig.currentRecord.author = this.word + " " + str2;

                        if(dataObject != null){
                            stringBuilder = new StringBuilder();
                            StringBuilder forms;
                            // Each form list present is joined by "/" with the last slash cut.
                            // ["cats"] gives "&nbsp;&nbsp;复数：cats<br>". Forms that are absent add
                            // nothing.
                            dataArray = dataObject.optJSONArray("pl");
                            if(dataArray != null){
                                str1 = "&nbsp;&nbsp;复数：";
                                stringBuilder.append(str1);
                                forms = new StringBuilder();
                                for(int i=0; i<dataArray.length(); i++){
                                    forms.append(dataArray.optString(i,""));
                                    forms.append("/");
                                }
                                stringBuilder.append(forms.substring(0, Math.max(forms.length() - 1, 0)));
                                stringBuilder.append("<br>");
                            }

                            dataArray = dataObject.optJSONArray("third");
                            if(dataArray != null){
                                str1 = "&nbsp;&nbsp;第三人称单数：";
                                stringBuilder.append(str1);
                                forms = new StringBuilder();
                                for(int i=0; i<dataArray.length(); i++){
                                    forms.append(dataArray.optString(i, ""));
                                    forms.append("/");
                                }
                                stringBuilder.append(forms.substring(0, Math.max(forms.length() - 1, 0)));
                                stringBuilder.append("<br>");
                            }

                            dataArray = dataObject.optJSONArray("ing");
                            if(dataArray != null){
                                str1 = "&nbsp;&nbsp;进行时：";
                                stringBuilder.append(str1);
                                forms = new StringBuilder();
                                for(int i=0; i<dataArray.length(); i++){
                                    forms.append(dataArray.optString(i, ""));
                                    forms.append("/");
                                }
                                stringBuilder.append(forms.substring(0, Math.max(forms.length() - 1, 0)));
                                stringBuilder.append("<br>");
                            }

                            dataArray = dataObject.optJSONArray("past");
                            if(dataArray != null){
                                str1 = "&nbsp;&nbsp;过去时：";
                                stringBuilder.append(str1);
                                forms = new StringBuilder();
                                for(int i=0; i<dataArray.length(); i++){
                                    forms.append(dataArray.optString(i, ""));
                                    forms.append("/");
                                }
                                stringBuilder.append(forms.substring(0, Math.max(forms.length() - 1, 0)));
                                stringBuilder.append("<br>");
                            }

                            dataArray = dataObject.optJSONArray("done");
                            if(dataArray != null){
                                str1 = "&nbsp;&nbsp;完成时：";
                                stringBuilder.append(str1);
                                forms = new StringBuilder();
                                for(int i=0; i<dataArray.length(); i++){
                                    forms.append(dataArray.optString(i, ""));
                                    forms.append("/");
                                }
                                stringBuilder.append(forms.substring(0, Math.max(forms.length() - 1, 0)));
                                stringBuilder.append("<br>");
                            }

                            dataArray = dataObject.optJSONArray("er");
                            if(dataArray != null){
                                str1 = "&nbsp;&nbsp;比较级：";
                                stringBuilder.append(str1);
                                forms = new StringBuilder();
                                for(int i=0; i<dataArray.length(); i++){
                                    forms.append(dataArray.optString(i, ""));
                                    forms.append("/");
                                }
                                stringBuilder.append(forms.substring(0, Math.max(forms.length() - 1, 0)));
                                stringBuilder.append("<br>");
                            }

                            dataArray = dataObject.optJSONArray("est");
                            if(dataArray != null){
                                str1 = "&nbsp;&nbsp;最高级：";
                                stringBuilder.append(str1);
                                forms = new StringBuilder();
                                for(int i=0; i<dataArray.length(); i++){
                                    forms.append(dataArray.optString(i, ""));
                                    forms.append("/");
                                }
                                stringBuilder.append(forms.substring(0, Math.max(forms.length() - 1, 0)));
                                stringBuilder.append("<br>");
                            }

                            // Word forms get category 1 and render as HTML. The section is added
                            // whenever the object exists, even if none of the six keys is present.
                            buffer = new LineBuffer("【词形变化】", true);
                            buffer.category = 1;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(stringBuilder.toString());
                        }


                        // Each similar word keeps a trailing "/", so ["kitten","feline"] gives
                        // "kitten/feline/", shown as plain text.
                        if(simular != null && simular.length() > 0){
                            stringBuilder = new StringBuilder();
                            for(int i=0; i<simular.length(); i++){
                                stringBuilder.append(simular.optString(i, ""));
                                stringBuilder.append("/");
                            }
                            buffer = new LineBuffer("【近义词】", false);
                            buffer.category = 2;
                            MainApp.adConfig.currentRecord.chapters.add(buffer);
                            buffer.addLine(stringBuilder.toString());
                        }
                    }else {
                        MainApp.adConfig.currentRecord.author = this.word + "  抱歉，没有查到这个单词。";
                    }
                    // Reached for every language type, including the not-found one, so the screen
                    // always reflects the record as it now stands.
                    showEntry(MainApp.adConfig.currentRecord);
                }

                break;
            default:

                break;
        }
    }

    /*/////////////////////////////////////////
    ////////////////////////////////////////////
    显示词条
     */

    public final void showEntry(BookRecord item) {

        String url, anyStr;

        // Syncs the headword field and the input box with the record being shown, whichever path
        // produced it.
        word = item.word;
        inputEdit.setText(word);
        wordView.setText(item.author);
        if (item.pageNo > 0) {
            addWordButton.setVisibility(View.VISIBLE);
        }else{
            addWordButton.setVisibility(View.GONE);
        }

        // The media box is hidden only when the record has neither an image file name (url) nor a
        // video id (publishDate).
        if (item.publishDate.length() <= 0 && item.url.length() <= 0) {
            videoContainer.setVisibility(View.GONE);
        }else{
            videoContainer.setVisibility(View.VISIBLE);
        }

        //读音情况
        if(item.cover.length() > 0) {
            // `cover` names a pronunciation file under `audioDir`. If that file exists and is
            // non-empty it is played. Otherwise, when `summary` has more than three characters, a
            // background task gets `summary` and the target path, with an `AppUiHandler` bound to
            // that path.
            anyStr = audioDir + item.cover;
            File file = new File(anyStr);
            if (file.exists() && file.isFile() && file.length() > 0) {
                showAudioButton(anyStr);
            } else if (item.summary.length() > 3) {
                BackgroundTask task = new BackgroundTask(0, new AppUiHandler(this, anyStr, 11));
                task.executeOnExecutor(ApiRequestTask.cachedThreadPool, item.summary, anyStr);
            }
        }else if(item.summary.length() > 3){
            // With no `cover`, a `summary` over three characters is itself used as the play path.
            // With neither, the icon and click handler are removed, so the previous word's audio
            // cannot be played.
            showAudioButton(item.summary);
        } else {
            wordView.setCompoundDrawables(null, null, null, null);
            wordView.setOnClickListener(null);
        }

        //准备图片路径
        if(item.url.length() > 0) {
            // Same check for the image. A missing or empty file is fetched by `BitmapLoadTask`,
            // with `publisher` as the source and the path under `audioDir` as the target. An
            // existing file is decoded directly, and the image view is shown in both cases.
            int videoState = -1;
            url = audioDir + item.url;
            File file = new File(url);
            if (!file.exists() || !file.isFile() || file.length() <= 0) {
                videoState = 1;     //需要下载
            } else {
                videoState = 0;
            }
            wordImage.setVisibility(View.VISIBLE);
            if (videoState == 1) {
                BitmapLoadTask task = new BitmapLoadTask(new BaseFragment(this));
                anyStr = item.publisher;
                task.executeOnExecutor(ApiRequestTask.cachedThreadPool, anyStr, audioDir + item.url);
            } else {
                wordImage.setImageBitmap(BitmapFactory.decodeFile(audioDir + item.url));
            }
        }else{
            wordImage.setVisibility(View.GONE);
        }

        // With ads disabled no video link is offered. Otherwise a video id longer than two
        // characters is looked for in the cache at videoCacheDir + bookId + "_" + id; bookId 3 and
        // id "abc" end in "3_abc". A cached file is played directly.
        if (MainApp.adDisabled) {
            playVideoText.setVisibility(View.GONE);
        } else if (item.publishDate != null && item.publishDate.length() > 2) {  //如果待播视频ID为空就跳过
            url = MainApp.videoCacheDir + MainApp.adConfig.bookId  + "_" + item.publishDate;   //路径
            File file = new File(url);
            if(file.exists() && file.isFile() && file.length() > 0) {
                videoView.setVideoPath(url);
                playVideoText.setVisibility(View.VISIBLE);
            }else{
                // Not cached: `isbn` plus "&filename=" plus the id is passed to the proxy, and the
                // URL it returns becomes the video path. Both parts must be non-empty.
                url = item.isbn;
                String adid = item.publishDate;
                if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(adid)){    //视频不存在且ID不为空。
                    StringBuilder stringBuilder = new StringBuilder(url);
                    stringBuilder.append("&filename=");
                    stringBuilder.append(adid);
                    String fileID = stringBuilder.toString();
                    url = MainApp.getProxy().getProxyUrl(fileID);
                    videoView.setVideoPath(url);
                    playVideoText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            playVideoText.setVisibility(View.GONE);
        }

        // Each card is emptied before the cards themselves are removed, so no section view from
        // the previous word remains.
        for(int i=0; i<definitionContainer.getChildCount(); i++){
            LinearLayout layout = (LinearLayout) definitionContainer.getChildAt(i);
            if(layout != null){
                layout.removeAllViews();
            }
        }
        definitionContainer.removeAllViews();

        LinearLayout layout;
        LineBuffer line;
        TextView tvName, tvText;
        String content, suffix;
        // -1 matches no category, so the first section always opens a card.
        int last_category = -1;

        layout = null;
        for(int i=0; i<item.chapters.size(); i++){
            line = (LineBuffer) item.chapters.get(i);
            // A new card opens whenever the category changes. Categories 0,0,3,3,3,5 make three
            // cards, while 0,3,0 would make three, since only adjacent equal categories merge.
            if(last_category != line.category){
                last_category = line.category;
                layout = new LinearLayout((mainActivity));
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setBackgroundResource(R.drawable.shape_item_view);
                layout.setPadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp4), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp4), getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                layout.setLayoutParams(layoutParams);
                definitionContainer.addView(layout);
            }

            if(layout != null ) {
                tvName = new TextView(mainActivity);
                tvName.setPadding(0, getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0, 0);
                tvName.setTextColor(Color.BLACK);
                tvName.setText(line.name);
                layout.addView(tvName);

                // `tvText` tracks the last text view in this section, and an audio marker line
                // attaches to it. A marker that comes before any text line of the section is
                // ignored.
                tvText = null;
                for(int j=0; j<line.lines.size(); j++) {
                    content = ((String) line.lines.get(j)).trim();
                    url = "";       //复用为mp3文件路径
                    suffix = "";
                    if(!content.equals("")) {
                        // A marker "##a.mp3##src" gives the file name "a.mp3" and the suffix
                        // "src". Without a second "##" after the name, the whole remainder is the
                        // file name and there is no suffix.
                        if(content.length() > 2 && content.startsWith("##")){      //压入MP3
                            if(tvText != null){     //放到前面的视图中
                                content = content.substring(2);
                                int k = content.indexOf("##");
                                if(k > 0){
                                    suffix = content.substring(k+2);
                                    content = content.substring(0, k);
                                }
                                url = audioDir + content;
                                File file = new File(url);
                                // A missing file is fetched only when a suffix names its source,
                                // and the icon is added later by the `MultiHolder` given the path
                                // and view. An existing file gets the icon now.
                                if(!file.exists() || !file.isFile() || file.length() <= 0) {
                                    if(suffix.length() > 0){
                                        BackgroundTask task = new BackgroundTask(0, new MultiHolder(this, url, tvText, 8));
                                        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, suffix, url);
                                    }
                                }else {
                                    setupAudioButton(tvText, url);
                                }
                            }
                        }else{
                            // Underlined words get an orange-red font. The tags take effect only
                            // in sections with `enabled` set; other sections show the raw string.
                            content = content.replace("<u>", "<u><font color=\"#F96037\">");    //单词红色
                            content = content.replace("</u>", "</font></u>");
                            tvText = new TextView(mainActivity);
                            tvText.setPadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp8), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp2), getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                            tvText.setTextColor(getResources().getColor(R.color.colorLightBlack));
                            if(line.enabled) tvText.setText(Html.fromHtml(content));
                            else tvText.setText(content);
                            layout.addView(tvText);
                        }
                    }
                }
            }
        }

        // The result area is revealed only after every card is built, and the runnable is posted
        // to run after this layout pass.
        queryScroll.setVisibility(View.VISIBLE);
        wordView.post(new DispatchRunnable(8, this));
    }

    /**
     * Example-line variant: a 14dp animated icon with no padding. The audio path goes in the tag
     * for the shared listener.
     */
    public final void setupAudioButton(TextView button, String url){

        Drawable drawable;

        drawable = getResources().getDrawable(R.drawable.animation_playaudio);
        int size = getResources().getDimensionPixelSize(R.dimen.App_size_dp14);
        drawable.setBounds(0, 0, size, size);
        button.setCompoundDrawablePadding(0);
        button.setCompoundDrawables(drawable, null, null, null);
        button.setTag(url);
        button.setOnClickListener(audioClickListener);
    }

    /**
     * Headword variant: a 16dp icon with 8dp padding on `wordView`, using the same shared listener
     * and tag scheme as `setupAudioButton`.
     */
    public final void showAudioButton(String url){
        Drawable drawable = getResources().getDrawable(R.drawable.animation_playaudio);
        int size = getResources().getDimensionPixelSize(R.dimen.App_size_dp16);
        drawable.setBounds(0, 0, size, size);
        wordView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
        wordView.setCompoundDrawables(drawable, null, null, null);
        wordView.setTag(url);
        wordView.setOnClickListener(audioClickListener);
        // The autoplay request is honoured once, on whichever headword audio is set up first after
        // it was raised.
        if (playPending) {
            audioClickListener.onClick(wordView);      //模拟自动播放
            playPending = false;
        }
    }
}
