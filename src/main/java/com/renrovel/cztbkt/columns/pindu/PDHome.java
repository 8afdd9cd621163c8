/*
 * Lists the units of the phonics section. onViewCreated binds the items field if it already holds
 * data; otherwise it sends request 120 with argument "511" through ApiRequestTask. The reply
 * arrives in onScoreResult, which builds ColumnInfo entries, chooses each lock state and binds the
 * list. On both paths, clicks go to ListItemClickListener with code 21.
 */
package com.renrovel.cztbkt.columns.pindu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.ColumnItemAdapter;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;

import org.json.JSONArray;

import app.model.ColumnInfo;

public class PDHome extends ImageFragment {
    public ArrayList items;

    public ListView listView;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        imageTag = "PDHome";
        View root = inflater.inflate(R.layout.fragment_pinduhome, container, false);
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName,"自然拼读");
        listView = rootView.findViewById(R.id.lvPindu);
        if (items == null || items.size() <= 0) {
            // 若未获取单元列表数据，则发起请求。
            ApiRequestTask apiRequestTask = new ApiRequestTask(mainActivity);
            apiRequestTask.fetchSmallUnits(String.valueOf(120),"511");
        } else if (items != null && items.size() > 0) {
            // 若已得到单元列表数据，则将其显示到列表控件。
            ColumnItemAdapter adapter = new ColumnItemAdapter(getActivity(), items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ListItemClickListener(this, 21));
        } else {
            // 若单元列表数据是空的，则提示一下。
            Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
        }
    }

    // 处理单元列表请求（功能号 120）的返回结果。
    @Override
    public final void onScoreResult(int code, String message, JSONArray array, String sCodes) {
        // Replies with another code or a null array are ignored. Each row is a JSON array read by
        // position: 0 id, 1 title, 2 subtitle, 3 extra string, 4 lock flag; missing cells fall
        // back to 0 or an empty string.
        if (code == 120 && array != null) {
            items = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                JSONArray jsonItem = array.optJSONArray(i);
                int id = jsonItem.optInt(0, 0);
                String mainTitle = jsonItem.optString(1, "");
                String subTitle = jsonItem.optString(2, "");
                String injectStr = jsonItem.optString(3, "");
                int lockFlag = jsonItem.optInt(4, 0);
                int lockStatus;
                ColumnInfo oneItem = new ColumnInfo();
                oneItem.id = id;
                oneItem.title = mainTitle;
                oneItem.subtitle = subTitle;
                oneItem.extra = injectStr;
                // State choice: with ads disabled every unit gets 102. Otherwise, if the book is
                // unlocked, every unit gets 101. Failing both, the state is 2 minus the lock flag,
                // so flag 0 gives 2 and flag 1 gives 1.
                if (MainApp.adDisabled) {
                    lockStatus = 102;
                    oneItem.state = lockStatus;
                } else {
                    if (MainApp.adConfig.unlocked) {
                        lockStatus = 101;
                        oneItem.state = lockStatus;
                    } else {
                        lockStatus = 2 - lockFlag;
                        oneItem.state = lockStatus;
                    }
                }
                items.size();
                items.add(oneItem);
            }
            // 去掉最后一项。
            if (items.size() > 1) {
                // With more than one row, the last is dropped before binding, so 5 rows show 4
                // units. A single row is treated like no data, and only the toast appears.
                items.remove(items.size() - 1);
                ColumnItemAdapter adapter = new ColumnItemAdapter(getActivity(), items);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ListItemClickListener(this, 21));
            } else {
                Toast.makeText(getActivity(), "没有单元信息。", Toast.LENGTH_LONG).show();
            }
        }
    }
}
