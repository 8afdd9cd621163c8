/*
 * Builds the home screen. The screen has an auto-scrolling ad banner, a grid of learning modules
 * and a toolbar of shortcuts. onCreateView inflates the layout and sets the image tag.
 * onViewCreated finds the views, requests the unit list when MainApp.adConfig holds none, builds
 * banner pages from ad image files on disk and shows or wires toolbar entries from adConfig
 * counts. updateUnitList rebuilds the grid's entries from adConfig flags and stored progress text;
 * it runs at the end of onViewCreated and again when onScoreResult receives units. bannerHandler
 * and bannerRunnable are shared with onDestroyView, which removes the pending scroll callback.
 */
package com.renrovel.bookshop.columns;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AutoRowHeightGridView;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.PagerIndicator;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class HomeFragment extends ImageFragment {

    public RelativeLayout advsLayout;
    public PagerIndicator bannerIndicator;

    /**
     * Created only when at least one banner image is found, so it stays null on screens without
     * ads.
     */
    public Handler bannerHandler;
    /**
     * Holds the same runnable instance that was posted, because removeCallbacks in onDestroyView
     * matches by reference.
     */
    public androidx.viewpager2.widget.BannerScrollRunnable bannerRunnable;

    public LayoutInflater inflater;

    public LinearLayout toolbarLayout, wordBookLayout, exerBookLayout, gamesLayout, dictionaryLayout, translateLayout;

    /**
     * Raw list of LinkInfo entries for the module grid; updateUnitList clears and refills it in
     * place so the adapter built around it sees the changes.
     */
    public ArrayList unitItems;
    public ListItemAdapter unitAdapter;
    /**
     * One ImageView per ad image file that exists on disk; its size drives the banner's page
     * count, indicator dots and scroll runnable.
     */
    public ArrayList bannerViews;
    public ViewPager bannerPager;

    public static final int[] bannerImageIds = new int[]{
            R.drawable.img_bg_item01,
            R.drawable.img_bg_item02,
            R.drawable.img_bg_item03,
            R.drawable.img_bg_item04,
            R.drawable.img_bg_item05,
            R.drawable.img_bg_item06,
            R.drawable.img_bg_item07,
            R.drawable.img_bg_item08,
            R.drawable.img_bg_item09,
            R.drawable.img_bg_item10,
            R.drawable.img_bg_item11};

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        imageTag = "HOME";
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The null check covers the no-banner case, where no handler was ever made; without the
        // removal, the scroll runnable could keep running after the views are gone.
        if (bannerHandler != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar title and subtitle come from the book name and subtitle in the shared ad
        // configuration.
        mainActivity.setTitles(MainApp.adConfig.bookName, MainApp.adConfig.subTitle);

        // The lookups run only when rootView is set. The banner, updateUnitList and toolbar code
        // after this block also read rootView and the fields found here.
        if (rootView != null) {
            toolbarLayout = rootView.findViewById(R.id.llToolbar);
            exerBookLayout = rootView.findViewById(R.id.llExerBook);
            gamesLayout = rootView.findViewById(R.id.llGames);
            wordBookLayout = rootView.findViewById(R.id.llWordBook);
            dictionaryLayout = rootView.findViewById(R.id.llDictionary);
            translateLayout = rootView.findViewById(R.id.llTranslate);
            advsLayout = rootView.findViewById(R.id.rladvs);

            AutoRowHeightGridView lv = rootView.findViewById(R.id.gvFunctions);
            // The list is created before the adapter and the first updateUnitList call, which
            // clears and fills it.
            unitItems = new ArrayList();
            unitAdapter = new ListItemAdapter(this, 0);
            lv.setAdapter(unitAdapter);
            lv.setOnItemClickListener(new app.click.ItemClickListener(3, this));
        }

        ArrayList unitInfo = MainApp.adConfig.unitList;
        // Null and empty are treated alike. Either one triggers a fetch with the argument "100";
        // onScoreResult below stores a unit list when it gets result code 100.
        if (unitInfo == null || unitInfo.size() <= 0) {
            ApiRequestTask apiTask = new ApiRequestTask(mainActivity);
            apiTask.fetchAllUnits(String.valueOf(100));
        }

        // Banner images come from downloaded ad records
        bannerViews = new ArrayList();
        ArrayList progressRecords = MainApp.settings.progressRecords;
        if (progressRecords != null) {
            for (Object record : progressRecords) {
                app.model.ProgressRecord progressRecord = (app.model.ProgressRecord) record;
                // Only records whose advId is above 100 become banner pages: 101 is used and 100
                // is skipped.
                if (progressRecord.advId > 100) {
                    String imgPath = MainApp.filesDirPath + "/advs/" + progressRecord.fileName;
                    File imgFile = new File(imgPath);
                    // Records whose file is missing under filesDirPath/advs are skipped. For
                    // example, three qualifying records with one missing file give two pages.
                    if (imgFile.exists()) {
                        ImageView imgView = new ImageView(mainActivity);
                        imgView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imgView.setImageURI(Uri.fromFile(imgFile));
                        // Each page passes its own record to OpenLinkListener, so a tap acts on
                        // the ad shown on that page.
                        imgView.setOnClickListener(new OpenLinkListener(this, progressRecord));
                        bannerViews.add(imgView);
                    }
                }
            }
        }
        int imgCount = bannerViews.size();
        // With no images the whole ad area is hidden, and neither a pager adapter nor a scroll
        // handler is set up.
        if (imgCount > 0) {
            bannerPager = rootView.findViewById(R.id.vpBanner);
            bannerPager.setAdapter(new PagerAdapter(this, 1));
            bannerPager.addOnPageChangeListener(new PageChangeAdapter(1, this));
            bannerPager.setCurrentItem(0);
            PagerIndicator indicator = view.findViewById(R.id.piBanner);
            bannerIndicator = indicator;
            // The indicator draws one dot per banner page, 30 apart; invalidate makes it redraw
            // with the new count.
            bannerIndicator.pageCount = imgCount;
            bannerIndicator.dotSpacing = 30;
            bannerIndicator.invalidate();

            // Auto-scroll the banner
            bannerHandler = new Handler();
            // The first scroll happens 5000 ms after the view is created. The runnable is given
            // the page count, the value 2 and this fragment.
            bannerHandler.postDelayed(bannerRunnable = new androidx.viewpager2.widget.BannerScrollRunnable(imgCount, 2, this), 5000);
        } else {
            advsLayout.setVisibility(View.GONE);
        }

        updateUnitList();

        // With bookCount at zero the whole toolbar is hidden. Otherwise each entry depends on its
        // own count, and the dictionary and translate entries are always wired.
        if (MainApp.adConfig.bookCount > 0) {
            if (MainApp.adConfig.prevButton > 0) {
                // When prevButton is positive the exercise entry is wired but not set visible
                // here, so it keeps its layout visibility.
                exerBookLayout.setOnClickListener(new ExerBookClickListener(this));
            } else {
                exerBookLayout.setVisibility(View.GONE);
            }

            if (MainApp.adConfig.wordCount > 0) {
                gamesLayout.setVisibility(View.VISIBLE);
                gamesLayout.setOnClickListener(new GameHomeClickListener(this));
            } else {
                gamesLayout.setVisibility(View.GONE);
            }

            // Same condition as the games entry, so the word book and games entries always appear
            // or hide together.
            if (MainApp.adConfig.wordCount > 0) {
                wordBookLayout.setVisibility(View.VISIBLE);
                wordBookLayout.setOnClickListener(new WordBookClickListener(this));
            } else {
                wordBookLayout.setVisibility(View.GONE);
            }
            dictionaryLayout.setOnClickListener(new OpenDictionaryClickListener(this));

            translateLayout.setOnClickListener(new NavigateClickListener(this));

            toolbarLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the select-book button and rebuilds the module grid from adConfig. Each enabled
     * module adds one LinkInfo in a fixed order. An entry's title is read from SharedPreferences
     * under "ItemStudied" plus the index the entry is about to take. For example, if star3 is 0
     * and pointReadCount is positive, the point-read entry reads "ItemStudied0". A stored title
     * therefore follows the grid position, not the module, and enabling or disabling a module
     * changes which text the entries after it show.
     */
    public final void updateUnitList() {

        Button button = rootView.findViewById(R.id.btGoSelectBook);
        // The button appears only when no book is chosen (bookCount 0) and lessons exist;
        // otherwise it is hidden.
        if (MainApp.adConfig.bookCount == 0 && MainApp.settings.lessonCount > 0) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new SelectBookClickListener(this));
        } else {
            button.setVisibility(View.GONE);
        }

        unitItems.clear();
        // trimToSize after clear releases the list's spare capacity before it is refilled.
        unitItems.trimToSize();

        LinkInfo linkInfo;

        // Progress titles are kept in the private preferences file "WSCZYYTBKTFiles"; a missing
        // key falls back to the "not started" text.
        SharedPreferences sp = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);

        if (MainApp.adConfig.star3 != 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "干货课堂";
            linkInfo.subtitle = "提炼单元知识点，稳固提高";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_classunit;
            unitItems.add(linkInfo);
        }

        if (MainApp.adConfig.pointReadCount > 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "课本点读";
            linkInfo.subtitle = "课本图片点读，点哪读哪";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_dianduunit;
            unitItems.add(linkInfo);
        }

        if (MainApp.adConfig.wordCount > 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "单词学习";
            linkInfo.subtitle = "读音释义例句，趣背单词";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_wordunit;
            unitItems.add(linkInfo);
        }

        // Dictation is offered when words exist or nextButton is positive, so it can appear
        // without the word modules.
        if (MainApp.adConfig.wordCount > 0 || MainApp.adConfig.nextButton > 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "听写助手";
            linkInfo.subtitle = "自动诵读录音，纸质练习";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_dictationunit;
            unitItems.add(linkInfo);
        }

        // This shared flag is set on every rebuild, whatever modules are enabled.
        MainApp.debuggerAttached = true;
        if (MainApp.adConfig.wordCount > 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "爱背单词";
            linkInfo.subtitle = "疯狂背单词，熟悉为止";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_abdcunit;
            unitItems.add(linkInfo);
        }

        if (MainApp.adConfig.itemsLayout > 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "单词精讲";
            linkInfo.subtitle = "重点单词详解，深度解析";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_wordvideounit;
            unitItems.add(linkInfo);
        }

        if (MainApp.adConfig.textbookCount > 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "课文详解";
            linkInfo.subtitle = "课文读音跟读，口语测评";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_textbookunit;
            unitItems.add(linkInfo);
        }

        if (MainApp.adConfig.prevButton > 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "同步练习";
            linkInfo.subtitle = "单元同步习题，海量题库";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_exerciseunit;
            unitItems.add(linkInfo);
        }

        if (MainApp.adConfig.tipsView != 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "口语指导";
            linkInfo.subtitle = "精选口语课程，典型场景";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_spokenunit;
            unitItems.add(linkInfo);
        }

        if (MainApp.adConfig.star1 != 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "听力练习";
            linkInfo.subtitle = "听力专项训练，考试真题";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_listeningunit;
            unitItems.add(linkInfo);
        }

        if (MainApp.adConfig.notesCount != 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "学霸笔记";
            linkInfo.subtitle = "详细重点难点，学霸记录";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_notesunit;
            unitItems.add(linkInfo);
        }

        // The video entry appears when either currentStep or selectedOption is non-zero.
        if (MainApp.adConfig.currentStep != 0 || MainApp.adConfig.selectedOption != 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "视频学习";
            linkInfo.subtitle = "课文歌曲视频，边看边学";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_songunit;
            unitItems.add(linkInfo);
        }

        if (MainApp.adConfig.currentWord != 0) {
            linkInfo = new LinkInfo();
            linkInfo.packageName = "重点句型";
            linkInfo.subtitle = "常用经典句型，举一反三";
            linkInfo.title = sp.getString("ItemStudied" + unitItems.size(), "您还没开始学习。");
            linkInfo.type = R.id.id_patternunit;
            unitItems.add(linkInfo);
        }

        if (unitItems.size() > 0) {
            unitAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public final void onScoreResult(int resultCode, String method, JSONArray jsonArray, String bookId) {
        if (resultCode == 100 && jsonArray != null) {
            Gson gson = new Gson();
            MainApp.adConfig.unitList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<BookInfo.UnitInfo>>() {
            }.getType());
            updateUnitList();
        }
    }
}
