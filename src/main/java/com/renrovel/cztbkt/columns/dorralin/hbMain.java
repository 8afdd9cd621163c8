/*
 * Fragment that shows a story as swipeable pages. onViewCreated runs one of two branches. On the
 * first load it creates the image and record directories and sends a request with the "hb"
 * argument. If pages from an earlier view are still held, it rebuilds the pager from them and
 * reopens the saved page instead. onScoreResult turns the JSON rows into CatalogNode pages, each
 * with a list of FontInfo sentences, inflates one view per page and wires up the pager.
 * onDestroyView stores the current index in GameState and stops and releases the adapter of the
 * page being shown.
 */
package com.renrovel.cztbkt.columns.dorralin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.PageChangeAdapter;
import com.renrovel.cztbkt.columns.video.TaskRunnable;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.HbPagerAdapter;

import java.io.File;
import java.util.ArrayList;

import state.GameState;

import app.model.CatalogNode;
import app.model.FontInfo;

import org.json.JSONArray;

import app.dorralin.ui.HomeNavClickListener;
import app.dorralin.ui.MainListClickListener;

/* hbMain — 绘本故事分页浏览 */
public class hbMain extends ImageFragment {

    public TextView titleView;
    public ViewPager viewPager;
    /**
     * Parsed pages, one per JSON row; null until a result arrives, and its being non-null in
     * onViewCreated selects rebuilding over refetching.
     */
    public ArrayList<CatalogNode> pages;
    /**
     * Inflated item_hbpage views, in the same order and of the same length as pages, each tagged
     * with its CatalogNode.
     */
    public ArrayList pageViews;
    public int currentPage;
    /**
     * Set only on the fetch branch of onViewCreated, so both stay null when the kept pages are
     * reused.
     */
    public String imageDir, recordDir;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "HBMain";
        return inflater.inflate(R.layout.fragment_hbmain, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Saved before the bounds check, so it is stored even when no pages were loaded;
        // onViewCreated clamps a negative value to 0 when it reads it back.
        GameState.savedPage = currentPage;
        // Skips the release when nothing is loaded or the index is out of range, e.g. currentPage
        // 5 with 3 pages.
        if (currentPage >= 0 && pages != null && currentPage < pages.size()) {
            CatalogNode node = (CatalogNode) pages.get(currentPage);
            if (node != null) {
                node.stopped = true;
                if (node.adapter != null) {
                    node.adapter.release();
                }
            }
        }
    }

    /* 绘本页数据回调 */
    @Override
    public final void onScoreResult(int httpCode, String resultCode, final JSONArray data, String msg) {
        // Only responses tagged 135 are handled, the same value passed as the first request
        // argument in onViewCreated; other codes are ignored.
        if (httpCode == 135) {
            if (data != null) {
                // Both lists are replaced, so a repeated result discards the earlier pages and
                // views.
                pages = new ArrayList();
                pageViews = new ArrayList();
                for (int pageIndex = 0; pageIndex < data.length(); ++pageIndex) {
                    // Each row is read by position: 2 page number, 3 file name, 4 title, 5 image
                    // URL, 8 extra, 9 sentences, 10 sentence URLs, 12 author, 13 liuchang names;
                    // missing slots fall back to 0 or "".
                    JSONArray comparison = data.optJSONArray(pageIndex);
                    int column0 = comparison.optInt(0, 0);
                    int column1 = comparison.optInt(1, 0);
                    int column2 = comparison.optInt(2, 0);
                    String fileName = comparison.optString(3, "");
                    String title = comparison.optString(4, "");
                    String imageUrl = comparison.optString(5, "");
                    String extra = comparison.optString(8, "");
                    String contentText = comparison.optString(9, "");
                    String urlText = comparison.optString(10, "");
                    String author = comparison.optString(12, "");
                    String liuchangText = comparison.optString(13, "");
                    CatalogNode sentence =  new CatalogNode();
                    sentence.stopped = false;
                    String.valueOf(column0);
                    String.valueOf(column1);
                    sentence.pageNo = column2;
                    sentence.title = title;
                    sentence.extra = extra;
                    sentence.author = author;
                    sentence.fileName = fileName;
                    sentence.url = imageUrl;
                    ArrayList fontInfos = new ArrayList();
                    // Sentences are split on CRLF, while the URL and liuchang lists are split on
                    // ##; entries line up by index, so sentence ci takes entry ci of each list.
                    String[] contentArr = contentText.split("\r\n");
                    String[] urlArr = urlText.split("##");
                    String[] liuchangArr = liuchangText.split("##");
                    for (int ci = 0; ci < contentArr.length; ++ci) {
                        String content = contentArr[ci];
                        // An entry is used only if it is longer than 3 characters, otherwise "" is
                        // used; when urlArr is shorter than contentArr, the later sentences get an
                        // empty url.
                        String url = ci < urlArr.length && urlArr[ci].length() > 3 ? urlArr[ci] : "";
                        String liuchang = ci < liuchangArr.length && liuchangArr[ci].length() > 3 ? liuchangArr[ci] : "";
                        String phon = "";
                        // Text after the first ## becomes the subtitle, e.g. "Hello##heh-lo" gives
                        // title "Hello" and subtitle "heh-lo".
                        int index = content.indexOf("##");
                        if (index >= 0) {
                            phon = content.substring(index + 2);
                            content = content.substring(0, index);
                        }
                        FontInfo fontInfo = new FontInfo();
                        fontInfo.title = content;
                        fontInfo.url = url;
                        fontInfo.fileName = liuchang;
                        // Every sentence starts unscored, unrecorded and idle.
                        fontInfo.score = 0;
                        fontInfo.recordReady = false;
                        fontInfo.scoreReady = false;
                        fontInfo.playing = false;
                        fontInfo.recording = false;
                        fontInfo.subtitle = phon;
                        fontInfos.add(fontInfo);
                    }
                    sentence.words = fontInfos;
                    pages.add(sentence);
                    // Inflated without a parent; the tag carries the page node along with its
                    // view.
                    View bpView = getLayoutInflater().inflate(R.layout.item_hbpage, null);
                    bpView.setTag(sentence);
                    pageViews.add(bpView);
                }
                if (pages.size() > 0) {
                    // The header shows the first page's title over the page count, e.g. "Cat/12".
                    String titleText = ((CatalogNode) pages.get(0)).title + "/" + pages.size();
                    titleView.setText(titleText);
                    HbPagerAdapter pagerAdapter = new HbPagerAdapter(this, pageViews);
                    viewPager.setAdapter(pagerAdapter);
                    PageChangeAdapter pageChangeAdapter = new PageChangeAdapter(3, this);
                    viewPager.addOnPageChangeListener(pageChangeAdapter);
                    // Called by hand because adding the listener does not fire it for page 0,
                    // which is already showing.
                    pageChangeAdapter.onPageSelected(0);
                    final CatalogNode firstPage = (CatalogNode) pages.get(0);
                    // The adapter may still be null at this point, in which case no audio plays.
                    if (firstPage != null && firstPage.adapter != null) {
                        firstPage.adapter.playWordAudio();
                    }
                } else {
                    // An empty array shows a toast and leaves the pager without an adapter.
                    Toast.makeText(mainActivity, "内容整理中...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles("绘本故事", GameState.topic);
        titleView = this.rootView.findViewById(R.id.tvTitle);
        viewPager = this.rootView.findViewById(R.id.vpHBMain);
        final View back = this.rootView.findViewById(R.id.ivBack);
        back.setOnClickListener(new HomeNavClickListener(this));
        final View menu = this.rootView.findViewById(R.id.llMenu);
        menu.setOnClickListener(new MainListClickListener(this));
        // If either list is missing, no data has been parsed yet, so the data is fetched;
        // otherwise the pages and views kept from before the view was destroyed are reused.
        if (pages == null || pageViews == null) {
            // Path is files dir + /book<adConfig.bookId>/<GameState.bookId>/img/.
            imageDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/" + GameState.bookId + "/img/";
            File dirFile = new File(imageDir);
            if (!dirFile.exists()) {
                // If a directory cannot be created, the method returns before the request is sent,
                // so the pager stays empty.
                if (!dirFile.mkdirs()) {
                    return;
                }
            }
            recordDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/" + GameState.bookId + "/hbrecord/";

            dirFile = new File(recordDir);
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    return;
                }
            }

            new ApiRequestTask(mainActivity).fetchDictationWordsByBook(String.valueOf(135), String.valueOf(GameState.bookId), "hb");
        } else if (pages.size() > 0) {
            final String titleText = ((CatalogNode) pages.get(0)).title + "/" + pages.size();
            titleView.setText(titleText);
            final HbPagerAdapter pagerAdapter = new HbPagerAdapter(this, pageViews);
            viewPager.setAdapter(pagerAdapter);
            final PageChangeAdapter pageChangeAdapter = new PageChangeAdapter(3, this);
            viewPager.addOnPageChangeListener(pageChangeAdapter);
            // A negative saved index is clamped to 0; an index past the end is not clamped here.
            currentPage = Math.max(GameState.savedPage, 0);
            pageChangeAdapter.onPageSelected(currentPage);
            // Posted to the pager's message queue, so it runs after onViewCreated returns rather
            // than inside it.
            viewPager.post(new TaskRunnable(15, this));
        }
    }

}
