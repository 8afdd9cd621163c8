/*
 * Fragment that lists the current book's units in a grid. On view creation it makes sure the unit
 * directory exists, then shows the cached unit list from MainApp.adConfig if there is one.
 * Otherwise it shows a waiting popup and requests the units; onScoreResult with business type 100
 * parses the JSON into adConfig.unitList, builds the grid and closes the popup. The popup field is
 * shared by onViewCreated, onScoreResult and onDestroyView, so it is closed by whichever of the
 * last two runs first.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AutoRowHeightGridView;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.ItemClickListener;
import app.click.WordListAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class TextbookUnit extends ImageFragment {
	/**
	 * Per-book directory under the app files path; it ends in a slash so file names can be
	 * appended.
	 */
	public String unitDir;
	public AutoRowHeightGridView gridView;

	/**
	 * Styles one grid cell by progress. A value of 0 or less shows the second icon and lays a gray
	 * foreground over the cell; a positive value clears both. The progress text shows only
	 * strictly between 0 and 100, so 100 hides the text and leaves the cell uncovered.
	 */
	public static void applyUnitState(TextbookUnit unit, FrameLayout cellView, Bitmap bitmap, int progress, ImageView iconImg, ImageView iconImg2, TextView progressText) {
		if (progress <= 0) {
			iconImg2.setVisibility(View.VISIBLE);
			cellView.setForeground(unit.getResources().getDrawable(R.drawable.shape_transgray));
		} else {
			iconImg2.setVisibility(View.GONE);
			cellView.setForeground(null);
		}

		// iconImg and progressText may be null and are then skipped; the other views are used
		// without a check.
		if (iconImg != null) {
			iconImg.setImageBitmap(bitmap);
		}
		if (progressText != null) {
			if (progress > 0 && progress < 100) {
				progressText.setVisibility(View.VISIBLE);
			} else {
				progressText.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Builds the visible unit list from adConfig.unitList and binds it to the grid, or shows a
	 * toast when the list is empty.
	 */
	public final void showUnitList()
	  {
	    if (MainApp.adConfig.unitList.size() > 0)
	    {
	      ArrayList<BookInfo.UnitInfo> dataSource = new ArrayList<>();
	      for (int i = 0; i < MainApp.adConfig.unitList.size(); i++)
	      {
	        BookInfo.UnitInfo item = (BookInfo.UnitInfo) MainApp.adConfig.unitList.get(i);
	         // _index keeps the position in the full list. This differs from the position in
	         // dataSource once units with is_text of 0 or below are skipped.
	         item._index =  i;
	        if (item.is_text > 0)
	        {
	          // A title equal to the name is dropped so it is not shown twice; otherwise a name
	          // "Unit 1" and title "Hello" give "Unit 1 Hello".
	          if (!item.unittitle.equals(item.unitname)) {
	            item.fullName = (item.unitname + " " + item.unittitle);
	          } else {
	        	  item.fullName = item.unitname;
	          }
	          // 102 when adDisabled, else 101 for vipUser, else 2 minus is_text; so is_text 1
	          // gives 1 and is_text 2 gives 0.
	          item.userType = (MainApp.adDisabled ? 102 : (MainApp.adConfig.vipUser ? 101 : 2 - item.is_text));
	          dataSource.add(item);
	        }
	      }
	      // visibleUnits holds only the filtered units, while unitList keeps every unit.
	      MainApp.adConfig.visibleUnits = dataSource;
	      WordListAdapter gridViewAdapter = new WordListAdapter(this, getActivity(), dataSource);
	      this.gridView.setAdapter(gridViewAdapter);
	      this.gridView.setOnItemClickListener(new ItemClickListener(21, this));
	      return;
	    }
	    Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
	  }

	  @Override
	  public final void onScoreResult(int businessType, String errMsg, JSONArray results, String jsonStr)
	  {
	    if (businessType == 100)
	    {
	      // A null result array skips parsing, but the popup is still closed below.
	      if (results != null)
	      {
	        Gson gson = new Gson();
	        Type type = new TypeToken<ArrayList<BookInfo.UnitInfo>>()
	        {
	        }.getType();
	        // Replacing the cached list means later openings of this fragment take the cached path
	        // and skip the request.
	        MainApp.adConfig.unitList = (ArrayList) gson.fromJson(results.toString(), type);
	        showUnitList();
	      }
	      if (this.popup != null)
	      {
	        this.popup.dismiss();
	        this.popup = null;
	      }
	    }
	  }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageTag = "TextbookUnit";
		return inflater.inflate(R.layout.fragment_wordunit, container, false);
	}

	  @Override
	  public final void onDestroyView()
	  {
	    super.onDestroyView();
	    // Closing the popup here keeps it from outliving the view if the response never arrives.
	    if (this.popup != null)
	    {
	      this.popup.dismiss();
	      this.popup = null;
	    }
	  }

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainActivity.setTitles(MainApp.adConfig.bookName,"课文详解");
		  this.gridView = ((AutoRowHeightGridView)this.rootView.findViewById(R.id.gvUnitlist));
		  this.unitDir = (MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/unit/");
		  File file = new File(this.unitDir);
		  // If the directory is missing and cannot be created, the method returns before loading
		  // any units, and no adapter is set.
		  if (!file.exists() && !file.mkdirs())
		  {
		    return;
		  }
		  if ((MainApp.adConfig.unitList != null) && (MainApp.adConfig.unitList.size() > 0)) {
		    showUnitList(); return;
		  }
		  this.popup = new PopupWindow();
		  // -2 is WRAP_CONTENT for both height and width.
		  this.popup.setHeight(-2);
		  this.popup.setWidth(-2);
		  this.popup.setFocusable(true);
		  View popupView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
		  this.popup.setContentView(popupView);
		  this.popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		  // The same 100 is the business type that onScoreResult checks for before it parses the
		  // units.
		  new ApiRequestTask(this.mainActivity).fetchAllUnits(String.valueOf(100));
	}

}
