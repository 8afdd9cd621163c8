/*
 * Runs a word-study screen. Once the view exists it prepares per-book audio and image folders,
 * creates a MediaPlayer wired to prepared and completion handlers, loads optional letter audio
 * bytes from a file, and sends a request with funcid 115 carrying the units and levels held in
 * GameState. The reply arrives in onScoreResult, which turns each JSON row into a BookDetail and
 * shows the first word. showWord fills the screen for one index, downloads missing audio or image
 * files through ResultHandler with codes 0, 1 and 2, saves a study note in shared preferences and
 * plays the first available audio. onDestroyView releases the player and cancels the timer.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.BitmapLoadTask;
import com.renrovel.speech.utilitis.ImageFragment;

import app.ui.callbacks.AppUiHandler;
import app.click.PlayerPreparedHandler;
import app.model.BookDetail;
import state.GameState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

public class AbdcMain extends ImageFragment
{
    /**
     * Created in onViewCreated and set to null in onDestroyView, so any other use must check for
     * null first.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Cancelled at the start of showWord and in onDestroyView; this file never creates it, so it
     * may still be null at either point.
     */
    public DelayedActionTimer countDownTimer;
    public AppUiHandler taskHandler;

    /**
     * Absolute per-book folders built in onViewCreated, ending with a slash so a file name can be
     * appended directly.
     */
    public String audioDir, imageDir;
    /**
     * Local paths of the current word's word audio and sentence audio. Each is set only when its
     * name is non-empty and resolves inside audioDir; otherwise it keeps the previous word's
     * value.
     */
    public String audioPath, audioPath1;

    public TextView titleText, wordEnText, wordCnText, phoneticText;
    public ImageView audioImage0, audioImage1, wordImage;
    public Button readButton, spellButton, level1Button, level2Button, level3Button;
    public ImageView level1Image, level2Image, level3Image;

    // 记录全单元的单词信息
    public ArrayList wordList;
    // 记录当前单词信息
    public BookDetail currentWord;
    // 记录当前单词的位置
    public int currentIndex, wordTotal;
    // 记录当前是否有单词了
    public boolean hasCurrentWord;

    /**
     * Both flags are reread from preferences on every showWord call and default to true.
     */
    public boolean letterSound;
    public boolean wordAnimate;
    /**
     * Holds the whole Letter.data file. It is null when the file is missing or empty, when the
     * read returns nothing, or when reading fails.
     */
    public byte[] letterData;

    @Override
    public final void onScoreResult(int funcid, String msgstr, JSONArray scores, String xmlstr)
    {
        // Only the reply to the funcid 115 request sent in onViewCreated is handled; any other id
        // is ignored.
        if(funcid == 115)
        {
            if(scores != null)
            {
                // The list is replaced rather than appended to, so a second reply discards the
                // earlier words.
                wordList = new ArrayList();
                for(int i = 0; i < scores.length(); i++)
                {
                    // Each row is positional: index 0 is the id, 1 the unit, 2 the word, 3 the
                    // meaning, 4 the phonetic, 5 to 8 the two audio names and URLs, 9 and 10 the
                    // picture, 11 the level.
                    JSONArray word = scores.optJSONArray(i);
                    // Missing numbers default to 0 and missing strings to an empty string, so
                    // every BookDetail field is non-null.
                    int itemid = word.optInt(0,0);
                    int level = word.optInt(1,0);
                    String itemdata = word.optString(2,"");
                    String itemcn = word.optString(3,"");
                    String phonetic = word.optString(4,"");
                    String audio = word.optString(5,"");
                    String audioUrl = word.optString(6,"");
                    String audio1 = word.optString(7,"");
                    String audioUrl1 = word.optString(8,"");
                    String pic = word.optString(9,"");
                    String picUrl = word.optString(10,"");
                    // This value is later compared with 1, 3 and 5, the tags of the three level
                    // buttons, to decide which mark is visible.
                    int wordlevel = word.optInt(11,0);

                    BookDetail detail = new BookDetail();
                    detail.wordId = itemid;
                    detail.unitId = level;
                    detail.word = itemdata;
                    detail.meaning = itemcn;
                    detail.phonetic = phonetic;
                    detail.audioName = audio;
                    detail.audioUrl = audioUrl;
                    detail.sentenceAudioName = audio1;
                    detail.sentenceAudioUrl = audioUrl1;
                    detail.imageName = pic;
                    detail.imageUrl = picUrl;
                    detail.wordLevel = wordlevel;

                    wordList.add(detail);
                }

                // 显示第一个单词
                if(wordList.size()>0)
                    showWord(0);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        imageTag = "AbdcMain";
        return inflater.inflate(R.layout.fragment_abdcmain,container, false);
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // The player can still be null here if onViewCreated returned early because a folder could
        // not be created.
        if(mediaPlayer != null)
        {
            // The player is stopped only when it is playing, then released. Nulling the field
            // keeps later code from touching a released player.
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(countDownTimer != null)
            countDownTimer.cancel();  //取消定时器
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "爱背单词");

        // 创建音频文件存放目录
        audioDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/";
        // If the folder neither exists nor can be made, the method returns before the player,
        // views and listeners are set up, and no word request is sent.
        File file = new File(audioDir);
        if (!file.exists() && !file.mkdirs())
            return;

        // 创建图像文件存放目录
        imageDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/img/";
        file = new File(imageDir);
        if (!file.exists() && !file.mkdirs())
            return;

        // 创建音频播放类
        mediaPlayer = new MediaPlayer();
        // Both listeners receive code 2 and this fragment, so their callbacks can reach this
        // screen's fields.
        mediaPlayer.setOnPreparedListener(new PlayerPreparedHandler(2, this));
        mediaPlayer.setOnCompletionListener(new CompletionDispatcher(2, this));

        titleText = rootView.findViewById(R.id.tvTitle);
        wordEnText = rootView.findViewById(R.id.tvWorden);
        wordCnText = rootView.findViewById(R.id.tvWordcn);
        phoneticText = rootView.findViewById(R.id.tvPhonetic);
        audioImage0 = rootView.findViewById(R.id.ivAudio0);
        audioImage1 = rootView.findViewById(R.id.ivAudio1);
        wordImage = rootView.findViewById(R.id.ivWord);
        readButton = rootView.findViewById(R.id.btRead);
        spellButton = rootView.findViewById(R.id.btSpell);
        level1Button = rootView.findViewById(R.id.btLevel1);
        level2Button = rootView.findViewById(R.id.btLevel2);
        level3Button = rootView.findViewById(R.id.btLevel3);
        level1Image = rootView.findViewById(R.id.ivLevel1);
        level2Image = rootView.findViewById(R.id.ivLevel2);
        level3Image = rootView.findViewById(R.id.ivLevel3);

        // 设置图像显示范围
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wordImage.getLayoutParams();
        // The height is derived from MainApp.adInterval: for a value of 1000, (1000 - 40) * 0.56 =
        // 537.6, which the cast truncates to 537.
        lp.height = (int)((MainApp.adInterval - 40) * 0.56);
        wordImage.setLayoutParams(lp);

        // 读取拼写音频数据，如果有的话
        String filepath = MainApp.filesDirPath + "/" + "Letter.data";
        File dataFile = new File(filepath);
        if (dataFile.exists())
        {
            FileInputStream in;
            try
            {
                in = new FileInputStream(dataFile);
                // A zero-length file yields null rather than an empty array.
                if(in.getChannel().size() != 0)
                {
                    // The buffer is sized from available() and filled by a single read; a result
                    // of 0 or less also leaves letterData null.
                    letterData = new byte[in.available()];
                    int nRtn = in.read(letterData);
                    in.close();
                    if(nRtn <=0)
                        letterData = null;
                }
                else
                    letterData = null;
            }
            catch (IOException e)
            {
                letterData = null;
                e.printStackTrace();
            }
        }
        else
            letterData = null;

        // 根据单元号列表请求所有单词信息
        ApiRequestTask apiTask = new ApiRequestTask(mainActivity);
        // The request carries funcid 115 plus the units and levels chosen earlier in GameState.
        // addCommonParams adds the shared parameters, and the reply comes back through
        // onScoreResult.
        HashMap args = new HashMap();
        args.put("funcid", String.valueOf(115));
        args.put("units", GameState.selectedUnits);
        args.put("levels", GameState.selectedLevels);
        apiTask.addCommonParams(args);
        apiTask.requestMode = 1;
        apiTask.url = "https://api.wordapp.example/v3/abdc/abdcwords";
        apiTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);

        // One listener serves the read, spell and three level buttons, so it tells them apart by
        // the view it receives.
        AbdcMainClickListener backClick = new AbdcMainClickListener(this);
        readButton.setOnClickListener(backClick);
        spellButton.setOnClickListener(backClick);
        // The tags 1, 3 and 5 match the wordLevel values that showWord checks when it shows the
        // level marks.
        level1Button.setTag(1);
        level1Button.setOnClickListener(backClick);
        level2Button.setTag(3);
        level2Button.setOnClickListener(backClick);
        level3Button.setTag(5);
        level3Button.setOnClickListener(backClick);

        rootView.findViewById(R.id.ivBack).setOnClickListener(new NavigateToUnitListener(this));
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new SettingsOpenListener(this));
        wordImage.setOnClickListener(new SpinWordClickListener(this));
    }

    public static void spinWordImage(AbdcMain instance)
    {
        // Does nothing when the AbdcWordAnimate preference is off.
        if(!instance.wordAnimate)
            return;
        // A large camera distance reduces the perspective stretch while the image turns about its
        // Y axis.
        instance.wordImage.setCameraDistance(60000);
        // Makes one full turn, from 0 to 360 degrees, over 2000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(instance.wordImage, ("rotationY"), 0.0f, 360.0f);
        animator.setDuration(2000);
        animator.start();
    }

    /**
     * The index must lie within wordList; get throws otherwise. Any running timer is cancelled
     * first, then every view is refilled for the new word.
     */
    public final void showWord(int i)
    {
        if(countDownTimer != null)
            countDownTimer.cancel();  //取消定时器
        currentIndex = i;
        currentWord = (BookDetail)wordList.get(i);
        hasCurrentWord = true;

        // 读取设置项
        SharedPreferences shared = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        letterSound = shared.getBoolean("AbdcLetterSound", true);
        wordAnimate = shared.getBoolean("AbdcWordAnimate", true);

        int total = wordList.size();
        // The index shown is 1-based: for i = 0 and 20 words the title reads 第1/20个.
        String title = String.format(Locale.CHINESE, "爱背单词（第%d/%d个）", i+1, total);
        titleText.setText(title);
        wordEnText.setText(currentWord.word);
        // A '|' in the meaning becomes an HTML line break, so "a|b" shows as two lines.
        wordCnText.setText(Html.fromHtml(currentWord.meaning.replace("|","<br>")));
        phoneticText.setText(currentWord.phonetic);

        // One listener serves both audio icons; each icon's tag holds either a local file path or
        // a URL for the listener to play.
        AudioItemClickListener audioClick = new AudioItemClickListener(this);
        // The name must be non-empty, and its canonical path must lie under audioDir. A name
        // containing ".." that leaves the folder disables the icon.
        if(!TextUtils.isEmpty(currentWord.audioName) && isInsideDir(audioDir, audioDir + currentWord.audioName))
        {
            audioImage0.setImageLevel(1);
            audioImage0.setOnClickListener(audioClick);
            audioImage0.setEnabled(true);
            // 给音频设置保存路径，同时判断文件是否已存在。
            audioPath = audioDir + currentWord.audioName;
            File audioFile = new File(audioPath);
            // An existing non-empty file is played from disk. Otherwise the URL is set as the tag
            // and the file is downloaded to audioPath, with the result sent to ResultHandler with
            // code 0.
            if (audioFile.exists() && audioFile.isFile() && audioFile.length() > 0)
                audioImage0.setTag(audioPath);
            else
            {   audioImage0.setTag(currentWord.audioUrl);
                 // 下载文件
                ResultHandler resultHandler = new ResultHandler(this,0);
                BackgroundTask apiTask = new BackgroundTask (0, resultHandler);
                apiTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, currentWord.audioUrl, audioPath);
        }}
        else
        {
            audioImage0.setImageLevel(0);
            audioImage0.setEnabled(false);
        }

        // Same steps for the sentence audio, using audioPath1 and ResultHandler code 1.
        if(!TextUtils.isEmpty(currentWord.sentenceAudioName) && isInsideDir(audioDir, audioDir + currentWord.sentenceAudioName))
        {
            audioImage1.setImageLevel(1);
            audioImage1.setOnClickListener(audioClick);
            audioImage1.setEnabled(true);
            // 给音频设置保存路径，同时判断文件是否已存在。
            audioPath1 = audioDir + currentWord.sentenceAudioName;
            File audioFile = new File(audioPath1);
            if (audioFile.exists() && audioFile.isFile() && audioFile.length() > 0)
                audioImage1.setTag(audioPath1);
            else
            {   audioImage1.setTag(currentWord.sentenceAudioUrl);
                // 下载文件
                ResultHandler resultHandler = new ResultHandler(this,1);
                BackgroundTask apiTask = new BackgroundTask (0, resultHandler);
                apiTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, currentWord.sentenceAudioUrl, audioPath1);
            }}
            else
            {
                audioImage1.setImageLevel(0);
                audioImage1.setEnabled(false);
            }

        // 设置单词图像
        String imageFile = imageDir + currentWord.imageName;
        File imgFile = new File(imageFile);
        // An empty imageName resolves to imageDir itself, which lacks the trailing separator that
        // isInsideDir requires, so the image is cleared. An existing file is decoded on this
        // thread; otherwise BitmapLoadTask downloads it and ResultHandler code 2 receives the
        // result.
        if (!isInsideDir(imageDir, imageFile))
        {
            wordImage.setImageBitmap(null);
        }
        else if (imgFile.exists() && imgFile.length() > 0)
        {
            wordImage.setImageBitmap(BitmapFactory.decodeFile(imageFile));
        }
        else
        {   // 下载图像文件
            ResultHandler resultHandler = new ResultHandler(this,2);
            BitmapLoadTask apiTask = new BitmapLoadTask(resultHandler);
            apiTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, currentWord.imageUrl, imageFile);
        }

        // 设置正确选择标识
        if(currentWord.wordLevel == 1)
            level1Image.setVisibility(View.VISIBLE);
        else
            level1Image.setVisibility(View.INVISIBLE);

        // Together with the checks around it, at most one mark is visible: wordLevel 1, 3 or 5
        // shows the matching mark, and any other value, such as 0, hides all three.
        if(currentWord.wordLevel == 3)
            level2Image.setVisibility(View.VISIBLE);
        else
            level2Image.setVisibility(View.INVISIBLE);

        if(currentWord.wordLevel == 5)
            level3Image.setVisibility(View.VISIBLE);
        else
            level3Image.setVisibility(View.INVISIBLE);

        // 把当前背诵单词输出到主界面
        SharedPreferences.Editor editor = mainActivity.getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).edit();
        // The key ends with menuPosition, one line per home column. It is overwritten with every
        // word shown.
        editor.putString("ItemStudied" + mainActivity.menuPosition, "您背诵了单词 "+currentWord.word);
        // apply writes in the background, so recording the word does not block the UI thread.
        editor.apply();

        // 如果单词有音频，马上播放音频。
        if(audioImage0.isEnabled())
            audioClick.onClick(audioImage0);
        else if(audioImage1.isEnabled())
            audioClick.onClick(audioImage1);
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the base gets a trailing separator. For
     * example, with dir "/f/audio/" and path "/f/audio/../img/a.png", the path resolves to
     * "/f/img/a.png", which does not start with "/f/audio/", so the result is false. An
     * IOException also gives false.
     */
    private static boolean isInsideDir(String dir, String path)
    {
        try
        {
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
