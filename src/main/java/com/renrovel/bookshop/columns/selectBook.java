/*
 * Shows tabs of book categories and a grid of books. onViewCreated sends the category request and
 * sets up the grid. The category reply builds one tab per category and selects one. Taps on book
 * labels, handled by BookTabClickListener, send book-list requests whose replies refill bookList
 * and refresh the grid. Both kinds of reply arrive through onScoreResult, told apart by funcid. A
 * book-list reply is applied only if its nonce matches the one stored in currentCategory.
 */
package com.renrovel.bookshop.columns;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

public class selectBook extends ImageFragment {
    public TabLayout tabLayout;
    public LinearLayout baseLayout;
    public ArrayList bookList;
    public ArrayList categories;
    public ListItemAdapter bookAdapter;
    public LayoutInflater inflater;
    public String cachePath;
    /**
     * Holds the nonce of the latest book-list request, not a category name.
     */
    public String currentCategory;
    /**
     * columnCount is 2 on tablets and 3 otherwise; itemWidth is the cover size computed in
     * onViewCreated.
     */
    public int columnCount, itemWidth;

    /**
     * funcid 61 carries [name, book] rows for the categories, 62 carries rows of book fields, and
     * any other id is ignored.
     */
    @Override
    public final void onScoreResult(int funcid, String nonce, JSONArray result, String deviceid) {
        if (funcid == 61) {
            String bookCat = "";
            BookCategory bcn=null;
            categories.clear();
            if (result != null) {
                for (int i = 0; i < result.length(); i++) {
                    JSONArray jsonArray = result.optJSONArray(i);
                    String name = jsonArray.optString(0, "");
                    String book = jsonArray.optString(1, "");
                    if (name.length() > 0) {
                        // Rows are grouped by consecutive runs of the same name, so
                        // (A,x),(A,y),(B,z),(A,w) give A[x,y], B[z], A[w]. Rows with an empty name
                        // are skipped.
                        if (!name.equals(bookCat)) {
                            bookCat = name;
                            bcn=new BookCategory();
                            bcn.books=new ArrayList();
                            bcn.name=name;
                            categories.add(bcn);
                        }
                        bcn.books.add(book);
                    }
                }
            }
            if (categories != null) {
                TabLayout.Tab lastTab=null;
                Iterator iterator = categories.iterator();
                while (iterator.hasNext()) {
                    BookCategory category = (BookCategory) iterator.next();
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText(category.name);
                    tab.setTag(category);
                    // A tab is selected on add only if the TabLayout was empty. Afterwards the
                    // last category whose name contains the given text is selected instead.
                    tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
                    if(category.name.contains("初中")){
                        lastTab=tab;
                    }
                }
                if(lastTab!=null) {
                    lastTab.select();
                }
            }
        } else if (funcid == 62) {
            // Replies to earlier book-list requests carry an older nonce and are dropped, so a
            // slow reply cannot overwrite the list for a later tap.
            if(nonce.equals(currentCategory)) {
                bookList.clear();
                bookList.trimToSize();
                if (result != null) {
                    for (int i = 0; i < result.length(); i++) {
                        BookItem bookItem = new BookItem();
                        bookItem.bookId = 0;
                        bookItem.bookName = "";
                        bookItem.author = "";
                        bookItem.coverUrl = "";
                        bookItem.description = "";
                        bookItem.audioUrl = "";
                        bookItem.status = -1;
                        JSONArray jsonArray = result.optJSONArray(i);
                        // Columns 0 to 6 map to id, name, author, cover, description, audio and
                        // status. A missing value falls back to 0, an empty string, or -1 for
                        // status.
                        bookItem.bookId = jsonArray.optInt(0, 0);
                        bookItem.bookName = jsonArray.optString(1, "");
                        bookItem.author = jsonArray.optString(2, "");
                        bookItem.coverUrl = jsonArray.optString(3, "");
                        bookItem.description = jsonArray.optString(4, "");
                        bookItem.audioUrl = jsonArray.optString(5, "");
                        bookItem.status = jsonArray.optInt(6, -1);
                        bookList.add(bookItem);
                    }
                }
                // The adapter is notified even when the reply is empty, so the grid clears.
                bookAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.imageTag = "SelectBook";
        View view = inflater.inflate(R.layout.fragment_selectbook, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "选择课本");
        this.baseLayout = this.rootView.findViewById(R.id.llBase);
        this.tabLayout = this.rootView.findViewById(R.id.tlTitle);
        this.tabLayout.addOnTabSelectedListener(new TabSelectListener(3, this));
        final GridView grid = this.rootView.findViewById(R.id.gvBooks);
        Paint paint = new Paint();
        Resources r = mainActivity.getResources();
        // Converts 14sp to pixels with rounding; at a scaledDensity of 3.0 this gives 42.5.
        float px = (14.0f * r.getDisplayMetrics().scaledDensity + 0.5f);
        paint.setTextSize(px);
        paint.getFontMetrics();
        this.cachePath = MainApp.filesDirPath + "/app/";
        File file = new File(this.cachePath);
        // All setup below runs only if the app directory exists or can be created; otherwise no
        // request is sent and no adapter is set.
        if (file.exists() || file.mkdirs()) {
            this.categories = new ArrayList();
            ApiRequestTask task = new ApiRequestTask(this.mainActivity);
            String funcId = String.valueOf(61);
            HashMap params = new HashMap();
            params.put("funcid", funcId);
            params.put("marketid", "E");
            task.addCommonParams(params);
            task.requestMode = 1;
            task.url = "https://backend.example/v3/bookdata/getbooktype";
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
            // onScoreResult refills this same list in place, and the grid's adapter reads from it.
            this.bookList = new ArrayList();
            grid.setAdapter(this.bookAdapter = new ListItemAdapter(this, 1));
            grid.setOnItemClickListener(new SelectBookItemListener(this));
            int columns = 3;
            // Tablets get 4 grid columns with columnCount 2, and phones get 3 columns with
            // columnCount 3.
            if (AppUtils.isTabletDevice(MainApp.instance)) {
                this.columnCount = 2;
                columns = 4;
            } else {
                this.columnCount = 3;
            }
            // cover height from the column width, ratio 1.414
            float width = (MainApp.adInterval - AppUtils.dpToPx(MainApp.instance,16.0F)) / columns - AppUtils.dpToPx(MainApp.instance,4.0F);
            // Example: with adInterval 1080 and dpToPx giving 48 and 12, a phone gets
            // (1080-48)/3-12 = 332, so itemWidth = (int)(332*1.414) = 469.
            itemWidth = (int) (width * 1.414);
            grid.setNumColumns(columns);
        }
    }
}
