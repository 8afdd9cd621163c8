/*
 * Lists the spoken-lesson units of the current book. When the view is created, it makes sure the
 * book's unit directory exists, then either shows an already loaded list or sends a request with
 * funcid 140. onScoreResult turns a reply for request 140 into ColumnInfo rows and rebuilds the
 * list. showCover draws a unit's cover, overlaying a lock image when the passed value is zero or
 * less. units stays on the fragment instance, so a recreated view with loaded data skips the
 * request.
 */
package com.renrovel.cztbkt.columns.spoken;

import app.util.PayUtils;

import app.click.ItemClickListener;
import app.click.WordListAdapter;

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

import org.json.JSONArray;

import app.model.ColumnInfo;

public class spokenUnit extends ImageFragment {
	/**
	 * This is a raw list holding ColumnInfo rows once loaded. It stays null until the first
	 * accepted reply.
	 */
	public ArrayList units;
	public String unitDir;
	public ListView listView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageTag = "SpokenUnit";
		return inflater.inflate(R.layout.fragment_spokenunit, container, false);
	}

	@Override
	public final void onScoreResult(int requestId, String jsonString, JSONArray jsonArray, String requestParams) {
		// Other request ids and a null array are ignored, leaving units unchanged.
		if (requestId == 140 && jsonArray != null) {
			// The list is replaced, not appended to, so a repeated reply does not duplicate rows.
			units = new ArrayList<>();
			for (int ii = 0; ii < jsonArray.length(); ii++) {
				// Every element must itself be an array. Fields are positional: 0 id, 1 Chinese
				// name, 3 English name, 4 needcoin, 5 image file, 6 image url. Field 2 is read and
				// discarded.
				JSONArray itemArray = jsonArray.optJSONArray(ii);
				int bookid = itemArray.optInt(0, 0);
				String cnname = itemArray.optString(1, "");
				itemArray.optString(2, "");
				String enname = itemArray.optString(3, "");
				int needcoin = itemArray.optInt(4, 0);
				String videoName = itemArray.optString(5, "");
				String audioName = itemArray.optString(6, "");
				ColumnInfo columnInfo = new ColumnInfo();
				columnInfo.photo = videoName;
				columnInfo.photoUrl = audioName;
				// needcoin is stored in userType, the lock value of the unit rows.
				columnInfo.userType = needcoin;
				columnInfo.subtitle = cnname;
				columnInfo.title = enname;
				columnInfo.id = bookid;
				units.add(columnInfo);
			}
			refreshList();
		}
	}

	public static void showCover(spokenUnit spokenUnit, Bitmap bmp, int spacePx, ImageView imageView, LinearLayout unitLayout) {
		// The icon size comes from a dimension resource, so it scales with screen density.
		int btsize = spokenUnit.getResources().getDimensionPixelSize(R.dimen.App_size_dp60);
		// Locked: overlay the lock icon
		if (spacePx <= 0) {
			Bitmap lockbitmap = AppUtils.drawableToBitmap(spokenUnit.mainActivity, R.drawable.ic_locked, btsize, btsize, false);
			AppUtils.drawableToBitmap(spokenUnit.mainActivity, R.drawable.ic_square, btsize, btsize, false);
			bmp = AppUtils.overlayBitmapFaded(bmp, lockbitmap);
		}
		imageView.setImageBitmap(bmp);
		// The free label is hidden in both branches. The null check covers row layouts without it.
		TextView freelabel = unitLayout.findViewById(R.id.tvFree);
		if (freelabel != null) {
			freelabel.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainActivity.setTitles(null, "口语指导");
		// For bookId 7 this gives filesDirPath + "/book7/unit/".
		unitDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/unit/";
		File bookDirFile = new File(unitDir);
		if (!bookDirFile.exists()) {
			if (!bookDirFile.mkdirs()) {
				// If the directory can't be created, setup stops here with no list view and no
				// request.
				return;
			}
		}
		listView = rootView.findViewById(R.id.lvUnitlist);
		// An already filled list is shown directly, with no network request.
		if (units != null && units.size() > 0) {
			refreshList();
		} else {
			ApiRequestTask requestTask = new ApiRequestTask(mainActivity);
			// funcid 140 is the same id that onScoreResult accepts. bookid is added after the pair
			// map is built.
			HashMap params = PayUtils.singletonMapPair("funcid", String.valueOf(140), "marketid", "E");
			params.put("bookid", String.valueOf(MainApp.adConfig.bookId));
			requestTask.addCommonParams(params);
			requestTask.requestMode = 1;
			requestTask.url = "https://app.example/v3/bookdata/spokenunit";
			requestTask.executeOnExecutor(ApiRequestTask.cachedThreadPool);
		}
	}

	public final void refreshList() {
		// A null or empty list, including a reply with zero elements, shows a toast instead of a
		// list.
		if (units != null && units.size() > 0) {
			WordListAdapter wordListAdapter = new WordListAdapter(this, getActivity(), units);
			listView.setAdapter(wordListAdapter);
			listView.setOnItemClickListener(new ItemClickListener(1, this));
			wordListAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
		}
	}
}
