/*
 * Fragment that lists the video sections of the current unit. If the unit already holds songs, the
 * list is bound at once. Otherwise it shows a waiting popup, replaces m_songlist with an empty
 * list and requests the list from the server under request id 149. onScoreResult turns each
 * returned JSON row into a HashMap, appends it, binds the list and dismisses the popup. The map
 * keys written here are read elsewhere, e.g. UserType by SongCompletionListener.
 */
package com.renrovel.reading.columns.song;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.exercisedialog.ListItemViewBinder;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;
import app.click.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class songList extends ImageFragment{
	public ListView sectionList;
	/**
	 * Captured when the fragment is constructed, so a later change to currentUnit does not reach
	 * this instance.
	 */
	public final BookInfo.UnitInfo unit=MainApp.adConfig.currentUnit;
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		this.imageTag="SongList";
		return inflater.inflate(R.layout.fragment_videolist, container, false);
	}
	@Override
	public final void onDestroyView()
    {
		 super.onDestroyView();
		 // Dismisses the waiting popup if the view is destroyed while the request is still
		 // pending.
		 if (this.popup != null)
		 {
			 this.popup.dismiss();
			 this.popup=null;
		 }
	}
	@Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
		BookInfo.UnitInfo unit2 =unit;
		// Without a unit it returns before calling super.onViewCreated and leaves the list
		// unbound.
		if (unit2 == null)
		{
			Toast.makeText(this.getActivity(), "单元信息出错。", Toast.LENGTH_LONG).show();
			return;
		}
		super.onViewCreated(view, savedInstanceState);
		this.mainActivity.setTitles("视频学习", unit2.unitname);
        this.sectionList = this.rootView.findViewById(R.id.lvSectionlist);
		if (unit2.m_songlist != null && unit2.m_songlist.size() > 0)
		{
			setupSectionList();	
		}
		else
		{
			this.popup = new PopupWindow();
			// -2 is WRAP_CONTENT, which sizes the popup to its layout.
			this.popup.setHeight(-2);
			this.popup.setWidth(-2);
			this.popup.setFocusable(true);
			View contentView = View.inflate(this.getActivity(), R.layout.popwindow_waiting, null);
			this.popup.setContentView(contentView);
			this.popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			if (unit2.m_songlist != null)
			{
				unit2.m_songlist.clear();
				unit2.m_songlist.trimToSize();
				unit2.m_songlist = null;
			}
			unit2.m_songlist = new ArrayList<>();
			// The id 149 comes back as reqId in onScoreResult, which ignores any other id.
			new ApiRequestTask(this.mainActivity).fetchVideoList(String.valueOf(149), String.valueOf(MainApp.adConfig.userId), String.valueOf(unit2._id));
		}
	}
	@Override
	public final void onScoreResult(int reqId, String errormsg, JSONArray result, String UUID) {
		if(reqId==149)
		{
			// A null result still dismisses the popup but binds nothing, so the list stays empty.
			if(result!=null)
	        {
				String desc;
				String songName;
				String downloadURL;
				int mediaType;
				String script;
				int part;
				String subname;
				int videoType;
	            int i=0;
	            JSONArray subarray;
				for (i = 0; i < result.length(); i++) 
				{
					// Each row is a positional array: id, name, file name, URL, media type,
					// script, part, subname and video type. Missing entries fall back to 0 or an
					// empty string.
					subarray=result.optJSONArray(i);
					int videoID = subarray.optInt(0, 0);
					desc = subarray.optString(1, "");
					songName = subarray.optString(2, "");
					downloadURL = subarray.optString(3, "");
					mediaType = subarray.optInt(4, 0);
					script = subarray.optString(5, "");
					part = subarray.optInt(6, 0);
					subname = subarray.optString(7, "");
					videoType = subarray.optInt(8, 0);
					int usertype = 0;
					// UserType ranks access: disabled ads give 0x66, a VIP user 0x65, the first
					// freecount rows 1, and every other row 0. E.g. with freecount 2, the third
					// row gets 0 and is gated by BeforeMainDialog on auto-advance.
					if(MainApp.adDisabled)
						usertype=0x66;
					else if(MainApp.adConfig.vipUser)
						usertype=0x65;
					else if(i<unit.freecount)
						usertype=1;
					
					HashMap<String, Object> seclist = new HashMap<>();
                    seclist.put("VideoID", Integer.valueOf(videoID));
                    seclist.put("VideoName", desc);
                    seclist.put("SubName", subname);
                    seclist.put("FileName", songName);
                    seclist.put("FileURL", downloadURL);
                    seclist.put("MediaType", Integer.valueOf(mediaType));
					seclist.put("VideoType", Integer.valueOf(videoType));
					seclist.put("UserType", Integer.valueOf(usertype));
                    seclist.put("Script", script);
                    seclist.put("Part",  part);
					unit.m_songlist.add(seclist);
				}
				// Bound once after all rows are added, so the adapter sees the complete list.
				setupSectionList();
			}
			if (this.popup != null)
			{
				this.popup.dismiss();
				this.popup=null;
			}
		}
	}
	
	
	
	public final void setupSectionList() {
		// The three keys map in order to the three view ids.
		SimpleAdapter subadapter = new SimpleAdapter(mainActivity, 
                unit.m_songlist, R.layout.item_videosection, 
                new String[]{"UserType", "VideoName", "SubName"}, 
                new int[]{R.id.rlSection, R.id.tvSectionName, R.id.tvSubName});
        // With a view binder set, SimpleAdapter calls its setViewValue before its own default
        // binding.
        subadapter.setViewBinder(new ListItemViewBinder(2));
        sectionList.setAdapter(subadapter);
		// ItemClickListener type 17 receives this fragment to handle taps on rows.
		sectionList.setOnItemClickListener(new ItemClickListener(17,this));
	}
}
