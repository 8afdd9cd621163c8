/*
 * Shows the spoken-lesson list for the current unit of the current book. onViewCreated sets the
 * title, makes sure the book's spoken folder exists and finds the list view. It then either
 * redraws the items already held on this fragment or sends request 141 on a background pool. The
 * reply comes back through onScoreResult, which turns each JSON row into an ExerciseDraft,
 * replaces items and calls renderSpokenList, so the list view has to be found before the request
 * goes out. showCover is a static helper that picks how a row's cover image is drawn from a
 * userType value.
 */
package com.renrovel.cztbkt.columns.spoken;

import state.GameState;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.model.ExerciseDraft;

import org.json.JSONArray;

import app.click.ItemClickListener;
import app.click.WordListAdapter;

public class spokenList extends ImageFragment {
    public String unitDir;
    public ArrayList items;
    public ListView listView;

    /**
     * There are three cases. A value of 100 or more, the offset onScoreResult adds for VIP users,
     * hides the free label. 0 shows the label. Any other value, such as 1 or a negative, draws a
     * faded lock icon over the card and hides the label.
     */
    public static void showCover(spokenList spokenList, Bitmap card, int userType, ImageView imageView, LinearLayout item) {
        TextView tv = item.findViewById(R.id.tvFree);
        if (userType >= 100) {
            tv.setVisibility(View.GONE);
        } else if (userType == 0) {
            tv.setVisibility(View.VISIBLE);
        } else {
            int pxIcon = spokenList.getResources().getDimensionPixelSize(R.dimen.App_size_dp60);
            Bitmap icon = AppUtils.drawableToBitmap(spokenList.mainActivity, R.drawable.ic_locked, pxIcon, pxIcon, false);
            AppUtils.drawableToBitmap(spokenList.mainActivity, R.drawable.ic_square, pxIcon, pxIcon, false);
            // Because card is reassigned, the image view gets the locked version and not the
            // original bitmap.
            card = AppUtils.overlayBitmapFaded(card, icon);
            tv.setVisibility(View.GONE);
        }
        imageView.setImageBitmap(card);
    }

    @Override
    public final void onScoreResult(int reqCode, String key, JSONArray data, String content) {
        // Only reply 141 is handled; a null array leaves items untouched and shows neither a list
        // nor a message.
        if (reqCode == 141 && data != null) {
            // A new list replaces the old one, so a repeated reply does not double the rows.
            items = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                // Every row must be a JSON array. Index 0 is not used, and 1 to 7 are the English
                // and Chinese titles, image file, image url, video file, video url and lock type.
                JSONArray row = data.optJSONArray(i);
                row.optInt(0, 0);
                String english = row.optString(1, "");
                String chinese = row.optString(2, "");
                String photo = row.optString(3, "");
                String photoUrl = row.optString(4, "");
                String videoName = row.optString(5, "");
                String videoUrl = row.optString(6, "");
                int imgType = row.optInt(7, 0);
                ExerciseDraft question = new ExerciseDraft();
                question.title = english;
                question.subtitle = chinese;
                question.photo = photo;
                question.photoUrl = photoUrl;
                question.videoName = videoName;
                question.audioName = videoUrl;
                // VIP rows get 100 added, so lock type 1 becomes 101, while non-VIP rows keep the
                // raw type.
                question.freeFlag = imgType + (MainApp.adConfig.vipUser ? 100 : 0);
                items.add(question);
            }
            renderSpokenList();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.imageTag = "SpokenList";
        return inflater.inflate(R.layout.fragment_spokenunit, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(null,"口语指导");
        // With bookId 5 this is filesDirPath + "/book5/spoken/".
        unitDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/spoken/";
        File file = new File(unitDir);
        // If the folder is missing and cannot be created, the method stops here: listView stays
        // unset and no request is sent.
        if (!file.exists() && !file.mkdirs()) return;
        listView = rootView.findViewById(R.id.lvUnitlist);
        // Items held from an earlier view on this same fragment instance are redrawn without a new
        // request.
        if (items == null || items.size() <= 0) {
            ApiRequestTask apinet = new ApiRequestTask(mainActivity);
            // 141 is the same code onScoreResult checks before it reads the reply.
            String funcId = String.valueOf(141);
            String unitId = String.valueOf(GameState.unitId);
            HashMap map = new HashMap();
            map.put("funcid", funcId);
            map.put("marketid", "E");
            map.put("unitid", unitId);
            apinet.addCommonParams(map);
            apinet.requestMode = 1;
            apinet.url = "https://app.service.example/v3/bookdata/spokenlist";
            // The request runs off the main thread, so the list is drawn later, from
            // onScoreResult.
            apinet.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
        } else {
            renderSpokenList();
        }
    }

    public final void renderSpokenList() {
        // An empty or null list shows a long toast and leaves any earlier adapter in place.
        if (items != null && items.size() > 0) {
            WordListAdapter adapter = new WordListAdapter(this, this.getActivity(), items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickListener(0, this));
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "没有口语课程信息。", Toast.LENGTH_LONG).show();
        }
    }

}
