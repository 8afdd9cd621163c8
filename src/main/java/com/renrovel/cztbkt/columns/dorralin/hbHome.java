/*
 * A picture-book list screen. onViewCreated picks the column count by device type, derives the
 * item height and makes sure the book's local image directory exists, then sends an asynchronous
 * API request with funcid 134. onScoreResult handles result id 134: it turns each positional row
 * array into an AccountInfo, then binds an adapter and a click listener to the grid, or shows a
 * toast when no rows arrive. The request is sent only if the directory exists or can be created.
 */
package com.renrovel.cztbkt.columns.dorralin;

import app.util.PayUtils;

import app.click.WordListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.model.AccountInfo;


public class hbHome extends ImageFragment {

    public GridView bookGrid;
    /**
     * Set in onViewCreated from the width value and the column count.
     */
    public int itemHeight;
    public String imageDir;

    @Override
    public final void onScoreResult(int resultResId, String uri, JSONArray dataArray, String stringValue) {

        // Only result id 134 is handled, which matches the funcid sent in onViewCreated; a null
        // array is ignored.
        if (resultResId == 134) {
            if (dataArray == null)return;

            ArrayList bodyParams = new ArrayList();
            for (int index = 0; index < dataArray.length(); index++) {
                // Each row is read by position as id, title, photo, image URL and detail, with
                // missing fields defaulting to 0 or an empty string.
                JSONArray entry = dataArray.optJSONArray(index);
                int id = entry.optInt(0, 0);
                String title = entry.optString(1, "");
                String photo = entry.optString(2,"");
                String imageUrl = entry.optString(3,"");
                String detail = entry.optString(4, "");
                AccountInfo data = new AccountInfo();
                data.id = id;
                data.title = title;
                data.photo = photo;
                data.photoUrl = imageUrl;
                data.detail = detail;
                bodyParams.size();
                bodyParams.add(data);
            }
            if (bodyParams.size()>0){
                 WordListAdapter adapter = new WordListAdapter(this,getActivity(), bodyParams);
                 bookGrid.setAdapter(adapter);
                 bookGrid.setOnItemClickListener(new ListItemClickListener(this,16));

            } else {
                // No rows means no adapter is set, so the grid stays empty behind the toast.
                Toast.makeText(this.getActivity(),"内容整理中...",Toast.LENGTH_LONG).show();
            }

        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        imageTag = "HBHome";
        return inflater.inflate(R.layout.fragment_hbhome, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "绘本故事");

        bookGrid = rootView.findViewById(R.id.gvHBbook);

        // Three columns on a tablet, two otherwise.
        int column_nums = AppUtils.isTabletDevice(MainApp.instance) ? 3:2;

        this.bookGrid.setNumColumns(column_nums);

        // item height derived from the column width
        this.itemHeight = (int)(((MainApp.adInterval - AppUtils.dpToPx(MainApp.instance , 16))/ column_nums - AppUtils.dpToPx(MainApp.instance , 4))*1.414);

        this.imageDir =PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),MainApp.adConfig.bookId,"/img/");
        File dir = new File(this.imageDir);
        if (!dir.exists()) {
            // If the directory cannot be created, the method returns before the book list request
            // is sent.
            if (!dir.mkdirs()) {
                return;
            }
        }
        //绘本列表
        ApiRequestTask reqHelper = new ApiRequestTask(mainActivity);
        // funcid 134 ties this request to the branch in onScoreResult.
        HashMap param = PayUtils.singletonMapPair("funcid", String.valueOf(134),"marketid","E");
        int bookId = MainApp.adConfig.bookId;
        PayUtils.putResultEntries(bookId, param, "bookid", "groupid", "1");

        reqHelper.addCommonParams(param);
        reqHelper.requestMode = 1;
        reqHelper.url = "https://app.picturebooks.example/v3/bookdata/bookinbook";
        // Runs the request on the shared cached thread pool rather than on the main thread.
        reqHelper.executeOnExecutor(ApiRequestTask.cachedThreadPool);
    }
}
