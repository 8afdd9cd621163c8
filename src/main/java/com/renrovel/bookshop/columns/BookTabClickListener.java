/*
 * Handles clicks on the book-name labels inside selectBook's baseLayout. It repaints every label
 * to the unselected look, highlights the tapped one, and requests the book list for the tapped
 * name. The request's nonce is stored on the screen so that selectBook's result handler can drop
 * replies to earlier taps.
 */
package com.renrovel.bookshop.columns;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.HashMap;

public final class BookTabClickListener implements View.OnClickListener {
    public final selectBook screen;

    public BookTabClickListener(selectBook screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // Each child of baseLayout is cast to LinearLayout, and only the TextView children inside
        // it are reset to a white background with colorAndroidText text.
        int i = 0;
        while (true) {
            selectBook fragment = this.screen;
            if (i >= fragment.baseLayout.getChildCount()) {
                break;
            }
            LinearLayout linearLayout = (LinearLayout) fragment.baseLayout.getChildAt(i);
            int j = 0;
            while (j < linearLayout.getChildCount()) {
                if (linearLayout.getChildAt(j) instanceof TextView) {
                    TextView textView = (TextView) linearLayout.getChildAt(j);
                    textView.setBackgroundColor(-1);
                    textView.setTextColor(this.screen.getResources().getColor(R.color.colorAndroidText));
                }
                j++;
            }
            i++;
        }
        // The tapped view must be a TextView whose tag is the book name; it gets white text on
        // colorPrimary.
        TextView clickedView = (TextView) view;
        clickedView.setTextColor(-1);
        view.setBackgroundColor(this.screen.getResources().getColor(R.color.colorPrimary));
        String bookName = (String) view.getTag();
        ApiRequestTask apiRequestTask = new ApiRequestTask(this.screen.mainActivity);
        String funcId = String.valueOf(62);
        HashMap hashMap = new HashMap();
        hashMap.put("funcid", funcId);
        hashMap.put("marketid", "E");
        hashMap.put("bookname", bookName);
        apiRequestTask.addCommonParams(hashMap);
        apiRequestTask.url = "https://backend.example/v3/bookdata/getbooklist";
        apiRequestTask.requestMode = 1;
        apiRequestTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
        // Only the latest request's nonce is kept, so a reply to an earlier tap no longer matches.
        this.screen.currentCategory = apiRequestTask.nonce;
    }
}
