/*
 * Shows one word from the current unit's word list as a scrollable detail page, choosing the word
 * by the shared unit's StudyingIndex and building most sections at runtime from
 * delimiter-separated strings on the word record. onViewCreated does all the setup: it fills the
 * fixed views, creates a MediaPlayer and the audio, video and image sources, adds a TextView per
 * example sentence, then either starts an auto-advance ticker on a main-thread Handler or plays
 * the word's audio once. Listener classes are handed this fragment and work through its public
 * fields (the audio tags, buttons, player, handler, counters), so those fields are the state
 * shared with them. onPause and onResume keep the video position across pauses, and onDestroyView
 * cancels the ticker and releases the player. Replies from background requests come back through
 * onScoreResult, which picks its behaviour from the task id.
 */
package com.renrovel.cztbkt.columns.word;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.PlayerErrorListener;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.BitmapLoadTask;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.InfoDialog;

import app.ui.callbacks.AppUiHandler;
import androidx.core.content.ContextCompat;
import app.model.BookSummary;
import app.util.PayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class WordMain extends ImageFragment {
    public TextView wordView;
    /**
     * Only compared against the key of a taskId 72 reply in onScoreResult; this class never
     * assigns it, so it must be set before such a reply arrives for the toast to show.
     */
    public String actionKey;
    public ImageView wordImageView;
    public Button prevButton;
    public Button nextButton;
    /**
     * Raw contents of Letter.data under filesDirPath, reloaded on every onViewCreated; null when
     * the file is missing, empty or unreadable.
     */
    public byte[] letterData;
    public int pendingCount;
    public BookSummary currentWord;
    /**
     * Main-looper handler created lazily only in mode 3 with autoNext on; onDestroyView removes
     * the pending ticker from it and drops it, so it must not be reused after the view is gone.
     */
    public Handler playHandler;
    public PlaybackTicker playbackTask;
    public boolean autoPlay;
    /**
     * Reset to 0 together with loopCount just before the ticker is first posted, so each word
     * starts its auto-advance cycle from the beginning.
     */
    public int playProgress;
    public int loopCount;
    /**
     * Audio source for the headword, attached as the tag of the first speaker icon; stays null
     * when the word's audio file or directory name is too short to use.
     */
    public WordAudioTag wordAudioTag;
    public TextView playVideoText;
    public CustomVideoView videoView;
    /**
     * Saved in onPause and used by onResume; 0 means there is nothing to resume, so a video that
     * was never played is not started on return.
     */
    public int videoPosition;
    public ProgressBar loadingBar;
    /**
     * A fresh player is created on each onViewCreated and must be released in onDestroyView; it
     * stays null if onViewCreated returns early because the image directory could not be made.
     */
    public MediaPlayer mediaPlayer;
    public AppUiHandler pendingAudio;
    public WordAudioTag sentenceAudioTag;
    /**
     * Index into the "##" separated list of a taskId 74 reply; this class only reads it.
     */
    public int splitIndex;

    /**
     * Captured once when the fragment is constructed, so it keeps pointing at the unit that was
     * current then even if the global currentUnit is replaced later.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    /**
     * Untyped list whose entries are cast to BookSummary when the current word is read; its size
     * is the bound used to clamp StudyingIndex.
     */
    public final ArrayList wordList = unitInfo.m_wordlist;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag goes on the base ImageFragment field before the layout is inflated, so it is
        // already set once the view exists.
        this.imageTag = "WordMain";
        return inflater.inflate(R.layout.fragment_wordmain, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The ticker must be removed before the handler reference is dropped; otherwise a posted
        // tick could still run against a destroyed view.
        if (this.playHandler != null) {
            if (this.playbackTask != null) {
                this.playHandler.removeCallbacks(this.playbackTask);
                this.playbackTask = null;
            }

            this.playHandler = null;
        }

        if (this.mediaPlayer != null) {
            // stop is only called while playing, but release always runs, and the field is nulled
            // so no later code touches a released player.
            if (this.mediaPlayer.isPlaying()) this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The video is paused first so the position read on the next line is the frame that will
        // be resumed from.
        this.videoView.pause();
        this.videoPosition = this.videoView.getCurrentPosition();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.videoPosition != 0) {
            this.videoView.seekTo(this.videoPosition);
            this.videoView.start();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the book's image directory from filesDirPath, "/book", the book id and "/img/";
        // image files for this book are cached there.
        String imgDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/img/");
        File file = new File(imgDir);
        // If the directory is missing and cannot be created, setup stops here, so none of the
        // views below are filled and no MediaPlayer is created.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return;
            }
        }
        // Clamps an index past the end of the list back to the first word, e.g. a list of 20 with
        // StudyingIndex 20 restarts at 0, so the get below stays in range.
        if (MainApp.adConfig.currentUnit.StudyingIndex >= this.wordList.size()) {
            MainApp.adConfig.currentUnit.StudyingIndex = 0;
        }
        this.videoPosition = 0;
        this.autoPlay = true;
        // The same listener classes get variant 0 here and variant 1 for the video view further
        // down, so one pair of classes serves both players.
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnPreparedListener(new WordMainPreparedListener(this, 0));
        this.mediaPlayer.setOnCompletionListener(new WordMainCompletionListener(this, 0));
        TextView tvTitleView = this.rootView.findViewById(R.id.tvTitle);
        this.wordView = this.rootView.findViewById(R.id.tvWorden);
        TextView tvWordfromView = this.rootView.findViewById(R.id.tvWordfrom);
        TextView tvWordCnView = this.rootView.findViewById(R.id.tvWordcn);
        TextView tvPhoneticView = this.rootView.findViewById(R.id.tvPhonetic);
        ImageView ivAudioView0 = this.rootView.findViewById(R.id.ivAudio0);
        ImageView ivAudioView1 = this.rootView.findViewById(R.id.ivAudio1);
        this.videoView = this.rootView.findViewById(R.id.vvWord);
        this.wordImageView = this.rootView.findViewById(R.id.ivWord);
        this.prevButton = this.rootView.findViewById(R.id.btPre);
        this.nextButton = this.rootView.findViewById(R.id.btNxt);
        LinearLayout llExampleView = this.rootView.findViewById(R.id.llExample);
        LinearLayout llAntonymView = this.rootView.findViewById(R.id.llAntonym);
        LinearLayout llSynonymView = this.rootView.findViewById(R.id.llSynonym);
        LinearLayout llCollocationView = this.rootView.findViewById(R.id.llCollocation);
        LinearLayout llSpellingView = this.rootView.findViewById(R.id.llSpelling);
        LinearLayout llFormsView=this.rootView.findViewById(R.id.llForms);
        LinearLayout llNoteView = this.rootView.findViewById(R.id.llNote);
        LinearLayout llDifferView = this.rootView.findViewById(R.id.llDiffer);
        LinearLayout llWordGroupView = this.rootView.findViewById(R.id.llWordgroup);
        LinearLayout llDerivedView = this.rootView.findViewById(R.id.llDerived);
        LinearLayout llWordFunView = this.rootView.findViewById(R.id.llWordFun);
        LinearLayout llWordRootView = this.rootView.findViewById(R.id.llWordRoot);
        this.playVideoText = this.rootView.findViewById(R.id.tvPlayvideo);
        this.loadingBar = this.rootView.findViewById(R.id.pbLoading);
        LinearLayout llStarView = this.rootView.findViewById(R.id.llStar);
        ImageView ivStar1View = this.rootView.findViewById(R.id.ivStar1);
        ImageView ivStar2View = this.rootView.findViewById(R.id.ivStar2);
        ImageView ivStar3View= this.rootView.findViewById(R.id.ivStar3);
        this.loadingBar.setVisibility(View.GONE);
        this.currentWord = (BookSummary) this.wordList.get(this.unitInfo.StudyingIndex);
        this.mainActivity.setTitles(this.unitInfo.unitname, this.currentWord.word);
        WordMainPlayListener onClickListener = new WordMainPlayListener(this);
        WordMainClickListener onClickListener2 = new WordMainClickListener(this);
        Button btAddword = this.rootView.findViewById(R.id.btAddword);
        // _id == -100 marks the word book
        if (this.unitInfo._id == -100) {
            btAddword.setText("移出单词本");
            Drawable drawable = this.getResources().getDrawable(R.drawable.ic_remove_word);
            // setCompoundDrawables uses the drawable's own bounds, so the icon is given explicit
            // 24dp square bounds first; without them it would be drawn at size zero.
            int iconSize = this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24);
            int iconSize2 = this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24);
            drawable.setBounds(0, 0, iconSize, iconSize2);
            btAddword.setCompoundDrawables(null, drawable, null, null);
        } else {
            btAddword.setText("加入单词本");
            Drawable drawable2 = this.getResources().getDrawable(R.drawable.ic_add_word);
            int iconSize3=this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24);
            int iconSize4=this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24);
            drawable2.setBounds(0, 0, iconSize3, iconSize4);
            btAddword.setCompoundDrawables(null, drawable2, null, null);
        }
        btAddword.setOnClickListener(new WordMainDataClickListener(this));
        this.rootView.findViewById(R.id.ivBack).setOnClickListener(new WordMainFinishListener(this));
        this.rootView.findViewById(R.id.ivMenu).setOnClickListener(new WordMainStartClickListener(this));
        if (this.unitInfo._id == -100) {
            String wordTitle = "单词本";
            wordTitle = wordTitle + "（第%d/%d个）";
            // Shows a 1-based position against the unit's stored wordcount, e.g. StudyingIndex 4
            // with wordcount 30 gives "（第5/30个）".
            tvTitleView.setText(String.format(Locale.CHINESE, wordTitle, this.unitInfo.StudyingIndex + 1, this.unitInfo.wordcount));
        } else {
            String wordTitle2 = "单词";
            wordTitle2 = wordTitle2 + "（第%d/%d个）";
            tvTitleView.setText(String.format(Locale.CHINESE, wordTitle2, this.unitInfo.StudyingIndex + 1, this.unitInfo.wordcount));
        }
        // On the first word there is nothing to go back to, so the previous button is hidden;
        // auto-advance mode shows it again later as a pause button.
        if (this.unitInfo.StudyingIndex == 0) {
            this.prevButton.setVisibility(View.INVISIBLE);
        } else {
            this.prevButton.setVisibility(View.VISIBLE);
        }
        // This text is a default; both branches of the mode check at the end of the method set the
        // button text again.
        this.nextButton.setText("继续");
        this.prevButton.setOnClickListener(onClickListener2);
        this.nextButton.setOnClickListener(onClickListener2);
        this.wordView.setText(this.currentWord.word);
        if (this.unitInfo._id == -100) {
            tvWordfromView.setVisibility(View.VISIBLE);
            String fromText = "(来自：";
            tvWordfromView.setText(fromText + this.currentWord.source + "）");
        } else {
            tvWordfromView.setVisibility(View.GONE);
        }
        // Senses in the meaning string are separated by "|" and each becomes its own line, e.g.
        // "n. 书|v. 预订" shows as two lines.
        tvWordCnView.setText(Html.fromHtml(this.currentWord.meaning.replace("|", "<br>")));
        tvPhoneticView.setText(this.currentWord.phonetic);
        if (this.unitInfo._id == -100) {
            llStarView.setVisibility(View.GONE);
        } else {
            llStarView.setVisibility(View.VISIBLE);
            // Star one needs at least 3 read stars and star two at least 3 write stars; both star
            // rows are hidden for the word book.
            if (this.currentWord.readStars >= 3) {
                ivStar1View.setImageResource(R.drawable.ic_star_on);
            } else {
                ivStar1View.setImageResource(R.drawable.ic_star_off);
            }
            if (this.currentWord.writeStars >= 3) {
                ivStar2View.setImageResource(R.drawable.ic_star_on);
            } else {
                ivStar2View.setImageResource(R.drawable.ic_star_off);
            }
            // Negative listen and speak counts both take the first branch, where star three
            // follows read and write; otherwise a listen or speak count from 0 to 2 turns it off.
            // Example: listen -1 and speak 4 lights it, while listen 2 leaves it off.
            if (this.currentWord.listenStars < 0 && this.currentWord.speakStars < 0) {
                if (this.currentWord.readStars < 3 || this.currentWord.writeStars < 3) {
                    ivStar3View.setImageResource(R.drawable.ic_star_off);
                } else {
                    ivStar3View.setImageResource(R.drawable.ic_star_on);
                }
            } else if ((this.currentWord.listenStars >= 0) && (this.currentWord.listenStars < 3)) {
                ivStar3View.setImageResource(R.drawable.ic_star_off);
            } else if ((this.currentWord.speakStars >= 0) && (this.currentWord.speakStars < 3)) {
                ivStar3View.setImageResource(R.drawable.ic_star_off);
            } else {
                ivStar3View.setImageResource(R.drawable.ic_star_on);
            }
        }
        // The headword speaker is enabled only when both the file and the directory name are
        // longer than 3 characters; level 0 shows the disabled icon and level 1 the playable one.
        if (TextUtils.isEmpty(this.currentWord.audioFile)) {
            ivAudioView0.setImageLevel(0);
            ivAudioView0.setEnabled(false);
        } else if ((this.currentWord.audioFile.length() <= 3) || (this.currentWord.audioDir.length() <= 3)) {
            ivAudioView0.setImageLevel(0);
            ivAudioView0.setEnabled(false);
        } else {
            // The tag carries the book's audio directory plus the word's file and directory names,
            // so the shared play listener can find the file from the clicked view alone.
            this.wordAudioTag = new WordAudioTag(PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                    MainApp.adConfig.bookId, "/audio/"), this.currentWord.audioFile, this.currentWord.audioDir);
            ivAudioView0.setTag(this.wordAudioTag);
            ivAudioView0.setImageLevel(1);
            ivAudioView0.setOnClickListener(onClickListener);
            ivAudioView0.setEnabled(true);
        }
        // The second speaker uses the same rules for the sentence audio; whether either icon ends
        // up enabled decides which one is played automatically at the end of this method.
        if (TextUtils.isEmpty(this.currentWord.sentenceAudioFile)) {
            ivAudioView1.setImageLevel(0);
            ivAudioView1.setEnabled(false);
        } else if ((this.currentWord.sentenceAudioFile.length() <= 3) || (this.currentWord.sentenceAudioDir.length() <= 3)) {
            ivAudioView1.setImageLevel(0);
            ivAudioView1.setEnabled(false);
        } else {
            this.sentenceAudioTag = new WordAudioTag(PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                    MainApp.adConfig.bookId, "/audio/"), this.currentWord.sentenceAudioFile, this.currentWord.sentenceAudioDir);
            ivAudioView1.setTag(this.sentenceAudioTag);
            ivAudioView1.setImageLevel(1);
            ivAudioView1.setOnClickListener(onClickListener);
            ivAudioView1.setEnabled(true);
        }
        this.videoView.initPlayer();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.videoView.getLayoutParams();
        // Video height comes from the global adInterval, e.g. adInterval 1080 gives (1080 - 40) *
        // 0.56 = 582.4, truncated to 582 pixels.
        layoutParams.height = (int) ((MainApp.adInterval - 40) * 0.56d);
        CustomVideoView customVideoView = this.videoView;
        customVideoView.videoWidth = layoutParams.width;
        customVideoView.videoHeight = layoutParams.height;
        this.videoView.setLayoutParams(layoutParams);
        // The image view gets the same layout params object, so the picture and the video occupy
        // exactly the same size.
        this.wordImageView.setLayoutParams(layoutParams);
        this.videoView.setVisibility(View.GONE);
        this.playVideoText.setVisibility(View.GONE);
        // Video is set up only outside mode 3, and only for names longer than two characters.
        if (MainApp.settings.mode != 3) {
            if (this.currentWord.videoName != null && currentWord.videoName.length() > 2) {
                this.videoView.setOnCompletionListener(new WordMainCompletionListener(this, 1));
                this.videoView.setMyPreparedListener(new WordMainPreparedListener(this, 1));
                this.videoView.setOnErrorListener(new PlayerErrorListener(8, this));
                // The cache file name combines the book id and the video name, so two books with
                // the same video name do not share one cached file.
                String videoPath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + this.currentWord.videoName;
                File videoFile = new File(videoPath);
                // A non-empty cached file is played directly; otherwise the remote URL, with the
                // file name appended as a parameter, goes through the app's proxy.
                if (videoFile.exists() && videoFile.isFile() && videoFile.length() > 0) {
                    this.playVideoText.setVisibility(View.VISIBLE);
                    this.videoView.setVideoPath(videoPath);
                } else if (!TextUtils.isEmpty(this.currentWord.videoUrl) && !TextUtils.isEmpty(this.currentWord.videoName)) {
                    String videoProxyUrl = MainApp.getProxy().getProxyUrl(this.currentWord.videoUrl + "&filename=" + this.currentWord.videoName);
                    this.playVideoText.setVisibility(View.VISIBLE);
                    this.videoView.setVideoPath(videoProxyUrl);
                }
                // The play-video label is made visible only when one of the two sources was set,
                // but its click listener is attached in either case.
                this.playVideoText.setOnClickListener(new WordMediaToggleListener(this));
            }

        }
        // Without both an image file name and an image URL there is nothing to show in the media
        // frame, which is hidden unless ads are on, the mode is not 3 and the word has a video.
        if (TextUtils.isEmpty(this.currentWord.imageFileName) || TextUtils.isEmpty(this.currentWord.imageUrl)) {
            if (!MainApp.adDisabled && MainApp.settings.mode != 3) {
                if (this.currentWord.videoName == null || this.currentWord.videoName.length() <= 2) {
                    this.rootView.findViewById(R.id.flVideo).setVisibility(View.GONE);
                }
            } else {
                this.rootView.findViewById(R.id.flVideo).setVisibility(View.GONE);
            }
        } else {
            String imagePath = new StringBuilder(imgDir).append(this.currentWord.imageFileName).toString();
            File file3 = new File(imagePath);
            // A missing or empty cached image is fetched on the shared thread pool and written to
            // imagePath; the DownloadCallback handles the result, so the image view stays empty
            // until then.
            if (!file3.exists() || !file3.isFile() || file3.length() <= 0) {
                new BitmapLoadTask(new DownloadCallback(19, this)).executeOnExecutor(ApiRequestTask.cachedThreadPool, this.currentWord.imageUrl, imagePath);
            } else {
                this.wordImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            }
        }
        // Senses and example groups split on "|" and line up by position, while the audio file and
        // directory lists split on "##" and are consumed in order across all senses.
        String[] meaning = this.currentWord.meaning.split("\\|");
        String[] example = this.currentWord.examples.split("\\|");
        String[] audio = this.currentWord.exampleFiles.split("##");
        String[] audio2 = this.currentWord.exampleDirs.split("##");
        String[] phrase = this.currentWord.altExamples.split("\\|");
        String[] wordAudio = this.currentWord.altExampleFiles.split("##");
        String[] phraseMeaning = this.currentWord.altExampleDirs.split("##");
        // index and index2 are running counters over every example and alternate sentence in the
        // word. Example: senses with two and one example sentences use audio[0] and audio[1] for
        // the first sense and audio[2] for the second.
        int index = 0;
        int index2 = 0;
        int wordIndex = 0;
        while (wordIndex < meaning.length) {
            String wordName = meaning[wordIndex].replace("\r\n", "");
            if (wordName.length() > 0) {
                // A sense without a matching example or alternate group gets an empty string, so
                // missing entries simply add no sentences.
                String meanings = wordIndex < example.length ? example[wordIndex] : "";
                String e = wordIndex < phrase.length ? phrase[wordIndex] : "";
                // Each sense gets a bold heading only when there is more than one; a word with a
                // single sense shows its sentences without a heading.
                if (meaning.length > 1) {
                    TextView textView = new TextView(this.mainActivity);
                    MarginLayoutParams layoutParams1 = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams1.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                    textView.setLayoutParams(layoutParams1);
                    textView.setTextSize(2, 14.0f);
                    textView.setTypeface(Typeface.defaultFromStyle(1));
                    textView.setText(Html.fromHtml(wordName));
                    textView.setTextColor(this.getResources().getColor(R.color.colorLightBlack));
                    llExampleView.addView(textView);
                }
                if (meanings.length() > 0) {
                    // Sentences inside one sense's group are separated by CRLF.
                    String[] sentences = meanings.split("\r\n");
                    for (String trim : sentences) {
                        // Only sentences longer than three characters consume an audio entry; a
                        // shorter line is skipped without moving the counter.
                        if (trim.length() > 3) {
                            String sentenceAudio = "\\";
                            String sentenceDir = "\\";
                            // A blank or missing audio entry becomes a backslash, which fails the
                            // length check below, so that sentence gets no speaker icon.
                            if (index < audio.length) {
                                sentenceAudio = audio[index].trim().isEmpty() ? "\\" : audio[index];
                                if (index < audio2.length) {
                                    sentenceDir = audio2[index].trim().isEmpty() ? "\\" : audio2[index];
                                }
                                ++index;
                            }
                            // A sentence that is just a backslash still uses up its audio slot
                            // above but adds no views, which keeps the remaining sentences paired
                            // with the right audio.
                            if (!trim.trim().equals("\\")) {
                                int m = trim.indexOf("##");
                                String cn = "";
                                if (m >= 0) {
                                    cn = trim.substring(m + 2);
                                    trim = trim.substring(0, m);
                                }
                                // Each underlined span is wrapped in a coloured font tag so the
                                // key word stands out in the sentence.
                                trim = trim.replace("<u>", "<u><font color=\"#F96037\">").replace("</u>", "</font></u>");
                                // The translation's start margin follows the sentence above: 8dp
                                // for plain text, or 8 + 24 + 2 = 34dp when the speaker icon and
                                // its padding come first, so both lines start at the same x
                                // position. It stays 0 when the English part is empty.
                                int leftMargin = 0;
                                if (trim.length() > 0) {
                                    TextView textView2 = new TextView(this.mainActivity);
                                    leftMargin = this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8);
                                    MarginLayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
                                    layoutParams3.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                                    textView2.setLayoutParams(layoutParams3);
                                    textView2.setTextSize(2, 14.0f);
                                    textView2.setTypeface(Typeface.defaultFromStyle(1));
                                    textView2.setText(Html.fromHtml(trim));
                                    textView2.setTextColor(this.getResources().getColor(R.color.colorLightBlack));
                                    // A sentence is tappable only when both its audio file and
                                    // directory names are longer than three characters; the tag
                                    // lets the shared play listener find the clip.
                                    if (sentenceAudio.length() > 3 && sentenceDir.length() > 3) {
                                        Drawable drawable3 = ContextCompat.getDrawable(this.mainActivity, R.drawable.ic_icon_indicator);
                                        if (null != drawable3) {
                                            drawable3.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                                        }
                                        textView2.setCompoundDrawables(drawable3, null, null, null);
                                        leftMargin += this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24);
                                        leftMargin += this.getResources().getDimensionPixelSize(R.dimen.App_size_dp2);
                                        textView2.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                                        textView2.setTag(new WordAudioTag(PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                                                MainApp.adConfig.bookId, "/audio/"), sentenceAudio, sentenceDir));
                                        textView2.setOnClickListener(onClickListener);
                                    }
                                    llExampleView.addView(textView2);
                                }
                                if (cn.length() > 0) {
                                    TextView textView3 = new TextView(this.mainActivity);
                                    MarginLayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
                                    layoutParams4.setMarginStart(leftMargin);
                                    textView3.setLayoutParams(layoutParams4);
                                    textView3.setTextSize(2, 12.0f);
                                    textView3.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
                                    textView3.setText(Html.fromHtml(cn));
                                    llExampleView.addView(textView3);
                                }
                            }
                        }
                    }
                }
                // Alternate examples go through the same steps as the examples above, using their
                // own "##" file and directory lists and their own counter, index2.
                if (e.length() > 0) {
                    String[] sentences = e.split("\r\n");

                    for (String trim : sentences) {
                        if (trim.length() > 3) {
                            String phraseAudio = "\\";
                            String phraseDir = "\\";
                            // index2 advances only while alternate audio entries remain, so once
                            // that list runs out the later sentences get no speaker icon.
                            if (index2 < wordAudio.length) {
                                phraseAudio = wordAudio[index2].trim().isEmpty() ? "\\" : wordAudio[index2];
                                if (index2 < phraseMeaning.length) {
                                    phraseDir = phraseMeaning[index2].trim().isEmpty() ? "\\" : phraseMeaning[index2];
                                }

                                ++index2;
                            }

                            // Backslash-only alternate sentences are skipped the same way, after
                            // their audio slot has been used.
                            if (!trim.trim().equals("\\")) {
                                int m = trim.indexOf("##");
                                String cn = "";
                                if (m >= 0) {
                                    cn = trim.substring(m + 2);
                                    trim = trim.substring(0, m);
                                }

                                trim = trim.replace("<u>", "<u><font color=\"#F96037\">").replace("</u>", "</font></u>");
                                // The same margin rule applies: 8dp, or 34dp when a speaker icon
                                // precedes the sentence.
                                int leftMargin = 0;
                                if (trim.length() > 0) {
                                    TextView textView4 = new TextView(this.mainActivity);
                                    leftMargin = this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8);
                                    MarginLayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
                                    layoutParams6.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                                    textView4.setLayoutParams(layoutParams6);
                                    textView4.setTextSize(2, 14.0f);
                                    textView4.setTypeface(Typeface.defaultFromStyle(1));
                                    textView4.setText(Html.fromHtml(trim));
                                    textView4.setTextColor(this.getResources().getColor(R.color.colorLightBlack));
                                    if (phraseAudio.length() > 3 && phraseDir.length() > 3) {
                                        Drawable drawable5 = ContextCompat.getDrawable(this.mainActivity, R.drawable.ic_icon_indicator);
                                        if (null != drawable5) {
                                            drawable5.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                                        }

                                        textView4.setCompoundDrawables(drawable5, null, null, null);
                                        leftMargin += this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24);
                                        leftMargin += this.getResources().getDimensionPixelSize(R.dimen.App_size_dp2);
                                        textView4.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                                        textView4.setTag(new WordAudioTag(PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                                                MainApp.adConfig.bookId, "/audio/"), phraseAudio, phraseDir));
                                        textView4.setOnClickListener(onClickListener);
                                    }

                                    llExampleView.addView(textView4);
                                }

                                if (cn.length() > 0) {
                                    TextView textView5 = new TextView(this.mainActivity);
                                    MarginLayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
                                    layoutParams7.setMarginStart(leftMargin);
                                    textView5.setLayoutParams(layoutParams7);
                                    textView5.setTextSize(2, 12.0f);
                                    textView5.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
                                    textView5.setText(Html.fromHtml(cn));
                                    llExampleView.addView(textView5);
                                }
                            }
                        }
                    }
                }

                // A thin divider goes between senses but not after the last one; senses whose text
                // is empty after removing CRLFs add nothing, divider included.
                if (wordIndex < meaning.length - 1) {
                    View divider = new View(this.mainActivity);
                    MarginLayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, this.getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                    layoutParams8.setMargins(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8), 0, this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8), 0);
                    divider.setLayoutParams(layoutParams8);
                    divider.setBackgroundColor(this.getResources().getColor(R.color.colorLTGray));
                    llExampleView.addView(divider);
                }
            }
            ++wordIndex;
        }
        // The examples section is shown only when it holds at least two children; with one child
        // or none it stays hidden.
        if (llExampleView.getChildCount() > 1) {
            llExampleView.setVisibility(View.VISIBLE);
        } else {
            llExampleView.setVisibility(View.GONE);
        }
        // bookType 1 hides the antonym, synonym, collocation, distinction and word-group sections
        // whatever their content; spelling, forms, note, derived, word-fun and root sections are
        // not gated by book type.
        if (MainApp.adConfig.bookType == 1 || this.currentWord.antonym.length() <= 0) {
            llAntonymView.setVisibility(View.GONE);
        } else {
            llAntonymView.setVisibility(View.VISIBLE);
            TextView textView6 = new TextView(this.mainActivity);
            MarginLayoutParams layoutParams9 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams9.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
            textView6.setLayoutParams(layoutParams9);
            textView6.setTextSize(2, 12.0f);
            textView6.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
            textView6.setText(Html.fromHtml(this.currentWord.antonym));
            llAntonymView.addView(textView6);
        }
        // The synonym section also appears when there is no synonym text but analysisCount is
        // positive, in which case it shows only the link.
        if (MainApp.adConfig.bookType == 1 || (this.currentWord.synonym.length() <= 0 && this.currentWord.analysisCount <= 0)) {
            llSynonymView.setVisibility(View.GONE);
        } else {
            llSynonymView.setVisibility(View.VISIBLE);
            TextView textView8 = new TextView(this.mainActivity);
            MarginLayoutParams layoutParams11 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams11.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
            textView8.setLayoutParams(layoutParams11);
            textView8.setTextSize(2, 12.0f);
            textView8.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
            // The underlined link is appended and the whole line becomes clickable only when there
            // are analysis entries to look up.
            if (this.currentWord.analysisCount > 0) {
                textView8.setText(Html.fromHtml(this.currentWord.synonym + "<u><font color=\"#303F9F\">(查看辨析)</font></u>"));
                textView8.setOnClickListener(new WordMainSimilarClickListener(this));
            } else {
                textView8.setText(Html.fromHtml(this.currentWord.synonym));
            }
            llSynonymView.addView(textView8);
        }
        if (MainApp.adConfig.bookType == 1 || this.currentWord.collocation.length() <= 0) {
            llCollocationView.setVisibility(View.GONE);
        } else {
            llCollocationView.setVisibility(View.VISIBLE);
            TextView textView10 = new TextView(this.mainActivity);
            MarginLayoutParams layoutParams13 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams13.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
            textView10.setLayoutParams(layoutParams13);
            textView10.setTextSize(2, 12.0f);
            textView10.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
            textView10.setText(Html.fromHtml(this.currentWord.collocation));
            llCollocationView.addView(textView10);
        }
        if (this.currentWord.spelling.length() > 0) {
            llSpellingView.setVisibility(View.VISIBLE);
            TextView textView11 = new TextView(this.mainActivity);
            MarginLayoutParams layoutParams14 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams14.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
            textView11.setLayoutParams(layoutParams14);
            textView11.setTextSize(2, 12.0f);
            textView11.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
            textView11.setText(Html.fromHtml(this.currentWord.spelling));
            llSpellingView.addView(textView11);
        } else {
            llSpellingView.setVisibility(View.GONE);
        }
        if (this.currentWord.forms.length() > 0) {
            llFormsView.setVisibility(View.VISIBLE);
            TextView textView12 = new TextView(this.mainActivity);
            MarginLayoutParams layoutParams15 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams15.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
            textView12.setLayoutParams(layoutParams15);
            textView12.setTextSize(2, 12.0f);
            textView12.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
            textView12.setText(Html.fromHtml(this.currentWord.forms));
            llFormsView.addView(textView12);
        } else {
            llFormsView.setVisibility(View.GONE);
        }
        if (this.currentWord.note.length() > 0) {
            llNoteView.setVisibility(View.VISIBLE);
            TextView textView13 = new TextView(this.mainActivity);
            MarginLayoutParams layoutParams16 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams16.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
            textView13.setLayoutParams(layoutParams16);
            textView13.setTextSize(2, 12.0f);
            textView13.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
            textView13.setText(Html.fromHtml(this.currentWord.note));
            llNoteView.addView(textView13);
        } else {
            llNoteView.setVisibility(View.GONE);
        }
        if (MainApp.adConfig.bookType == 1 || this.currentWord.differ.length() <= 0) {
            llDifferView.setVisibility(View.GONE);
        } else {
            llDifferView.setVisibility(View.VISIBLE);
            TextView textView15 = new TextView(this.mainActivity);
            MarginLayoutParams layoutParams18 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams18.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
            textView15.setLayoutParams(layoutParams18);
            textView15.setTextSize(2, 12.0f);
            textView15.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
            textView15.setText(Html.fromHtml(this.currentWord.differ));
            llDifferView.addView(textView15);
        }
        // Word groups need both the "##" separated text and a positive group count.
        if (MainApp.adConfig.bookType == 1 || this.currentWord.wordGroup.length() <= 0 || this.currentWord.wordGroupCount <= 0) {
            llWordGroupView.setVisibility(View.GONE);
        } else {
            llWordGroupView.setVisibility(View.VISIBLE);
            String[] words = this.currentWord.wordGroup.split("##");
            for (int index9 = 0; index9 < words.length; ++index9) {
                String groupText = PayUtils.appendTwoStrings(new StringBuilder(), words[index9],
                        "<u><font color=\"#303F9F\">(点击查看)</font></u>");
                TextView textView16 = new TextView(this.mainActivity);
                MarginLayoutParams layoutParams19 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams19.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                textView16.setLayoutParams(layoutParams19);
                textView16.setTextSize(2, 12.0f);
                textView16.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
                textView16.setText(Html.fromHtml(groupText));
                // Each group line gets its own position in the "##" list, the same separator the
                // taskId 74 reply is split on in onScoreResult.
                textView16.setOnClickListener(new WordMainGroupClickListener(this, index9));
                llWordGroupView.addView(textView16);
            }
        }
        if (this.currentWord.derived.length() > 0) {
            llDerivedView.setVisibility(View.VISIBLE);
            TextView textView17 = new TextView(this.mainActivity);
            MarginLayoutParams layoutParams20 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams20.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
            textView17.setLayoutParams(layoutParams20);
            textView17.setTextSize(2, 12.0f);
            textView17.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
            textView17.setText(Html.fromHtml(this.currentWord.derived));
            llDerivedView.addView(textView17);
        } else {
            llDerivedView.setVisibility(View.GONE);
        }
        if (this.currentWord.wordFun.length() > 0) {
            llWordFunView.setVisibility(View.VISIBLE);
            TextView textView18 = new TextView(this.mainActivity);
            MarginLayoutParams layoutParams21 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams21.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
            textView18.setLayoutParams(layoutParams21);
            textView18.setTextSize(2, 12.0f);
            textView18.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
            textView18.setText(Html.fromHtml(this.currentWord.wordFun));
            llWordFunView.addView(textView18);
        } else {
            llWordFunView.setVisibility(View.GONE);
        }
        // The root section appears when any of root, prefix or suffix is present, and lists only
        // the parts that exist.
        if (this.currentWord.root.length() > 0 || this.currentWord.prefix.length() > 0 || this.currentWord.suffix.length() > 0) {
            llWordRootView.setVisibility(View.VISIBLE);
            TextView textView19 = new TextView(this.mainActivity);
            MarginLayoutParams layoutParams22 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams22.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
            textView19.setLayoutParams(layoutParams22);
            textView19.setTextSize(2, 12.0f);
            textView19.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
            String rootText;
            // Each part is its label, its text and a line break, e.g. root "spect" with suffix
            // "or" gives "[词根]spect<br>[后缀]or<br>".
            if (this.currentWord.root.length() > 0) {
                rootText = PayUtils.appendTwoStrings(new StringBuilder("[词根]"), this.currentWord.root, "<br>");
            } else {
                rootText = "";
            }
            if (this.currentWord.prefix.length() > 0) {
                rootText = PayUtils.appendTwoStrings(PayUtils.concatToBuilder(rootText, "[前缀]"), this.currentWord.prefix, "<br>");
            }
            textView19.setText(Html.fromHtml(this.currentWord.suffix.length() > 0
                    ? PayUtils.appendTwoStrings(PayUtils.concatToBuilder(rootText, "[后缀]"), this.currentWord.suffix, "<br>")
                    : rootText));
            llWordRootView.addView(textView19);
        } else {
            llWordRootView.setVisibility(View.GONE);
        }
        // Read again on every view creation; the result may be null and any code using letterData
        // has to allow for that.
        this.letterData = readFileBytes(MainApp.filesDirPath + "/Letter.data");
        // Only units with a positive id record the last word studied; the word book (-100) and id
        // 0 skip it.
        if (this.unitInfo._id > 0) {
            SharedPreferences.Editor editPrefs = PayUtils.getPrefsEditor(this.mainActivity, "WSCZYYTBKTFiles", 0);
            // The key includes the activity's menu position, so each menu entry keeps its own
            // latest-studied message, overwritten by each new word.
            editPrefs.putString("ItemStudied" + this.mainActivity.menuPosition, "您学习了单词 " + this.currentWord.word);
            editPrefs.apply();
        }
        if (MainApp.settings.mode == 3) {
            // On the last word by wordcount the next button reads as finishing instead of moving
            // on.
            if (this.unitInfo.StudyingIndex == this.unitInfo.wordcount - 1) {
                this.nextButton.setText("结束");
            } else {
                this.nextButton.setText("下一个");
            }
            // With autoNext, the previous button becomes a visible pause button, even on the first
            // word, and the ticker drives playback instead of the single audio play below.
            if (MainApp.settings.autoNext) {
                this.prevButton.setText("暂停");
                this.prevButton.setVisibility(View.VISIBLE);
                this.loopCount = 0;
                this.playProgress = 0;
                // The handler and ticker are created only if missing, so posting never stacks a
                // second ticker object on this fragment.
                if (this.playHandler == null) {
                    this.playHandler = new Handler(Looper.getMainLooper());
                }
                if (this.playbackTask == null) {
                    this.playbackTask = new PlaybackTicker(this);
                }
                // The ticker runs right away on the main thread; the return skips the manual audio
                // start below, which would otherwise compete with it.
                this.playHandler.postDelayed(this.playbackTask, 0);
                return;
            }
            // Without auto-advance, the headword audio is played once through the same listener a
            // tap would use, falling back to the sentence audio when the headword icon is
            // disabled.
            this.prevButton.setText("上一个");
            if (ivAudioView0.isEnabled()) {
                onClickListener.onClick(ivAudioView0);
            } else if (ivAudioView1.isEnabled()) {
                onClickListener.onClick(ivAudioView1);
            }
        } else {
            // Other modes always use the continue and previous labels and play the available audio
            // once, just as a tap would.
            this.nextButton.setText("继续");
            this.prevButton.setText("上一个");
            if (ivAudioView0.isEnabled()) {
                onClickListener.onClick(ivAudioView0);
            } else if (ivAudioView1.isEnabled()) {
                onClickListener.onClick(ivAudioView1);
            }
        }
    }

    /**
     * This only ever raises the icon to level 1, when the file tag.name exists and is
     * non-empty inside directory tag.text. It never lowers the level. Tags or names shorter than
     * three characters are ignored.
     */
    public static void refreshAudioLevel(WordMain wordMain, ImageView iv) {
        // Disabled icons and views whose tag is not a WordAudioTag are left as they are; the
        // wordMain argument is not read here.
        if (iv != null && iv.isEnabled() && (iv.getTag() instanceof WordAudioTag)) {
            WordAudioTag tag = (WordAudioTag) iv.getTag();
            if (tag.name != null && tag.name.length() >= 3) {
                if (tag.text != null && tag.text.length() >= 3) {
                    // The file is looked up as name inside directory text, so both must be set on
                    // the tag for the check to succeed.
                    File file = new File(tag.text, tag.name);
                    if (file.exists() && file.isFile() && file.length() > 0) {
                        iv.setImageLevel(1);
                    }
                }
            }
        }
    }

    /**
     * Returns the whole file as a byte array, or null when the file does not exist, reports zero
     * size, yields no bytes on read, or throws an IOException.
     */
    public static byte[] readFileBytes(String path) {
        byte[] bytes = null;
        File file = new File(path);
        if (file.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                // Zero size is checked on the channel first, so an empty file returns null instead
                // of an empty array.
                if (inputStream.getChannel().size() != 0) {
                    bytes = new byte[inputStream.available()];
                    int bytesRead = inputStream.read(bytes);
                    inputStream.close();
                    // A read that returns 0 or -1 is treated like a missing file, so callers only
                    // need to check for null.
                    if (bytesRead <= 0) {
                        bytes = null;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                bytes = null;
            }
        }
        return bytes;
    }

    @Override
    public final void onScoreResult(int taskId, String key, JSONArray array, String result) {
        // taskId 72 is the reply to adding or removing the current word in the word book; the
        // operation word is "移出" when viewing the word book and "添加" otherwise.
        if (taskId == 72) {

            // Replies whose key does not match actionKey are dropped silently, so an answer to
            // some other request shows no toast.
            if (key.equals(this.actionKey)) {
                String operation;
                if (this.unitInfo._id == -100) {
                    operation = "移出";
                } else {
                    operation = "添加";
                }
                String word = this.currentWord.word;
                String responseMessage;
                // Only the exact result "OK" counts as success and sets the global isLoading flag;
                // any other text produces the retry message.
                if (result.equals("OK")) {
                    MainApp.adConfig.isLoading = true;
                    responseMessage = operation + "单词“" + word + "”成功。";
                } else {
                    responseMessage = "未能正确" + operation + "单词“" + word + "，请稍后再试。";
                }
                Toast.makeText(this.mainActivity, responseMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (taskId == 73) {
                // Missing array entries default to empty strings, so a short reply still opens the
                // synonym-analysis dialog, just with blank text.
                String note = array.optString(0, "");
                String confusion = array.optString(1, "");
                InfoDialog dialog = new InfoDialog(this.mainActivity, confusion,
                        PayUtils.concatTwo("近义词辨析:", note),
                        12, null);
                dialog.show();
            } else if (taskId == 74) {
                // The first array entry is a "##" separated list and splitIndex picks one item
                // from it, e.g. "take off|起飞##take up|占据" with splitIndex 1 selects "take up|占据".
                String fullArray = array.optString(0, "");
                String[] fullArrayParts = fullArray.split("##");
                String example = fullArrayParts[this.splitIndex];
                // This local hides the field of the same name and holds the position of the first
                // "|", which splits the chosen item into "take up" (left) and "占据" (right); the
                // dialog receives the right part first.
                int splitIndex = example.indexOf("|");
                String strLeft = example.substring(0, splitIndex);
                String strRight = example.substring(splitIndex + 1);
                InfoDialog dialog2 = new InfoDialog(this.mainActivity, strRight, strLeft,
                        12, null);
                dialog2.show();
            }
        }
    }
}
