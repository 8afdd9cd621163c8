/*
 * Runs a splash screen that may show an advert and refills the shared book session
 * MainApp.adConfig. onCreate either hides the advert views and calls loadBookInfo at once, or
 * shows the first record of type 1 (image) or 2 (video) and posts an AdvertCountdownTask in state
 * 0 after one second. loadBookInfo resets the session, reads the stored book id, cancels that
 * countdown and either requests the book's data or calls scheduleMainStart. The reply comes back
 * through onPaymentResult, which fills the session and downloads the book archive into the cache
 * directory when it is absent or empty. onPause and onResume keep the video position or, when
 * needReloadBook is set, rerun loadBookInfo.
 */
package com.renrovel.cztbkt;

import app.util.PayUtils;

import app.click.PlayerPreparedHandler;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BitmapLoadTask;
import com.renrovel.speech.utilitis.ApiRequestTask;

import app.dispatch.ActionDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.main.AdvertLinkClickListener;
import app.main.AdvertCountdownTask;
import app.main.AdvertSkipListener;

import app.model.BookSession;
import app.model.ProgressRecord;

/**
 * The listener and countdown objects are each built with this activity, and the state they act on
 * lives in its public fields.
 */
public class Advert extends BaseActivity {
    /**
     * Skip button; clicks go to AdvertSkipListener and its label carries the remaining seconds.
     */
    public Button jumpButton;
    public VideoView videoView;
    public ImageView imageView;
    /**
     * The first progress record of type 1 or 2, or null when there is none; its fileName names a
     * file under filesDirPath/advs.
     */
    public ProgressRecord advert;

    /**
     * Seconds shown on the skip button, from the AdvTime setting, or 5 when that setting is
     * missing or empty.
     */
    public int countdownSeconds;

    /**
     * True only when a type 2 record's file exists and playback was started; onPause and onResume
     * touch the VideoView only when it is set.
     */
    public boolean videoShown;
    /**
     * Cleared in onCreate; when true at onResume, the book info is fetched again instead of
     * resuming the video.
     */
    public boolean needReloadBook;
    /**
     * Set by onResume before reloading so scheduleMainStart posts with no delay; onCreate clears
     * it on both paths.
     */
    public boolean isResuming;

    /**
     * Created only on the advert path; loadBookInfo removes skipRunnable from it and sets it to
     * null, so on the no-advert path it stays null.
     */
    public Handler handler;
    public AdvertCountdownTask skipRunnable;

    
    /**
     * Playback position in milliseconds saved by onPause; 0 means onResume has nothing to seek to.
     */
    public int videoPosition;
    /**
     * filesDirPath plus "/app/", ending in a slash so a file name can be appended directly.
     */
    public String cacheDirPath;
    
    /**
     * State passed to the countdown task posted by onCreate; scheduleMainStart passes 1 instead.
     */
    public static final int INITIAL_STATE = 0;


    /**
     * Resets the book session to its default values and special units,
     * then fetches the current book's information from the server
     * if a book is selected
     */
    public final void loadBookInfo() {
        // Default book session
        BookSession mainBookSession = new BookSession();
        // Id 0 means no book; the value read from preferences below replaces it, and only a
        // positive id leads to a request.
        mainBookSession.bookId = 0;
        mainBookSession.bookName = "请点击选择您的课本";
        mainBookSession.subTitle = "您尚未选择课本";
        mainBookSession.version = 0;
        mainBookSession.level = 0;
        mainBookSession.series = 0;
        mainBookSession.bookCount = 0;
        mainBookSession.pageCount = 0;
        mainBookSession.extraCount = 0;
        mainBookSession.grade = 0;
        mainBookSession.rank = 0;
        mainBookSession.unitCount = 0;
        mainBookSession.freeCount = 0;
        mainBookSession.sectionCount = 0;
        mainBookSession.chapterCount = 0;
        mainBookSession.wordCount = 0;
        mainBookSession.mode = 3;
        mainBookSession.fileName = "";
        mainBookSession.isLocked = false;
        mainBookSession.extra = null;
        mainBookSession.extraData = null;
    
        mainBookSession.selectedIndex = -1;
        mainBookSession.showWordBook = true;
        mainBookSession.showFavorite = true;
        mainBookSession.showSearch = true;
        mainBookSession.tags = null;
        
        // Configure special units
        BookInfo.UnitInfo wordBook = new BookInfo.UnitInfo();
        // The four special units get fixed negative ids from -100 to -400 and user types 103 to
        // 106, rebuilt on every call.
        mainBookSession.wordBookInfo = wordBook;
        wordBook._id = -100;
        wordBook.unitname = "WordBook";
        wordBook.namecn = "单词本";
        wordBook.fullName = "单词本";
        wordBook.userType = 103;
    
        BookInfo.UnitInfo favoriteInfo = new BookInfo.UnitInfo();
        mainBookSession.favoriteInfo = favoriteInfo;
        favoriteInfo._id = -200;
        favoriteInfo.unitname = "FavoriteSong";
        favoriteInfo.namecn = "收藏夹";
        favoriteInfo.fullName = "收藏夹";
        favoriteInfo.userType = 104;
    
        BookInfo.UnitInfo findSongInfo = new BookInfo.UnitInfo();
        mainBookSession.findSongInfo = findSongInfo;
        findSongInfo._id = -300;
        findSongInfo.unitname = "FindSong";
        findSongInfo.namecn = "查找歌曲";
        findSongInfo.fullName = "查找歌曲";
        findSongInfo.userType = 105;
        // Of the four special units, only this one is given a freecount.
        findSongInfo.freecount = 1;
    
        BookInfo.UnitInfo exerciseInfo = new BookInfo.UnitInfo();
        mainBookSession.exerciseInfo = exerciseInfo;
        exerciseInfo._id = -400;
        exerciseInfo.unitname = "ExercisesBook";
        exerciseInfo.namecn = "错题本";
        exerciseInfo.fullName = "错题本";
        exerciseInfo.userType = 106;
        
        mainBookSession.isFree = false;
    
        // onPaymentResult later writes the server's values into this same object in place.
        MainApp.adConfig = mainBookSession;

        // Check for currently selected book
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
            "WSCZYYTBKTFiles",
            MODE_PRIVATE);
        // When "CurBook" has never been stored the read gives 0, so the request below is skipped.
        MainApp.adConfig.bookId = sharedPreferences.getInt("CurBook", 0);

        
    		// Removes the pending skipRunnable post so the countdown does not tick on while book
    		// info loads; nulling the field makes a second call skip this.
    		if (handler != null) {
            handler.removeCallbacks(skipRunnable);
            handler = null;
        }
        
        // If book ID exists, fetch information from server
        if (MainApp.adConfig.bookId > 0) {		
            ApiRequestTask task = new ApiRequestTask(this);
    		// Function id 55 ties this request to the funcId == 55 branch in onPaymentResult.
    		HashMap params = PayUtils.singletonMap("funcid", String.valueOf(55));
            PayUtils.putResultEntries(MainApp.adConfig.bookId, params, "bookid", "marketid", "E");
            task.addCommonParams(params);
            task.requestMode = 1;
            task.url = "https://app.textbook.example/v3/bookdata/bookinfo2";
    		String[] strS0 = new String[0];
            // Runs on the shared cached pool with no string arguments; the request details travel
            // in the task's fields.
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool, strS0);
        }
        else { // No book ID, skip request
            // Without a selected book there is nothing to fetch, so the next step is scheduled
            // directly with the default session.
            scheduleMainStart();
        }
    }

    /**
     * Builds the screen from the hasadv extra; a missing extra reads as 0 and takes the no-advert
     * path.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
    		// Whether an advert should be shown
        int hasAds = getIntent().getIntExtra("hasadv", 0);
    		
        // Reset ad display flag
        AppUtils.saveAdvertFlag(this, 0);

        setContentView(R.layout.activity_advert);

        videoView = findViewById(R.id.videoView);
        imageView = findViewById(R.id.image_view);
        Button linkButton = findViewById(R.id.btGoAdv);
        jumpButton = findViewById(R.id.btJump);
        ImageView ivLogo = findViewById(R.id.ivLogo);

        // Create cache directory for book resources
        cacheDirPath = PayUtils.appendTwoStrings(new StringBuilder(), MainApp.filesDirPath, "/app/");
    		File pCacheDir = new File(cacheDirPath);
        boolean exists = pCacheDir.exists();
        boolean bIsMkdir = true;
        // mkdirs runs only when the directory is missing; if it fails, bIsMkdir stays false and
        // onCreate ends with the layout set but no advert, countdown or book load started.
        if (!exists && !pCacheDir.mkdirs()) {
        		bIsMkdir = false;
            
        }
        if (bIsMkdir) {
            if (hasAds == 0) { // No ads available
            		linkButton.setVisibility(View.GONE);
                jumpButton.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                
                ivLogo.setVisibility(View.VISIBLE);
                ivLogo.setImageResource(R.drawable.ic_launcher_playstore);
                
                // Cleared so that scheduleMainStart, if reached, waits one second.
                isResuming = false;
                loadBookInfo(); // Load the book info without showing an advert
                return;
            }
            
        		linkButton.setVisibility(View.VISIBLE);
            jumpButton.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.GONE);
            
            // Get ad countdown time from settings
            String advTime = (String) MainApp.settings.values.get("AdvTime");
            // AdvTime is stored as a string; for example "3" gives a three-second countdown, while
            // null or "" falls back to 5.
            if (advTime == null || advTime.length() == 0) {
                countdownSeconds = 5;
            }
            else {
            		countdownSeconds = Integer.parseInt(advTime);
            }
            
            AdvertLinkClickListener linkClick = new AdvertLinkClickListener(this);
            
            linkButton.setVisibility(View.GONE);
            // Tapping the image, which also holds the video thumbnail, goes to
            // AdvertLinkClickListener.
            imageView.setOnClickListener(linkClick);

            // Find active advertising record
            ArrayList<ProgressRecord> progressRecords = MainApp.settings.progressRecords;
            if (progressRecords != null && progressRecords.size() > 0) {
                // Only the first matching record is used; with none found, advert stays null and
                // no image or video is loaded, yet the countdown still runs.
                for (ProgressRecord pr : progressRecords) {
                		int nType = pr.type;
                    if (nType == 1 || nType == 2) {
                    		// Store the active ad
                        advert = pr;
                        break;
                    }
                }
            }
            
            // Configure ad display based on type
            videoShown = false;
            ProgressRecord active = advert;
            if (active != null) { // There is an active ad
            		// If this file is missing, neither branch below shows anything, but the skip
            		// button and countdown are still set up.
            		String advFilePath = MainApp.filesDirPath + "/advs/" + active.fileName;
                File advert = new File(advFilePath);
                boolean advExists = advert.exists();
                int recordType = active.type;
                
                if (recordType == 2) { // Video ad
                    if (advExists) {
                        videoShown = true;
                        // Extract thumbnail frame for display
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(advFilePath);
                        // OPTION_CLOSEST_SYNC returns the sync frame nearest that time rather than
                        // decoding to the exact instant.
                        Bitmap bitmap = retriever.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); // Frame at 1 microsecond
                        imageView.setImageBitmap(bitmap); // Display thumbnail
                        try {
                            // Frees the retriever once the frame is taken; an IOException here is
                            // only printed and does not stop playback.
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Start playing the video
                        videoView.setVideoPath(advFilePath);
                        videoView.start();
                
                        PlayerPreparedHandler handler = new PlayerPreparedHandler(21, this);
                        videoView.setOnPreparedListener(handler);
                    }
                }
                else { // Image ad
                		if (advExists) {
                			imageView.setImageURI(Uri.fromFile(advert));   // Display image
                		}
                }
            }
                
            // Update the countdown info
            jumpButton.setText(new StringBuilder().append(countdownSeconds).append("  跳过广告").toString());
            
            AdvertSkipListener skipClick = new AdvertSkipListener(this);
            
            // Set jump button handler to skip ad
            jumpButton.setOnClickListener(skipClick);
            
            needReloadBook = false;
            isResuming = false;
            handler = new Handler();
            // Start countdown timer for automatic skip
            skipRunnable = new AdvertCountdownTask(this, INITIAL_STATE);
            // The first countdown tick runs one second after onCreate, on the handler that
            // loadBookInfo later cancels.
            handler.postDelayed(skipRunnable, 1000);
        }
    }

   
    /**
     * Saves the position only for a shown video, so onResume can seek back to it.
     */
    @Override
    public final void onPause()
    {
        super.onPause();
        
        // Pause video and record position for later resuming
        if (videoShown)
        {
            videoView.pause();
            videoPosition = videoView.getCurrentPosition();
        }
    }

    
    /**
     * needReloadBook takes precedence: when it is set, the video is not resumed here.
     */
    @Override
    public final void onResume()
    {
        super.onResume();          

        // When a reload is pending, fetch the currently selected book again
        if (needReloadBook) {
            // Set before loadBookInfo so any scheduleMainStart it reaches, directly or after the
            // response, posts with no delay.
            isResuming = true;
            loadBookInfo();
        }
        else {
        		// Otherwise resume the video at the saved position
            if( videoShown && videoPosition != 0) {
                videoView.seekTo(videoPosition);
                videoView.start();
            }
        }
    }

   
    /**
     * Only function 55, the book info request from loadBookInfo, is acted on; result and param are
     * not read.
     */
    @Override
    public final void onPaymentResult(int funcId,
                                      String result,
                                      JSONArray jsonArray,
                                      String param)
    {
        if(funcId == 55)
        {
            // A null array means no usable reply; the user is told to choose a book again and the
            // flow moves on with the default session values plus the stored bookId.
            if(jsonArray == null)
            {
                Toast.makeText(this, "未能获取书本信息，请您重新选书或稍后再试。", Toast.LENGTH_LONG).show();
                scheduleMainStart();
            }              
            else
            {
    		        // Update book information from server response
    		        BookSession bookSession = MainApp.adConfig;
    		        // Missing or non-numeric entries fall back to 0 or "". Entries 7, 13 to 19 and
    		        // 26 to 30 are the counts that turn on the home page's columns, and the lock
    		        // flag sits at index 33, with any positive value meaning locked.
    		        bookSession.version = jsonArray.optInt(0, 0);
                bookSession.level = jsonArray.optInt(1, 0);
                bookSession.grade = jsonArray.optInt(2, 0);
                bookSession.series = jsonArray.optInt(3, 0);
                bookSession.rank = jsonArray.optInt(4, 0);
                bookSession.unitCount = jsonArray.optInt(5, 0);
                bookSession.freeCount = jsonArray.optInt(6, 0);
                bookSession.star3 = jsonArray.optInt(7, 0);
                bookSession.sectionCount = jsonArray.optInt(8, 0);
    
                bookSession.chapterCount = jsonArray.optInt(9, 0);
                bookSession.wordCount = jsonArray.optInt(10, 0);
                bookSession.bookCount = jsonArray.optInt(11, 0);
                bookSession.pageCount = jsonArray.optInt(12, 0);
                bookSession.pointReadCount = jsonArray.optInt(13, 0);
                bookSession.nextButton = jsonArray.optInt(14, 0);
                bookSession.extraCount = jsonArray.optInt(15, 0);
                bookSession.itemsLayout = jsonArray.optInt(16, 0);
                bookSession.textbookCount = jsonArray.optInt(17, 0);
                bookSession.prevButton = jsonArray.optInt(18, 0);
                bookSession.tipsView = jsonArray.optInt(19, 0);
                bookSession.star1 = jsonArray.optInt(26, 0);
                bookSession.notesCount = jsonArray.optInt(27, 0);
                bookSession.currentStep = jsonArray.optInt(28, 0);
                bookSession.selectedOption = jsonArray.optInt(29, 0);
                bookSession.currentWord = jsonArray.optInt(30, 0);
                // Index 20 becomes the score and 21 the mode; indices 22 to 25 hold the name,
                // subtitle, archive file name and download URL.
                int nScore = jsonArray.optInt(20, 0);               
                int mode = jsonArray.optInt(21, 0);
    
                String name = jsonArray.optString(22, "");
                String desc = jsonArray.optString(23, "");
                String fileName = jsonArray.optString(24, "");
                String zipURL = jsonArray.optString(25, "");
                int isLockedValue = jsonArray.optInt(33, 0);
                
        		    // Update book session with parsed information
            		bookSession.fileName = fileName;
                bookSession.bookName = name;
                bookSession.subTitle = desc;
                bookSession.score = nScore;
                bookSession.isLocked = (isLockedValue > 0);
                bookSession.mode = mode;
                
                // Check if book resources  are already cached
                String modFilePath = PayUtils.appendTwoStrings(new StringBuilder(), cacheDirPath, fileName);
                File file = new File(modFilePath);
                // Rejects a name that leaves the cache directory, such as "../x", and an empty
                // name, whose path is the directory itself; both end with the same message as a
                // null reply.
                if (!isInsideCacheDir(file)) {
                    Toast.makeText(this, "未能获取书本信息，请您重新选书或稍后再试。", Toast.LENGTH_LONG).show();
                    scheduleMainStart();
                    return;
                }
                boolean exists = file.exists();
                // A missing path, a directory, or a zero-length file all count as not cached, so
                // an earlier empty download is fetched again.
                if (!exists
                    || !file.isFile()
                    || file.length() <= 0) {
                    	// needs downloading book resources
                    	ActionDispatcher downloadCallback = new ActionDispatcher(10, this);
                      // download asynchronously
                      BitmapLoadTask downLoadTask = new BitmapLoadTask(downloadCallback);
                      // Argument 0 is the archive URL and argument 1 the checked target path
                      // inside the cache directory.
                      String[] strS1 = new String[2];
                      strS1[0] = zipURL;
                      strS1[1] = modFilePath;
                      downLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, strS1);
                }
                else
                {
            	      // The archive is already cached, so nothing is downloaded before moving on.
            	      scheduleMainStart();
                }
            }
        }
    }
    
    
    /**
     * Resolves both paths with getCanonicalPath, which removes "." and ".." segments and follows
     * symbolic links, then requires the target to start with the base plus a separator. With base
     * "/data/files/app" it accepts "/data/files/app/book.zip" but rejects "/data/files/app" itself
     * and "/data/files/apple.zip", which a plain prefix test would allow. Any IOException counts
     * as outside.
     */
    private boolean isInsideCacheDir(File file)
    {
        try {
            String base = new File(cacheDirPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses a fresh Handler rather than the field, so the removeCallbacks in loadBookInfo never
     * cancels this post; each call posts another task in state 1.
     */
    public final void scheduleMainStart()
    {
        /*
         * Starts the next step immediately when resuming,
         * otherwise after one second.
         */
        int delay = 1000; 
        if (isResuming) {
        	  delay = 0;
        }   	
        Handler handler1 = new Handler();
        AdvertCountdownTask mMainActivity = new AdvertCountdownTask(this, 1);
        handler1.postDelayed(mMainActivity, delay);
    }
}
