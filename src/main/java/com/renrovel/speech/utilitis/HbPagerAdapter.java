/*
 * Pager adapter over a list of prebuilt page views, in one of two modes set by the constructor.
 * Mode 0 backs a dialog: every page counts as changed, and the dialog closes when the list is
 * empty. Mode 1 backs hbMain: each page view carries a CatalogNode tag. For that mode,
 * instantiateItem fills the page image from disk or the network and attaches a word-list adapter.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import android.view.ViewGroup;

import app.dorralin.ui.AudioItemAdapter;
import app.dorralin.ui.NoOpClickListener;
import app.model.CatalogNode;
import com.renrovel.bookshop.columns.ImageLoadCallback;
import com.renrovel.cztbkt.columns.dorralin.hbMain;
import com.renrovel.cztbkt.R;

import java.io.File;
import java.util.ArrayList;

public final class HbPagerAdapter extends PagerAdapter
{
	public final int mode;
	public final ArrayList items; // page Views
	public final View.OnCreateContextMenuListener activity; // mode 0: Dialog, mode 1: hbMain

	public HbPagerAdapter(final ArrayList list, final Dialog dialog)
	{
		mode = 0;
		items = list;
		activity = dialog;
	}

	public HbPagerAdapter(final hbMain hbmain, final ArrayList list)
	{
		mode = 1;
		activity = hbmain;
		items = list;
	}

	@Override
	public int getItemPosition(final Object object) {
		switch (mode) {
			case 0:
				// -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged rebuilds every page
				// instead of keeping existing ones.
				return -2;

			default:
				return super.getItemPosition(object);
		}
	}

	@Override
	public final int getCount()
	{
		switch (mode) {
			case 0:
				return items.size();

			default:
				return items.size();
		}
	}

	@Override
	public final void destroyItem(final ViewGroup viewPager, final int position, final Object object)
	{
		switch (mode) {
			case 0:
				// Position 0 with an empty list dismisses the dialog; an index one past the end,
				// e.g. position 3 with 3 items, removes items.get(2) to stay in range.
				if (position == 0 && items.size() == 0)
					((Dialog) activity).dismiss();
				else if (position == items.size())
					viewPager.removeView((View) items.get(position-1));
				else
					viewPager.removeView((View) items.get(position));
				break;

			default:
				viewPager.removeView((View) items.get(position));
		}
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object object)
	{
		switch (mode) {
			case 0:
				return view == object;

			default:
				return view == object;
		}
	}

	@Override
	public final Object instantiateItem(final ViewGroup viewPager, final int position)
	{
		switch (mode) {
			case 0:
				viewPager.addView((View) items.get(position));
				return items.get(position);

			default:
				viewPager.addView((View) items.get(position));
				final View hbView = (View) items.get(position);
				final CatalogNode cNode = (CatalogNode) hbView.getTag();
				final ImageView page = hbView.findViewById(R.id.ivhbPage);
				final RelativeLayout wordlist = hbView.findViewById(R.id.rlWordlist);
				// Only the last page shows the word-list panel; with 5 page views, that is
				// position 4.
				if (position == ((hbMain) activity).pageViews.size() - 1) {
					wordlist.setVisibility(View.VISIBLE);
					hbView.findViewById(R.id.btWordlist)
							.setOnClickListener(new NoOpClickListener());
				} else wordlist.setVisibility(View.GONE);
				final String pagePath = ((hbMain) activity).imageDir + cNode.fileName;
				final File pageFile = new File(pagePath);
				// A non-empty cached file is decoded directly; otherwise the image is downloaded,
				// saved to that same path and shown through the callback.
				if (pageFile.exists() && pageFile.isFile() && pageFile.length() > 0)
					page.setImageBitmap(BitmapFactory.decodeFile(pagePath));
				else new BitmapLoadTask(new ImageLoadCallback(
						page, 5))
						.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[]{cNode.url, pagePath});
				final ListView lvWordlist = hbView.findViewById(R.id.lvTextlist);
				final AudioItemAdapter adapter = new AudioItemAdapter(
						(hbMain) activity, ((hbMain) activity).mainActivity, cNode.words, cNode);
				cNode.adapter = adapter;
				lvWordlist.setAdapter(adapter);
				return hbView;
		}
	}
}
