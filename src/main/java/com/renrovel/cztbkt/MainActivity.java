/*
 * Hosts the app's page navigation and its shell: onCreate builds the toolbar, drawer and
 * NavController, fills the drawer header and menu from MainApp state, and starts a background key
 * request. navigateBack maps the current page's pageState.imageTag to a fixed parent destination,
 * so back presses climb a hand-written page hierarchy instead of replaying the back stack. Server
 * replies reach onPaymentResult, which handles ids 52, 95 and 96 itself and forwards every other
 * id to the current page state. While the page's popup is showing, both touch input and back
 * navigation are swallowed. The remaining helpers (titles, sound stop, logging, tip toast) are
 * called from pages.
 */
package com.renrovel.cztbkt;

import android.media.MediaPlayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import elnorix.QrLoginDialog;
import elnorix.SelectUserDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.InfoDialog;

import alipay.ActionRunnable;
import app.main.BeforeMainDialog;
import app.main.HomeNavClickListener;
import app.main.MainActivityHolder;
import app.main.MainMenuHandler;
import app.main.SelectBookClickListener;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

import callback.ExitListener;

public class MainActivity extends BaseActivity {
    public AppBarConfiguration appBarConfig;
    public DrawerLayout drawerLayout;
    public NavigationView navView;
    public TextView userIdView;
    public TextView titleView;
    public TextView subTitleView;
    public MenuItem backMenuItem;
    public int pendingRequest = 0;
    public int pendingResult = 0;
    /** Position of the home column last opened; the column saves its "ItemStudied" + position line. */
    public int menuPosition;
    /**
     * Filled from the id 52 reply at array indices 1 to 4; index 0 is never read, and a missing
     * index gives an empty string.
     */
    public String hwKey1, hwKey2, hwKey3, hwKey4;
    /**
     * Reset to false in onCreate and set true only in onPaymentResult, when hwKey1 and hwKey3 are
     * each longer than three characters.
     */
    public boolean keyReady = false;
    /** Height of the app bar in px, stored once it is laid out (ActionRunnable kind 20). */
    public int appBarHeight;
    /** Height of the system status bar in px, 0 when the system names none. */
    public final int statusBarHeight = android.content.res.Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android") > 0
            ? android.content.res.Resources.getSystem().getDimensionPixelSize(android.content.res.Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")) : 0;

    /**
     * Returns true when the press is consumed. Example: from "HBWordWrite", successive presses go
     * to word read, word main, word list, picture-book main, picture-book home, and finally home,
     * because each tag names its own parent below.
     */
    @Override
    public final boolean navigateBack() {
        // An open popup swallows the press with no click sound and no navigation.
        if(pageState.popup != null && pageState.popup.isShowing()) return true;
        // The click sound plays before any target is chosen, including for tags handled by the
        // default branch.
        super.playClickSound();
        switch (pageState.imageTag){
            case "NotesUnit":
            case "WordUnit":
            case "ExerUnit":
            case "DianduUnit":
            case "PhoneticHome":
            case "HBHome":
            case "PDHome":
            case "ListeningUnit":
            case "SpokenUnit":
            case "VideoUnit":
            case "PatternUnit":
            case "LetterUnit":
            case "ExerBook":
            case "LetterInduction":
            case "AbdcUnit":
            case "TextbookUnit":
            case "SongUnit":
            case "WordvideoUnit":
            case "RhymeHome":
            case "ClassUnit":
            case "GameHome":
            case "WordBook":
            case "FindVideo":
            case "DictationUnit":
            case "FavoriteList":
                navController.navigate(R.id.id_home);
                break;
            case "LetterWords":
                navController.navigate(R.id.id_letterunit);
                break;
            case "HBMain":
                navController.navigate(R.id.id_huibenhome);
                break;
            case "HBWordlist":
                navController.navigate(R.id.id_huibenmain);
                break;
            case "HBWordMain":
                navController.navigate(R.id.id_huibenwordlist);
                break;
            case "HBWordRead":
                navController.navigate(R.id.id_huibenwordmain);
                break;
            case "HBWordWrite":
                navController.navigate(R.id.id_huibenwordread);
                break;
            // "SelectBook" is the only tag that pops the back stack, so back returns to whichever
            // page opened book selection.
            case "SelectBook":
                navController.popBackStack();
                break;
            case "HBGameLink":
                navController.navigate(R.id.id_huibenwordlist);
                break;
            case "PDMain":
                navController.navigate(R.id.id_pinduhome);
                break;
            case "PatternList":
                navController.navigate(R.id.id_patternunit);
                break;
            case "PatternMain":
                navController.navigate(R.id.id_patternlist);
                break;
            case "PatternFollow":
                navController.navigate(R.id.id_patternmain);
                break;
            case "VideoList":
                navController.navigate(R.id.id_videounit);
                break;
            case "VideoMain":
                // The same VideoMain page is reached from three places, and currentUnit._id
                // decides the target: -300 goes to the find-video page, -200 to the favorites
                // list, anything else to the video list. These branches read currentUnit directly,
                // so a current unit must be set while such pages show.
                if( MainApp.adConfig.currentUnit._id == -300 )
                    navController.navigate(R.id.id_findvideo);
                else if( MainApp.adConfig.currentUnit._id == -200 )
                    navController.navigate(R.id.id_favoritelist);
                else
                    navController.navigate(R.id.id_videolist);
                break;
            case "ExerType1":
            case "ExerType2":
            case "ExerType3":
            case "ExerType4":
            case "ExerType5":
            case "ExerType6":
            case "ExerType7":
            case "ExerType8":
            case "ExerType9":
            case "ExerType11":
            case "ExerType14":
            case "ExerType15":
            case "ExerType16":
            case "exerFinish":
                // Exercise pages return to the exercise book when the unit id is -400, otherwise
                // to the exercise start page.
                if( MainApp.adConfig.currentUnit._id == -400 )
                    navController.navigate(R.id.id_exerbook);
                else
                    navController.navigate(R.id.id_exerstart);
                break;
            case "ExerStart":
                navController.navigate(R.id.id_exerciseunit);
                break;
            case "SpokenMain":
                navController.navigate(R.id.id_spokenlist);
                break;
            case "SpokenList":
                navController.navigate(R.id.id_spokenunit);
                break;
            case "WordList":
                navController.navigate(R.id.id_wordunit);
                break;
            case "WordWrite":
            case "WordMain":
            case "WordRead":
            case "WordExercise1":
            case "WordExercise2":
                // Word pages return to the word book when the unit id is -100, otherwise to the
                // word list; "WordFinish" below always goes to the word list.
                if( MainApp.adConfig.currentUnit._id == -100 )
                    navController.navigate(R.id.id_wordbook);
                else
                    navController.navigate(R.id.id_wordlist);
                break;
            case "WordFinish":
                navController.navigate(R.id.id_wordlist);
                break;
            case "ListeningMain":
            case "ListeningFinish":
                navController.navigate(R.id.id_listeningstart);
                break;
            case "ListeningStart":
                navController.navigate(R.id.id_listeningunit);
                break;
            case "LetterMain":
                navController.navigate(R.id.id_letterwords);
                break;
            case "PhoneticFollow":
                navController.navigate(R.id.id_phoneticread);
                break;
            case "PhoneticSayfast":
                navController.navigate(R.id.id_phoneticexercise);
                break;
            case "PhoneticMain":
                navController.navigate(R.id.id_phonetichome);
                break;
            case "PhoneticRead":
                navController.navigate(R.id.id_phoneticmain);
                break;
            case "PhoneticExercise":
                navController.navigate(R.id.id_phoneticfollow);
                break;
            case "PhoneticYulan":
                navController.navigate(R.id.id_phonetichome);
                break;
            case "NotesList":
                navController.navigate(R.id.id_notesunit);
                break;
            case "NotesMain":
                // A unit holding exactly one note skips the list, so back goes straight to the
                // notes units; a null unit or list falls to the list page.
                if (MainApp.adConfig.currentUnit != null &&
                        MainApp.adConfig.currentUnit.m_noteslist != null &&
                        MainApp.adConfig.currentUnit.m_noteslist.size() == 1)
                    navController.navigate(R.id.id_notesunit);
                else
                    navController.navigate(R.id.id_noteslist);
                break;
            case "PageTrack":
                navController.navigate(R.id.id_diandupages);
                break;
            case "DianDuPage":
                navController.navigate(R.id.id_dianduunit);
                break;
            case "GameUnit":
                navController.navigate(R.id.id_gamehome);
                break;
            case "DTWordPaper":
            case "DTTextPaper":
            case "DTTextOnline":
            case "DTWordOnline":
                navController.navigate(R.id.id_dictationunit);
                break;
            case "GameLink":
            case "GameCross":
                navController.navigate(R.id.id_gameunit);
                break;
            case "AbdcMain":
                navController.navigate(R.id.id_abdcunit);
                break;
            case "SongList":
                navController.navigate(R.id.id_songunit);
                break;
            case "SongMain":
                navController.navigate(R.id.id_songlist);
                break;
            case "TextbookMain":
                navController.navigate(R.id.id_textbookunit);
                break;
            case "WordvideoList":
                navController.navigate(R.id.id_wordvideounit);
                break;
            case "RhymeList":
                navController.navigate(R.id.id_rhymehome);
                break;
            case "RhymeMain":
                navController.navigate(R.id.id_rhymelist);
                break;
            case "ClassList":
                navController.navigate(R.id.id_classunit);
                break;
            case "ClassMain":
                navController.navigate(R.id.id_classlist);
                break;
            default:
                // Unlisted tags, "HOME" among them, use the standard up navigation; when that
                // cannot move up, the base class's navigateBack supplies the result.
                return NavigationUI.navigateUp(navController, appBarConfig) || super.navigateBack();
        }
        return true;
    }

    /**
     * The first line of the dialog embeds the app name from resources; the dialog itself and
     * ExitListener decide what confirming does.
     */
    public final void showExitConfirm(){
        String msg1 = "您将退出" + getString(R.string.app_name) + "。";
        new InfoDialog(this, msg1, "确定要退出吗？", 9,
                new ExitListener(7)).show();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here drops every touch before it reaches any view while the popup shows;
        // a null pageState lets touches through normally.
        if( pageState != null ) {
            if (pageState.popup != null && pageState.popup.isShowing())
                return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launchAllowed is false nothing below runs, so the views, navController, menus and
        // key request stay unset for this instance.
        if( !launchAllowed ) return;
        keyReady = false;
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfig = new AppBarConfiguration
                .Builder(R.id.id_home, R.id.nav_host_fragment)
                .setOpenableLayout(drawerLayout).build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig);
        NavigationUI.setupWithNavController(navView, navController);
        // Separate MainMenuHandler instances serve the drawer items and the toolbar overflow
        // items.
        navView.setNavigationItemSelectedListener(new MainMenuHandler(this));
        drawerLayout.addDrawerListener(new MainActivityHolder(this));
        toolbar.setOnMenuItemClickListener(new MainMenuHandler(this));
        toolbar.setNavigationOnClickListener(new HomeNavClickListener(this));
        // The logo is scaled to a square of the App_size_dp48 dimension without keeping its aspect
        // ratio and without filtering.
        int sz90 = getResources().getDimensionPixelSize(R.dimen.App_size_dp48);
        Bitmap logob = BitmapFactory.decodeResource(getResources(), R.drawable.logo_bar);
        Bitmap logoz = Bitmap.createScaledBitmap(logob, sz90, sz90, false);
        toolbar.setLogo(new BitmapDrawable(getResources(), logoz));

        View headerLayout = navView.getHeaderView(0);
        userIdView = headerLayout.findViewById(R.id.tvUserID);
        userIdView.setTextColor(Color.WHITE);
        userIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // With userId 123 and bookId 5 the header reads "ID：E123-B5"; only when ads are disabled
        // and the app is still locked does it show the saved nickname, or a no-nickname notice
        // when the stored value is empty.
        if( !MainApp.adDisabled || MainApp.adConfig.unlocked ){
            String useridbook = String.format(Locale.CHINESE, "ID：E%d-B%d",
                    MainApp.settings.userId, MainApp.adConfig.bookId);
            userIdView.setText(useridbook);
        } else {
            SharedPreferences sp = getApplicationContext().getSharedPreferences(
                    "WSCZYYTBKTFiles", Context.MODE_PRIVATE);
            String nick = sp.getString("USER_NICK", "");
            if (TextUtils.isEmpty(nick)) userIdView.setText("您尚未设置昵称。");
            else userIdView.setText("昵称：" + nick);
        }

        // Menu titles are set by position: items 0 and 1 of the drawer menu, and items 0 to 2 of
        // each one's submenu, so the menu resource must keep that shape or these lookups fail.
        MenuItem mi0 = navView.getMenu().getItem(0);
        mi0.setTitle("使用设置");
        MenuItem mi01 = mi0.getSubMenu().getItem(0);
        mi01.setTitle("激活使用");
        // The activation item hides under the same condition that makes the header show the
        // nickname.
        if(MainApp.adDisabled && !MainApp.adConfig.unlocked)
            mi01.setVisible(false);
        MenuItem mi02 = mi0.getSubMenu().getItem(1);
        mi02.setTitle("选择课本");
        // Book selection is hidden while no book is chosen (bookId -1).
        if(MainApp.adConfig.bookId == -1) mi02.setVisible(false);
        MenuItem mi03 = mi0.getSubMenu().getItem(2);
        mi03.setTitle("系统设置");

        MenuItem mi1 = navView.getMenu().getItem(1);
        mi1.setTitle("应用信息");
        MenuItem mi11 = mi1.getSubMenu().getItem(0);
        mi11.setTitle("联系我们");
        MenuItem mi12 = mi1.getSubMenu().getItem(1);
        mi12.setTitle("产品信息");
        MenuItem mi13 = mi1.getSubMenu().getItem(2);
        mi13.setTitle("应用市场");

        // The market item stays hidden until logCount reaches LogTimes: with "5" stored, a count
        // of 3 hides it and 5 shows it. A non-numeric LogTimes makes parseInt throw here. Ads
        // disabled on a locked app also hide it.
        String logTimes = (String) MainApp.settings.values.get("LogTimes");
        if ((logTimes != null && MainApp.settings.logCount < Integer.parseInt(logTimes))
                || (MainApp.adDisabled && !MainApp.adConfig.unlocked))
            mi13.setVisible(false);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if( actionBar != null ){
            actionBar.setDisplayShowTitleEnabled(false);
            titleView = findViewById(R.id.tvBarTitle);
            subTitleView = findViewById(R.id.tvSubBarTitle);
            // Titles start from the current book's name and subtitle; tapping the title bar opens
            // book selection.
            setTitles(MainApp.adConfig.bookName, MainApp.adConfig.subTitle);
            LinearLayout llay = findViewById(R.id.llTitleBar);
            llay.setOnClickListener(new SelectBookClickListener(this));
        } else {
            Toast.makeText(this, "获取ActionBar失败", Toast.LENGTH_SHORT).show();
        }

        // The pre-main dialog appears when the app is not unlocked or bookId is 0, on top of the
        // already built screen.
        if( !MainApp.adConfig.unlocked || MainApp.adConfig.bookId == 0 ) {
            BeforeMainDialog dlg = new BeforeMainDialog(this);
            dlg.show();
        }

        AppBarLayout appbarmain = findViewById(R.id.appbarmain);
        // Posting defers the measurement until after the first layout pass, when the app bar has a
        // real height.
        appbarmain.post(new ActionRunnable(this, appbarmain, 20));

        // 请求 hwkey 数据
        ApiRequestTask task = new ApiRequestTask(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("funcid", String.valueOf(52));
        task.addCommonParams(params);
        task.requestMode = 1;
        task.url = "https://app.service.example/v3/Serve/gethwkey";
        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so updateBackMenuTitle can relabel this item whenever the page changes.
        backMenuItem = menu.findItem(R.id.action_menu_back);
        updateBackMenuTitle();
        return true;
    }

    /**
     * Unlocked or ad-free: the item reads "exit" on the "HOME" page and "home" elsewhere; a locked
     * app with ads shows "buy". Before the menu is inflated, backMenuItem is null and nothing
     * happens; once it is set, pageState must be non-null.
     */
    public final void updateBackMenuTitle(){
        if (backMenuItem != null){
            if (MainApp.adDisabled || MainApp.adConfig.unlocked){
                if( pageState.imageTag.equals("HOME") )
                    backMenuItem.setTitle("退出");
                else
                    backMenuItem.setTitle("首页");
            } else {
                backMenuItem.setTitle("购买");
            }
        }
    }

    @Override
    public final void onPaymentResult(int msgId, String oid, JSONArray jarr, String msg){
        // Id 52 always returns here, even with a null array, so key replies never reach the page.
        if( msgId == 52 ){
            if( jarr != null ) {
                hwKey1 = jarr.optString(1, "");
                hwKey2 = jarr.optString(2, "");
                hwKey3 = jarr.optString(3, "");
                hwKey4 = jarr.optString(4, "");
                if( hwKey1 != null && hwKey1.length() > 3 && hwKey3 != null && hwKey3.length() > 3 )
                    keyReady = true;
            }
            return;
        }
        // Id 95 expects [url, auth, funcId] and opens the QR login dialog, with a MainMenuHandler
        // receiving its outcome; a null array is ignored.
        if( msgId == 95 ) {
            if( jarr == null ) return;
            String sUrl = jarr.optString(0);
            String sAuth = jarr.optString(1);
            String funcId = jarr.optString(2);
            QrLoginDialog qrdlg = new QrLoginDialog(this, sUrl, sAuth, funcId, new MainMenuHandler(this));
            qrdlg.show();
            return;
        }
        if( msgId == 96 ) {
            // Id 96 passes the array, null or not, straight to the user-selection dialog.
            SelectUserDialog pudlg = new SelectUserDialog(this, jarr);
            pudlg.show();
            return;
        }
        // Every other id goes to the current page's score handler and is dropped when no page
        // state exists.
        if( pageState != null )
            pageState.onScoreResult(msgId, oid, jarr, msg);
    }

    /**
     * A null argument, or a view missing because the action bar was unavailable, leaves that
     * line's text unchanged, so callers can update one line alone.
     */
    public final void setTitles(String s1, String s2){
        if( titleView != null && s1 != null )
            titleView.setText(s1);
        if( subTitleView != null && s2 != null )
            subTitleView.setText(s2);
    }

    /**
     * Stops the activity's sound effects that are playing, rewound so they can play again.
     */
    public final void stopPlayback(){
        // Only sounds currently playing are paused and rewound to 0; idle or null players are
        // skipped and none is released, so all stay ready to play again.
        MediaPlayer[] players = {clickSound, wrongSound, rightSound, successSound, failSound};
        for (MediaPlayer player : players) {
            if (player != null && player.isPlaying()) {
                player.pause();
                player.seekTo(0);
            }
        }
    }

    /**
     * Records a usage event, a category and an action, in the log.
     */
    public final void logEvent(String category, String action){
        // Writes to Logcat at info level under tag "MainActivity", as "category: action".
        android.util.Log.i("MainActivity", category + ": " + action);
    }

    /** Hint for a spelling keypad whose slots are all filled. */
    public final void showTip(){
        // Shown as a short toast, which does not block further input.
        Toast.makeText(this, "已经填满了，请先删除再输入。", Toast.LENGTH_SHORT).show();
    }
}
