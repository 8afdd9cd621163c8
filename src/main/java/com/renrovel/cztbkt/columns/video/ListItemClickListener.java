/*
 * Routes item clicks from many list screens through one listener class, choosing the branch by the
 * kind code fixed at construction. Each branch casts the target fragment to the screen type that
 * kind expects. Unit and column lists follow one pattern: read the clicked item, and if its access
 * value is above zero, play the click sound, store the selection in the static MainApp.adConfig or
 * GameState fields and navigate through the activity's navController. If the value is zero or
 * below, those branches show a BeforeMainDialog instead. Other branches play audio or video from a
 * cached file or a proxy URL, mark exercise answers, or open an image viewer.
 */
package com.renrovel.cztbkt.columns.video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.PlaybackCompletionListener;
import com.renrovel.cztbkt.columns.danci.WordBook;
import com.renrovel.cztbkt.columns.games.gameUnit;
import com.renrovel.cztbkt.columns.dorralin.hbHome;
import com.renrovel.cztbkt.columns.dorralin.hbWordList;
import com.renrovel.cztbkt.columns.letter.LetterInduction;
import com.renrovel.cztbkt.columns.letter.LetterUnit;
import com.renrovel.cztbkt.columns.letter.LetterWords;
import com.renrovel.cztbkt.columns.listening.listeningUnit;
import com.renrovel.cztbkt.columns.phonetic.PhoneticExercise;
import com.renrovel.cztbkt.columns.phonetic.PhoneticRead;
import com.renrovel.cztbkt.columns.phonetic.PhoneticSayfast;
import com.renrovel.cztbkt.columns.pindu.PDHome;
import com.renrovel.cztbkt.columns.pindu.PDMain;
import com.renrovel.cztbkt.columns.rhyme.rhymeHome;
import com.renrovel.cztbkt.columns.rhyme.rhymeList;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.cztbkt.columns.textbook.VideoPreparedListener;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.cztbkt.columns.word.WordList;
import com.renrovel.cztbkt.columns.word.WordUnit;
import com.renrovel.cztbkt.columns.wordvideo.FilmPlayPortrait;
import com.renrovel.cztbkt.columns.wordvideo.WordvideoList;
import com.renrovel.cztbkt.columns.wordvideo.WordvideoUnit;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.HbPagerAdapter;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ImageScaleDialog;
import com.renrovel.speech.utilitis.ZoomImageView;
import app.main.BeforeMainDialog;
import app.model.ColumnInfo;
import app.util.PayUtils;
import app.model.BookSession;
import app.model.ConfigState;
import app.model.ExamRecord;
import app.model.ExerciseDraft;
import app.model.AccountInfo;
import app.model.QuestionRecord;
import app.model.SyncFlags;
import app.model.UserAccount;
import app.phonetic.listeners.PlaybackPreparedListener;
import app.phonetic.listeners.PlayerErrorListener;
import app.phonetic.listeners.ReadCompletionListener;
import state.GameState;
import app.translate.speech.AnimationStopListener;
import app.translate.speech.RowViewHolder;
import app.translate.speech.TranslateHistoryItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Handles list item clicks for the screen selected by {@code kind}.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Screen that owns the list. Each branch casts it to the concrete type its kind expects, so a
     * mismatched kind and target throws ClassCastException on the first click.
     */
    public final ImageFragment target;
    /**
     * Branch selector. Values 0 to 21 have their own cases. Any other value falls to the default
     * branch, which treats the target as PDMain.
     */
    public final int kind;

    /**
     * Both fields are final, so one listener instance serves a single screen for its whole life.
     */
    public ListItemClickListener(ImageFragment target,int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
        switch (kind){
            case 0:
                // Video playlist: the static helper on videoMain handles the whole click.
                videoMain.playTrack((videoMain) target,position);
                break;
            case 1:
                BookInfo.UnitInfo unitInfo = (BookInfo.UnitInfo)parent.getItemAtPosition(position);
                // A null row does nothing, with no sound and no dialog.
                if(unitInfo!=null) {
                    videoUnit videounit = (videoUnit)target;
                    // A userType of 0 or less blocks entry and shows BeforeMainDialog; the unit is
                    // not stored.
                    if (unitInfo.userType > 0) {
                        videounit.mainActivity.playClickSound();
                        MainApp.adConfig.currentUnit = unitInfo;
                        // Chooses the destination by video count. With 3 videos it opens the list;
                        // with exactly 1 it resets StudyingIndex to 0 and opens the player
                        // directly. With 0 the click sound plays and currentUnit is set, but no
                        // navigation happens.
                        if (unitInfo.videocount > 1) {
                            videounit.mainActivity.navController.navigate(R.id.id_videolist);
                        } else if (unitInfo.videocount==1) {
                            unitInfo.StudyingIndex=0;
                            videounit.mainActivity.navController.navigate(R.id.id_videomain);
                        }
                    } else {
                        final BeforeMainDialog mDialog = new BeforeMainDialog(videounit.mainActivity);
                        mDialog.show();
                    }
                }
                break;
            case 2:
                WordList wordlist = (WordList)target;
                // While the list's popup is showing, clicks are ignored entirely.
                if (wordlist.popup!=null) return;
                WordList.openStudyPage(wordlist,position);
                break;
            case 3:
                BookInfo.UnitInfo item = (BookInfo.UnitInfo)parent.getItemAtPosition(position);
                if(item!=null) {
                    WordUnit wordunit = (WordUnit)target;
                    if (item.userType > 0) {
                        wordunit.mainActivity.playClickSound();
                        BookSession appConfig = MainApp.adConfig;
                        appConfig.currentUnit = item;
                        // Unlike case 1, this also records the row index as unitIndex alongside
                        // the unit itself.
                        appConfig.unitIndex = position;
                        wordunit.mainActivity.navController.navigate(R.id.id_wordlist);
                    } else {
                        final BeforeMainDialog mDialog = new BeforeMainDialog(wordunit.mainActivity);
                        mDialog.show();
                    }
                }
                break;
            case 4:
                WordvideoList wvdl = (WordvideoList)target;
                wvdl.mainActivity.playClickSound();
                // Assumes currentUnit was set earlier, as case 5 does. The chosen row becomes the
                // unit's StudyingIndex before playback starts.
                MainApp.adConfig.currentUnit.StudyingIndex = position;
                ExerciseDraft draft = (ExerciseDraft) wvdl.wordList.get(position);
                // The cache path is videoCacheDir + bookId + "_" + fileName. For example, bookId
                // 12 and fileName "cat.mp4" give "<videoCacheDir>12_cat.mp4".
                String strDownload = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + draft.fileName;
                File f = new File(strDownload);
                // A missing file, or one of zero length, is treated as not cached.
                if (!f.exists() || f.length() <= 0) {
                    String strUrl = draft.url;
                    String strLocalName = draft.fileName;
                    // If either the url or the file name is empty, no proxy URL is built and the
                    // uncached local path is passed on unchanged.
                    if (!TextUtils.isEmpty(strUrl) && !TextUtils.isEmpty(strLocalName)) {
                        // The local name is appended to the remote URL as an extra "filename"
                        // query parameter before it is handed to the proxy.
                        strDownload = MainApp.getProxy().getProxyUrl(strUrl + "&filename=" + strLocalName);
                    }
                }
                // The player opens as a separate activity and receives the word as its title and
                // either the cached path or the proxy URL.
                Intent fpp = new Intent(wvdl.mainActivity,FilmPlayPortrait.class);
                fpp.putExtra("title", draft.word);
                fpp.putExtra("url", strDownload);
                wvdl.startActivity(fpp);
                // Stores a study message under "ItemStudied" + menuPosition. Each click
                // overwrites the previous message.
                SharedPreferences.Editor prefsEditor = PayUtils.getPrefsEditor(wvdl.mainActivity, "WSCZYYTBKTFiles", 0);
                prefsEditor.putString("ItemStudied" + wvdl.mainActivity.menuPosition, "您学习了单词“" + draft.word + "”");
                prefsEditor.apply();
                break;
            case 5:
                BookInfo.UnitInfo item5 = (BookInfo.UnitInfo)parent.getItemAtPosition(position);
                if(item5!=null) {
                    // Same gate and stored fields as case 3, but the destination is the word-video
                    // list.
                    WordvideoUnit wordvideo = (WordvideoUnit)target;
                    if (item5.userType > 0) {
                        wordvideo.mainActivity.playClickSound();
                        BookSession appConfig = MainApp.adConfig;
                        appConfig.currentUnit = item5;
                        appConfig.unitIndex = position;
                        wordvideo.mainActivity.navController.navigate(R.id.id_wordvideolist);
                    } else {
                        final BeforeMainDialog mDialog = new BeforeMainDialog(wordvideo.mainActivity);
                        mDialog.show();
                    }
                }
                break;
            case 6:
                WordBook wordbook = (WordBook) target;
                // A showing popup suppresses the click, as in case 2.
                if (wordbook.popup!=null) return;
                WordBook.openWordDetail(wordbook,position);
                break;
            case 7:
                ColumnInfo item7 = (ColumnInfo)parent.getItemAtPosition(position);
                if(item7!=null) {
                    rhymeHome rhymehome = (rhymeHome)target;
                    if (item7.userType > 0) {
                        rhymehome.mainActivity.playClickSound();
                        // Column selections go into GameState rather than adConfig; both the name
                        // and the id are stored.
                        GameState.selectedUnitName = item7.name;
                        GameState.selectedUnitId = item7.id;
                        rhymehome.mainActivity.navController.navigate(R.id.id_rhymelist);
                    } else {
                        final BeforeMainDialog mDialog = new BeforeMainDialog(rhymehome.mainActivity);
                        mDialog.show();
                    }
                }
                break;
            case 8:
                // Rows here are string maps, so the access level arrives as text and has to be
                // parsed.
                HashMap<String, String> theItem = (HashMap<String, String>)parent.getItemAtPosition(position);
                if(theItem!=null) {
                    int userType = 0;
                    try{
                        // A missing "UserType" key becomes the text "null" through String.valueOf.
                        // That text fails to parse, so userType stays 0 and the row is blocked.
                        // The same happens with any non-numeric value.
                        userType = Integer.parseInt(String.valueOf(theItem.get("UserType")));
                    }catch (NumberFormatException nfe){}
                    rhymeList rhymelist = (rhymeList)target;
                    if (userType > 0) {
                        rhymelist.mainActivity.playClickSound();
                        GameState.selectedIndex = position;
                        GameState.videoName = theItem.get("VideoName");
                        // This assigns the list reference rather than copying it, so
                        // GameState.items and rhymelist.sections are the same list object.
                        GameState.items = rhymelist.sections;
                        rhymelist.mainActivity.navController.navigate(R.id.id_rhymemain);
                    } else {
                        final BeforeMainDialog mDialog = new BeforeMainDialog(rhymelist.mainActivity);
                        mDialog.show();
                    }
                }
                break;
            case 9:
                // Rhyme player: the static helper on rhymeMain handles the whole click.
                rhymeMain.startTrack((rhymeMain)target,position);
                break;
            case 10:
                // Reads the question straight from the screen's unitItems list instead of the
                // adapter.
                QuestionRecord questionRecord = (QuestionRecord) ((gameUnit)target).unitItems.get(position);
                if(questionRecord!=null) {
                    gameUnit bookunit = (gameUnit)target;
                    // Here the access gate is the question's mode field rather than a userType.
                    if (questionRecord.mode > 0) {
                        bookunit.mainActivity.playClickSound();
                        GameState.levels = bookunit.unitItems;
                        // The numeric id is stored as a String, matching how cases 11 and 19 store
                        // unitId.
                        GameState.unitId = String.valueOf(questionRecord.id);
                        GameState.questionTitle = questionRecord.text;
                        GameState.unitIndex = questionRecord.position;
                        // levelIndex is reset to -1 on each entry from this list.
                        GameState.levelIndex = -1;
                        // A gameMode of 0 selects the link game; any other value selects the cross
                        // game.
                        if (MainApp.adConfig.gameMode==0) {
                            bookunit.mainActivity.navController.navigate(R.id.id_gamelink);
                        } else {
                            bookunit.mainActivity.navController.navigate(R.id.id_gamecross);
                        }
                    } else {
                        final BeforeMainDialog mDialog = new BeforeMainDialog(bookunit.mainActivity);
                        mDialog.show();
                    }
                }
                break;
            case 11:
                ColumnInfo item11 = (ColumnInfo)parent.getItemAtPosition(position);
                if(item11!=null) {
                    listeningUnit listening = (listeningUnit)target;
                    if (item11.userType > 0) {
                        listening.mainActivity.playClickSound();
                        GameState.unitName = item11.name;
                        // This writes the same GameState.unitId field as cases 10 and 19, so the
                        // latest selection from any of these screens replaces the earlier one.
                        GameState.unitId = String.valueOf(item11.id);
                        listening.mainActivity.navController.navigate(R.id.id_listeningstart);
                    } else {
                        final BeforeMainDialog mDialog = new BeforeMainDialog(listening.mainActivity);
                        mDialog.show();
                    }
                }
                break;
            case 12:
                // No null check here; the row is marked answered before any feedback is given.
                SyncFlags syncFlags = (SyncFlags)parent.getItemAtPosition(position);
                syncFlags.answered=true;
                PhoneticExercise pyex = (PhoneticExercise) target;
                // Enables the screen's current item once any answer is chosen, whether it is right
                // or wrong.
                pyex.currentItem.enabled = true;
                if (syncFlags.correct) {
                    pyex.mainActivity.playRightSound();
                } else {
                    pyex.mainActivity.playWrongSound();
                }
                // Redraws the rows so the answered state shows.
                pyex.adapter.notifyDataSetChanged();
                break;
            case 13:
                UserAccount account = (UserAccount) parent.getItemAtPosition(position);
                // Rows with a fileName or url of three characters or fewer are ignored before any
                // state changes. For example, fileName "a.m" (length 3) returns at once.
                if(account==null||account.fileName.length()<=3||account.url.length()<=3) return;
                ImageView acchfIcon = view.findViewById(R.id.play_iv);
                PhoneticRead aplhabeticRead = (PhoneticRead)target;
                // Only one account is flagged as playing: the previous one is cleared, the clicked
                // one is set, and the adapter redraws both.
                if (aplhabeticRead.currentAccount!=null) aplhabeticRead.currentAccount.playing = false;
                account.playing = true;
                aplhabeticRead.currentAccount = account;
                aplhabeticRead.adapter.notifyDataSetChanged();
                String Url = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + account.fileName;
                File dable = new File(Url);
                // Same cache rule as case 4. A missing or empty file switches to the proxy URL,
                // here without checking the url or file name for emptiness.
                if (!dable.exists() || dable.length() <= 0) {
                    Url = MainApp.getProxy().getProxyUrl(account.url+"&filename="+account.fileName);
                }
                // One MediaPlayer is kept per screen. It is created on first use, and after that
                // reset() returns it to the idle state so setDataSource is allowed again.
                if (aplhabeticRead.mediaPlayer==null){
                    aplhabeticRead.mediaPlayer = new MediaPlayer();
                }else{
                    aplhabeticRead.mediaPlayer.reset();
                }
                try {
                    aplhabeticRead.mediaPlayer.setDataSource(Url);
                    // Preparation runs asynchronously. The listeners attached below receive the
                    // prepared, completion and error callbacks for this account and icon.
                    aplhabeticRead.mediaPlayer.prepareAsync();
                    aplhabeticRead.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(acchfIcon,2));
                    aplhabeticRead.mediaPlayer.setOnCompletionListener(new ReadCompletionListener(aplhabeticRead,acchfIcon,account));
                    aplhabeticRead.mediaPlayer.setOnErrorListener(new PlayerErrorListener(aplhabeticRead, account, 1));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                ConfigState config = (ConfigState) parent.getItemAtPosition(position);
                // Builds the cached path or proxy URL exactly as case 13 does, but without the
                // length guard.
                String Url2 = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + config.fileName;
                File file2 = new File(Url2);
                if (!file2.exists() || file2.length() <= 0) {
                    Url2 = MainApp.getProxy().getProxyUrl(config.url+"&filename="+config.fileName);
                }
                ImageView hfIcon = view.findViewById(R.id.play_iv);
                PhoneticSayfast alphabeticSayfast = (PhoneticSayfast) target;
                // coverImage holds the icon that was playing before. It is switched back to a play
                // drawable and then cleared, so at most one icon shows the active state.
                View cv = alphabeticSayfast.coverImage;
                if (cv!=null){
                    // The view id picks the drawable: an hf_iv view gets ic_playdd, and any other
                    // view gets ic_play_accent.
                    if (cv.getId()==R.id.hf_iv){
                        ImageView iv = (ImageView) cv;
                        iv.setImageResource(R.drawable.ic_playdd);
                    }else {
                        ImageView iv = (ImageView) cv;
                        iv.setImageResource(R.drawable.ic_play_accent);
                    }
                    alphabeticSayfast.coverImage = null;
                }
                // Reuses the player the same way case 13 does: create it once, otherwise reset it.
                if (alphabeticSayfast.player==null){
                    alphabeticSayfast.player = new MediaPlayer();
                }else{
                    alphabeticSayfast.player.reset();
                }
                try {
                    alphabeticSayfast.player.setDataSource(Url2);
                    alphabeticSayfast.player.prepareAsync();
                    alphabeticSayfast.player.setOnPreparedListener(new PlaybackPreparedListener(alphabeticSayfast, hfIcon,2));
                    alphabeticSayfast.player.setOnCompletionListener(new PlaybackCompletionListener(alphabeticSayfast,hfIcon,7));
                    // Written fully qualified because the simple name PlayerErrorListener already
                    // refers to the imported app.phonetic.listeners class.
                    alphabeticSayfast.player.setOnErrorListener(new com.renrovel.bookshop.columns.PlayerErrorListener(12,alphabeticSayfast));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                // Entries are read from GameState.historyItems by position, so that list must be
                // in the same order as the adapter's rows.
                TranslateHistoryItem item15 = (TranslateHistoryItem) GameState.historyItems.get(position);
                // contentKind 1 and 3 play audio and 2 opens the image viewer. Any other kind does
                // nothing.
                if (item15.contentKind==1||item15.contentKind==3) {
                    RowViewHolder viewHolder = (RowViewHolder) view.getTag();
                    AnimationDrawable animationDrawable=null;
                    // Compound drawables come in the order left, top, right, bottom. Items of type
                    // 0 animate the right-hand icon (index 2) and the rest animate the left-hand
                    // one (index 0).
                    if (item15.type == 0) {
                        animationDrawable = (AnimationDrawable) viewHolder.label.getCompoundDrawables()[2];
                    }else{
                        animationDrawable = (AnimationDrawable) viewHolder.label.getCompoundDrawables()[0];
                    }
                    if (animationDrawable!=null) animationDrawable.start();
                    // Playback happens only if the fragment already has a player. The animation
                    // was started above either way.
                    if (((TranslateFragment)target).mediaPlayer!=null){
                        if(((TranslateFragment)target).mediaPlayer.isPlaying()){
                            ((TranslateFragment)target).mediaPlayer.stop();
                        }
                        ((TranslateFragment)target).mediaPlayer.reset();
                        // prepare() is synchronous and runs on the click thread, so start() is
                        // called only once the source is ready. The item's translation field is
                        // used as the data source.
                        try {
                            ((TranslateFragment)target).mediaPlayer.setOnCompletionListener(new AnimationStopListener(animationDrawable, 1));
                            ((TranslateFragment)target).mediaPlayer.setDataSource(item15.translation);
                            ((TranslateFragment)target).mediaPlayer.prepare();
                            ((TranslateFragment)target).mediaPlayer.start();
                        }catch (IOException ioe){
                            // On failure the animation goes back to its first frame and stops, so
                            // the icon does not keep animating without sound.
                            if (animationDrawable!=null) {
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                            }
                            Log.e("TranslateFragment", "IOException", ioe);
                        }
                    }
                }
                if (item15.contentKind==2){
                    ArrayList<Bitmap> resultBmps = new ArrayList<>();
                    int rIndex = 0;
                    int position15 = 0;
                    // Collects every image item in list order and finds where the clicked one
                    // falls among them. For kinds [1, 2, 3, 2] and position 3, the loop gives
                    // rIndex 1 with two bitmaps.
                    for (int i = 0; i < GameState.historyItems.size(); i++) {
                        TranslateHistoryItem historyItem = (TranslateHistoryItem) GameState.historyItems.get(i);
                        if (historyItem.contentKind == 2) {
                            if (i == position) {
                                rIndex = position15;
                            }
                            resultBmps.add(historyItem.image);
                            position15++;
                        }
                    }
                    ImageScaleDialog scaleImgDialog = new ImageScaleDialog(((TranslateFragment)target).mainActivity);
                    // The bitmap list is created if absent, otherwise emptied, so it holds only
                    // this click's images.
                    if (scaleImgDialog.bitmaps == null)
                        scaleImgDialog.bitmaps = new LinkedList<>();
                    else
                        scaleImgDialog.bitmaps.clear();
                    scaleImgDialog.bitmaps.addAll(resultBmps);
                    scaleImgDialog.currentIndex = rIndex;
                    // The counter is 1-based. In the example above, rIndex 1 of 2 shows "2/2".
                    String resultInfo = (rIndex + 1) + "/" + resultBmps.size();
                    scaleImgDialog.countView.setText(resultInfo);
                    scaleImgDialog.dialog.show();
                    // Builds one inflated page per bitmap. The pager adapter shares this
                    // imagePaths list, so each page added shows up in the pager.
                    scaleImgDialog.imagePaths = new ArrayList<View>();
                    HbPagerAdapter pagerAdapter = new HbPagerAdapter(scaleImgDialog.imagePaths, scaleImgDialog.dialog);
                    for (Bitmap bitmap : scaleImgDialog.bitmaps) {
                        FrameLayout mFrameLayout = (FrameLayout) View.inflate(scaleImgDialog.owner, R.layout.item_scale_img, null);
                        ZoomImageView mImageView = mFrameLayout.findViewById(R.id.scale_image_view);
                        mImageView.setImageBitmap(bitmap);

                        scaleImgDialog.imagePaths.add(mFrameLayout);
                        scaleImgDialog.pager.setAdapter(pagerAdapter);
                    }
                    // Opens the viewer on the clicked image instead of the first one.
                    scaleImgDialog.pager.setCurrentItem(scaleImgDialog.currentIndex);
                }
                break;
            case 16:
                AccountInfo book = (AccountInfo)parent.getItemAtPosition(position);
                if(book!=null) {
                    hbHome hbhome = (hbHome)target;
                    // The first row (position 0) is always open. Any later row needs vipUser or
                    // adDisabled; position 2 with neither shows the dialog.
                    if (position > 0 && !MainApp.adConfig.vipUser && !MainApp.adDisabled) {
                        final BeforeMainDialog mDialog = new BeforeMainDialog(hbhome.mainActivity);
                        mDialog.show();
                    } else {
                        hbhome.mainActivity.playClickSound();
                        GameState.topic = book.title;
                        GameState.bookId = book.id;
                        SharedPreferences.Editor editor = PayUtils.getPrefsEditor(hbhome.mainActivity, "WSCZYYTBKTFiles", 0);
                        // Uses the same preferences file and menuPosition key as case 4, but the
                        // message names the book id.
                        editor.putString("ItemStudied" + hbhome.mainActivity.menuPosition, "您学习了绘本 " + GameState.bookId);
                        editor.apply();
                        hbhome.mainActivity.navController.navigate(R.id.id_huibenmain);
                    }
                }
                break;
            case 17:
                hbWordList hbwordlist = (hbWordList)target;
                hbwordlist.mainActivity.playClickSound();
                // Stores the clicked index and shares the screen's word list with GameState before
                // navigating.
                GameState.wordIndex = position;
                GameState.wordList = hbwordlist.words;
                hbwordlist.mainActivity.navController.navigate(R.id.id_huibenwordmain);
                break;
            case 18:
                ((LetterInduction)target).playItem(position);
                break;
            case 19:
                ColumnInfo item19 = (ColumnInfo)parent.getItemAtPosition(position);
                if(item19!=null) {
                    LetterUnit unit19 = (LetterUnit)target;
                    if (item19.userType > 0) {
                        unit19.mainActivity.playClickSound();
                        GameState.unitId = String.valueOf(item19.id);
                        // String.valueOf turns a null title into the text "null" instead of
                        // throwing.
                        GameState.title = String.valueOf(item19.title);
                        unit19.mainActivity.navController.navigate(R.id.id_letterwords);
                    } else {
                        final BeforeMainDialog mDialog = new BeforeMainDialog(unit19.mainActivity);
                        mDialog.show();
                    }
                }
                break;
            case 20:
                LetterWords letterwords = (LetterWords)target;
                // A showing popup suppresses the click, as in cases 2 and 6.
                if (letterwords.popup!=null) return;
                letterwords.mainActivity.playClickSound();
                GameState.words = letterwords.wordItems;
                GameState.startIndex = position;
                letterwords.mainActivity.navController.navigate(R.id.id_lettermain);
                break;
            case 21:
                ColumnInfo item21 = (ColumnInfo)parent.getItemAtPosition(position);
                if(item21!=null) {
                    PDHome pdhome = (PDHome)target;
                    // This list gates on the column's state field instead of userType, and stores
                    // the id as fetchCode.
                    if (item21.state > 0) {
                        pdhome.mainActivity.playClickSound();
                        GameState.subtitle = item21.title;
                        GameState.fetchCode = item21.id;
                        pdhome.mainActivity.navController.navigate(R.id.id_pindumain);
                    } else {
                        final BeforeMainDialog mDialog = new BeforeMainDialog(pdhome.mainActivity);
                        mDialog.show();
                    }
                }
                break;
            default:
                // Handles every kind outside 0 to 21. The row is used only as a null check;
                // playback goes by position.
                ExamRecord examRecord = (ExamRecord)parent.getItemAtPosition(position);
                if(examRecord!=null) ((PDMain)target).playItem(position);
        }
    }
}
