/*
 * Tab handler whose kind decides how owner is cast and which views change. Kind 1 swaps the lesson
 * list against an info text. Kind 2 swaps the purchase scroll view against the order list and
 * starts the order-history request behind a waiting popup. Any other kind rebuilds selectBook's
 * label grid from the category attached to the tab. Only selection acts; unselect and reselect do
 * nothing, so tapping the current tab again reloads nothing.
 */
package com.renrovel.bookshop.columns;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.HashMap;

import runner.DispatchRunnable;

/**
 * Tab listener of the book pages. kind 1 is classMain (lesson list, lesson and teacher
 * introductions); kind 2 is goBuy (tab 0 the purchase page, tab 1 the order
 * history, funcid 7); kind 3 is selectBook (each tab a BookCategory whose books fill baseLayout as
 * rows of labels).
 */
public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final int kind;
    public final Object owner;

    public TabSelectListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (kind == 1) {
            // classMain: tab 0 the lesson list, tab 1 the lesson's introduction, tab 2 the
            // teacher's.
            com.renrovel.cztbkt.columns.exercisedialog.classMain main = (com.renrovel.cztbkt.columns.exercisedialog.classMain) owner;
            if (tab.getPosition() == 0) {
                main.lessonListView.setVisibility(View.VISIBLE);
                main.infoView.setVisibility(View.GONE);
                return;
            }
            main.lessonListView.setVisibility(View.GONE);
            main.infoView.setVisibility(View.VISIBLE);
            // Position 1 shows lessonInfo, and any later position shows teacherInfo.
            main.infoView.setText(tab.getPosition() == 1 ? main.lessonInfo : main.teacherInfo);
            return;
        }
        if (kind == 2) {
            goBuy buy = (goBuy) owner;
            if (tab.getPosition() == 0) {
                buy.scrollView.setVisibility(View.VISIBLE);
                buy.orderListView.setVisibility(View.GONE);
                return;
            }
            buy.scrollView.setVisibility(View.GONE);
            buy.orderListView.setVisibility(View.VISIBLE);
            // The waiting popup stays up until the funcid 7 reply is handled.
            buy.popup = new PopupWindow();
            buy.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            buy.popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            buy.popup.setFocusable(true);
            buy.popup.setContentView(View.inflate(buy.getActivity(), R.layout.popwindow_waiting, null));
            // The popup is anchored to the activity's decor view so it centres over the whole
            // window; because it is focusable, it takes touch and key focus while shown.
            buy.popup.showAtLocation(buy.requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            ApiRequestTask task = new ApiRequestTask(buy.mainActivity);
            HashMap<String, String> params = new HashMap<>();
            params.put("funcid", String.valueOf(7));
            params.put("marketid", "E");
            params.put("deviceid", MainApp.getDeviceUuid());
            // addCommonParams gets the map only after funcid, marketid and deviceid are already in
            // it.
            task.addCommonParams(params);
            task.requestMode = 1;
            task.url = "https://bookstore.example/v3/Serve/orderhistory";
            // The method returns right after the task is started on the shared cachedThreadPool;
            // the reply is handled outside this listener.
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
            return;
        }
        // Any kind other than 1 or 2 reaches this branch, so owner must be a selectBook.
        selectBook screen = (selectBook) owner;
        BookCategory category = (BookCategory) tab.getTag();
        // The old labels are removed first, so a tab with no category leaves the area empty.
        screen.baseLayout.removeAllViews();
        if (category == null) {
            return;
        }
        // Four labels a row; BookTabClickListener loads the books of the tapped label.
        BookTabClickListener listener = new BookTabClickListener(screen);
        // One padding size taken from resources is applied to all four sides of each label.
        int pad = screen.getResources().getDimensionPixelSize(R.dimen.App_size_dp8);
        LinearLayout row = null;
        TextView first = null;
        for (int i = 0; i < category.books.size(); i++) {
            // A new row starts at books 0, 4, 8 and so on; e.g. 6 books give a row of 4 and a row
            // of 2.
            if (i % 4 == 0) {
                row = new LinearLayout(screen.mainActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                screen.baseLayout.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            String book = (String) category.books.get(i);
            TextView label = new TextView(screen.mainActivity);
            label.setText(book);
            label.setTag(book);
            label.setGravity(Gravity.CENTER);
            label.setPadding(pad, pad, pad, pad);
            // -1 is the int form of opaque white.
            label.setBackgroundColor(-1);
            label.setTextColor(screen.getResources().getColor(R.color.colorAndroidText));
            label.setOnClickListener(listener);
            // Width 0 with weight 1 shares the row's width equally among its cells.
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            if (first == null) {
                first = label;
            }
        }
        // A short last row keeps its cells at a quarter of the width.
        if (row != null) {
            // Fillers are counted from the size of the short row up to 4. With 6 books the
            // remainder is 2, so i runs 2 and 3 and two blank views make four equal cells. A full
            // last row gives 0, and the i > 0 test adds no fillers.
            for (int i = category.books.size() % 4; i > 0 && i < 4; i++) {
                row.addView(new View(screen.mainActivity), new LinearLayout.LayoutParams(0, 1, 1.0f));
            }
        }
        // Cells of a row get the height of the tallest once laid out.
        screen.baseLayout.post(new DispatchRunnable(22, screen));
        if (first != null) {
            // performClick runs the same listener as a tap, so the first label's books load at
            // once, before the posted height pass runs.
            first.performClick();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
