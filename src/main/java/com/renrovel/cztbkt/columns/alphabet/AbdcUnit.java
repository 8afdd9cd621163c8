/*
 * Lets the user pick units and word levels before studying. When the view is created it shows the
 * units cached in MainApp.adConfig.unitList; if that list is null or empty, it shows a waiting
 * popup and fetches the units with funcid 100. onScoreResult stores the Gson-parsed reply, loads
 * the list and closes the popup. loadUnits keeps only units with words, builds their display names
 * and userType, and hands them to WordListAdapter. Checkbox listeners and countSelectedWords keep
 * the selected-word count current, and the start button goes to SubmitUnitListener.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import app.click.ItemClickListener;
import app.click.WordListAdapter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class AbdcUnit extends ImageFragment
{
    public ListView unitListView;
    public CheckBox allUnitCheck;
    public TextView selectedCountText;
    /**
     * In countSelectedWords, level1Check counts words outside every level count, and level2Check
     * to level4Check count level1word to level3word.
     */
    public CheckBox level1Check, level2Check, level3Check, level4Check;

    public WordListAdapter unitAdapter;

    @Override
    public final void onScoreResult(int funcid, String msgstr, JSONArray scores, String xmlstr)
    {
        // The funcid 100 reply replaces the cached unit list. The popup is dismissed even when
        // scores is null, in which case no list is loaded and no message is shown.
        if(funcid == 100)
        {
            if(scores != null)
            {
                Gson gg = new Gson();
                // Gson maps each JSON object to a UnitInfo by field name.
                MainApp.adConfig.unitList = gg.fromJson(scores.toString(), new TypeToken<ArrayList<BookInfo.UnitInfo>>() {}.getType());
                loadUnits();
            }
            if(popup != null)
            {
                popup.dismiss();
                popup = null;
            }
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        imageTag = "AbdcUnit";
        return inflater.inflate(R.layout.fragment_abdcunit, container, false);
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Dismissing here keeps the waiting popup from outliving the view that showed it.
        if(popup != null)
        {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "爱背单词");

        unitListView = rootView.findViewById(R.id.lvUnitlist);
        allUnitCheck = rootView.findViewById(R.id.cbAllunit);
        selectedCountText = rootView.findViewById(R.id.tvSelectword);
        level1Check = rootView.findViewById(R.id.cbLevel1);
        level2Check = rootView.findViewById(R.id.cbLevel2);
        level3Check = rootView.findViewById(R.id.cbLevel3);
        level4Check = rootView.findViewById(R.id.cbLevel4);
        Button buttonStart = rootView.findViewById(R.id.btStart);

        // A non-empty cached list is reused, so the server is asked only when no units are cached.
        if(MainApp.adConfig.unitList != null && MainApp.adConfig.unitList.size() >0)
            loadUnits();
        else    // 从服务器获取单元列表
        {
            popup = new PopupWindow();
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            View contain = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(contain);
            // The popup is centred on the activity's decor view and is focusable.
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            ApiRequestTask task = new ApiRequestTask(mainActivity);
            task.fetchAllUnits(String.valueOf(100));
        }

        // The four level boxes share one listener created with mode 1; the all-units box gets its
        // own listener with mode 0.
        UnitCheckedListener checkeChange = new UnitCheckedListener(this, 1);
        level1Check.setOnCheckedChangeListener(checkeChange);
        level2Check.setOnCheckedChangeListener(checkeChange);
        level3Check.setOnCheckedChangeListener(checkeChange);
        level4Check.setOnCheckedChangeListener(checkeChange);
        allUnitCheck.setOnCheckedChangeListener(new UnitCheckedListener(this, 0));
        buttonStart.setOnClickListener(new SubmitUnitListener(this));
    }

    public final void loadUnits()
    {
        // unitList must be non-null here. A reply of "[]" parses to an empty list and leads to the
        // toast.
        if(MainApp.adConfig.unitList.size() > 0)
        {
            ArrayList<BookInfo.UnitInfo> units = new ArrayList<>();
            for(int i=0; i<MainApp.adConfig.unitList.size(); i++)
            {
                BookInfo.UnitInfo info = (BookInfo.UnitInfo) MainApp.adConfig.unitList.get(i);
                // _index is set on every unit, including the ones skipped below, so it gives the
                // position in the full list rather than in the adapter.
                info._index = i;  // 保存原数据索引位置
                // 此处仅加载有单词的单元
                if(info.is_word > 0)
                {
                    // 有时单元只有名字，没有标题。
                    if(info.unittitle.equals(info.unitname))
                        info.fullName = info.unitname;
                    else
                        info.fullName = info.unitname + " " + info.unittitle;

                    // An example of the last branch: is_word 1 gives userType 1 and is_word 2
                    // gives 0. The adDisabled and unlocked flags take precedence with 102 and 101.
                    if(MainApp.adDisabled)
                        info.userType = 102;
                    else if(MainApp.adConfig.unlocked)
                        info.userType = 101;
                    else
                        info.userType = 2 - info.is_word;

                    // Selections are cleared on every load, so units reloaded after a fetch start
                    // unchecked.
                    info.ischecked = false;
                    units.add(info);
                }
            }
            unitAdapter = new WordListAdapter(this, getActivity(), units);
            unitListView.setAdapter(unitAdapter);
            unitListView.setOnItemClickListener(new ItemClickListener(4, this));
        }
        else
            Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
    }

    /**
     * Sums the words of checked units for each checked level. For example, wordcount 30 with level
     * words 5, 3 and 2, and level1Check and level3Check checked, gives (30-5-3-2) + 3 = 23.
     */
    public static int countSelectedWords(AbdcUnit instance)
    {
        int total = 0;
        for(int i=0; i<instance.unitAdapter.items.size(); i++)
        {
            BookInfo.UnitInfo info = (BookInfo.UnitInfo) instance.unitAdapter.items.get(i);
            // Null entries and unchecked units add nothing.
            if(info == null || info.ischecked != true)
                continue;
            if(instance.level1Check.isChecked())
                total += info.wordcount - info.level1word - info.level2word - info.level3word;
            if(instance.level2Check.isChecked())
                total += info.level1word;
            if(instance.level3Check.isChecked())
                total += info.level2word;
            if(instance.level4Check.isChecked())
                total += info.level3word;
        }
        // 显示已选择的单词数
        instance.selectedCountText.setText(String.format(Locale.getDefault(), "您已经选择了%d个单词。", total));
        // The total is returned after the label has been updated, so callers get the same number
        // the user sees.
        return total;
    }
}
