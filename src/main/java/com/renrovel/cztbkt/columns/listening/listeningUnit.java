/*
 * Shows the listening units of the current book as a list. When no units are cached on the
 * fragment, request 140 is sent, and onScoreResult maps each returned row into a ColumnInfo before
 * showUnits binds the list to WordListAdapter. Item taps go to ListItemClickListener with code 11.
 * showCover draws a unit's image, fading a lock icon over it when its free count is zero or less,
 * and hides the "free" label.
 */
package com.renrovel.cztbkt.columns.listening;

import app.util.PayUtils;

import app.click.WordListAdapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.model.ColumnInfo;

public class listeningUnit extends ImageFragment {

    /**
     * ColumnInfo rows, kept on the fragment so that a view rebuild reuses them instead of sending
     * the request again.
     */
    public ArrayList units;
    public String unitDir;

    public ListView lvUnit;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        imageTag="ListeningUnit";
        return inflater.inflate(R.layout.fragment_spokenunit, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);

        mainActivity.setTitles(null, "听力练习");

        // The unit folder is created per book; if that fails, the method returns before the list
        // view is found or any request is sent.
        unitDir=PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/unit/");

        File dr=new File(unitDir);
        if (!dr.exists()) {
            boolean create = dr.mkdirs();
            if (!create) {
                return;
            }
        }

        lvUnit = rootView.findViewById(R.id.lvUnitlist);

        // Both null and empty count as "not loaded", so an empty earlier reply triggers a new
        // request each time the view is rebuilt.
        if (units == null || units.size() == 0) {
            ApiRequestTask getUnit = new ApiRequestTask(mainActivity);
            HashMap<String, String> param = PayUtils.singletonMapPair("funcid", String.valueOf(140), "marketid", "E");
            param.put("bookid",String.valueOf(MainApp.adConfig.bookId));
            getUnit.addCommonParams(param);
            getUnit.requestMode = 1;
            getUnit.url = "https://app.service.example/v3/bookdata/listeningunit";
            getUnit.executeOnExecutor(ApiRequestTask.cachedThreadPool);
        } else {
            showUnits();
        }
    }

    @Override
    public final void onScoreResult(int funcid, String message, JSONArray data, String reminder) {
        // 获取练习单元
        if (funcid == 140) {
            // On a null reply nothing changes and no message is shown; a non-null but empty reply
            // leads to the "no units" toast in showUnits.
            if (data!=null){
                units = new ArrayList();
                for (int i = 0; i < data.length(); i++) {
                    JSONArray jsA = data.optJSONArray(i);
                    int iid = jsA.optInt(0, 0);
                    String cname = jsA.optString(1, "");
                    String ename = jsA.optString(2, "");
                    String title = jsA.optString(3, "");
                    int freeseq = jsA.optInt(4, 0);
                    String attachedimage = jsA.optString(5, "");
                    String describe = jsA.optString(6, "");

                    ColumnInfo _test = new ColumnInfo();
                    // Columns map onto ColumnInfo fields by position: 5 goes to photo, 6 to
                    // photoUrl, 4 (the free sequence) to userType, and 0, 1 and 3 to id, name and
                    // title; column 2 is read but not stored.
                    _test.photo = attachedimage;
                    _test.photoUrl = describe;
                    _test.userType = freeseq;
                    _test.name = cname;
                    _test.title = title;
                    _test.id = iid;
                    units.add(_test);
                }

                showUnits();
            }
        }
    }

    /**
     * Builds a fresh adapter over units on every call and wires item taps. An empty or missing
     * list shows a long toast instead.
     */
    public final void showUnits(){
        if (units != null && units.size() > 0) {
            BaseAdapter adapter = new WordListAdapter(this, getActivity(), units);
            lvUnit.setAdapter(adapter);

            lvUnit.setOnItemClickListener(new ListItemClickListener(this,11));
            adapter.notifyDataSetChanged();
        }else{
            Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A unitfreecount of 0 or below marks the unit as locked, so the lock icon is faded over the
     * cover at the 60dp dimension size; positive values show the cover unchanged.
     */
    public static void showCover(listeningUnit cf, Bitmap drawBit, int unitfreecount, ImageView imageView, LinearLayout unitBox) {
        int unitimagesize = cf.getResources().getDimensionPixelSize(R.dimen.App_size_dp60);

        if (unitfreecount <= 0){
            Bitmap lockIcon=AppUtils.drawableToBitmap(cf.mainActivity, R.drawable.ic_locked, unitimagesize, unitimagesize,false);
            Bitmap sqrIcon = AppUtils.drawableToBitmap(cf.mainActivity, R.drawable.ic_square, unitimagesize, unitimagesize,false);
            drawBit = AppUtils.overlayBitmapFaded(drawBit, lockIcon);
        }
        imageView.setImageBitmap(drawBit);

        // The free label may be absent from the row layout, so the null check keeps this from
        // failing on such rows.
        TextView tvFreeWord;
        tvFreeWord = unitBox.findViewById(R.id.tvFree);
        if (tvFreeWord != null) {
            tvFreeWord.setVisibility(View.GONE);
        }
    }
}
