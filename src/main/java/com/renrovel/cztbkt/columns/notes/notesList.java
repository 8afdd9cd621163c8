/*
 * Shows the notes of the current unit as a list and fetches them from the server the first time
 * they are needed. onViewCreated either renders the list already held in the unit's m_noteslist,
 * or shows a waiting popup, resets the list and starts a request whose answer arrives in
 * onScoreResult. onScoreResult appends each returned note as a map with the keys NoteTitle and
 * NoteData, renders the list and closes the popup. showNoteList skips the list and opens the note
 * screen directly when the unit has exactly one note.
 */
package com.renrovel.cztbkt.columns.notes;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;

import app.click.ItemClickListener;
import app.util.PayUtils;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.exercisedialog.ListItemViewBinder;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

// 学霸笔记列表界面对应的Fragment子类。
public class notesList extends ImageFragment {

    // 定义当前单元的数据对象的成员常量。
    public final BookInfo.UnitInfo unitInfo;
    // 所在单元的组件的成员变量。
    public ListView noteListView;

    // 默认构造函数。
    public notesList() {
        super();
        // The unit is captured once at construction, so MainApp.adConfig.currentUnit must be set
        // before this fragment is created.
        unitInfo = MainApp.adConfig.currentUnit;
    }

    // 将单元信息中的学霸笔记信息数据列表渲染到列表界面上的成员方法实现。
    public final void showNoteList() {
        // 如果仅有一个学霸笔记，则直接跳到学霸笔记界面上。
        if (unitInfo.m_noteslist.size()==1) {
            // showNote in notesMain reads StudyingIndex, so it is reset to the single note before
            // navigating.
            unitInfo.StudyingIndex = 0;
            mainActivity.navController.navigate(R.id.id_notesmain);
            return;
        }
        // Only NoteTitle is bound, into the tvSectionName of each row; NoteData stays in the map
        // for the note screen.
        SimpleAdapter tasklistboxadapter = new SimpleAdapter(mainActivity, unitInfo.m_noteslist, R.layout.item_simplesection,
                    new String[]{"NoteTitle"}, new int[]{R.id.tvSectionName});
        // 自定义显示视图绑定数据对象。
        tasklistboxadapter.setViewBinder(new ListItemViewBinder(1));
        // 填加到列表视图中。
        noteListView.setAdapter(tasklistboxadapter);
        // 定义列表项的单击事件的监听器。
        noteListView.setOnItemClickListener(new ItemClickListener(0xc,this));
    }

    // 接收服务器返回的成功应答后修改界面显示方法的实现。
    @Override
    public final void onScoreResult(final int procid, String errortip, JSONArray scoreresult,
                              final String filepath) {
        if (procid==0x91) {
            // procid==0x91：学霸笔记数据请求的应答。
            if (scoreresult!=null) {
                // 有返回的数据，逐个添加到单元信息的学霸笔记列表中
                int length = scoreresult.length();
                // Each element is read as a two-item array of title and body, and a missing item
                // becomes an empty string.
                for (int i=0;i<length;++i) {
                    // 获取当前学霸笔记的数据数组。
                    JSONArray partarray = scoreresult.optJSONArray(i);
                    // 填加到本地的列表对象中。
                    HashMap<String, Object> onemap = PayUtils.singletonMapPair("NoteTitle", partarray.optString(0, ""),
                            "NoteData", partarray.optString(1, ""));
                    unitInfo.m_noteslist.add(onemap);
                }
                // 显示这些学霸笔记项。
                showNoteList();
            }
            // The waiting popup is closed even when no data came back. The list then stays empty,
            // so the next onViewCreated requests the notes again.
            if (popup!=null) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    // 建立视图的方法的实现。
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // 指定视图标识。
        imageTag = "NotesList";
        return inflater.inflate(R.layout.fragment_videolist, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // 如果弹出了窗口则关闭该窗口。
        if (popup!=null) {
            // Dismissing the popup here keeps the waiting window from outliving the view, and a
            // later reply then finds popup null.
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置当前的动作条标题。
        mainActivity.setTitles("学霸笔记", unitInfo.unitname);
        // 获取视图对象。
        noteListView = rootView.findViewById(R.id.lvSectionlist);
        // 判断是否已经存在了学霸笔记数据列表。
        if (unitInfo.m_noteslist != null && unitInfo.m_noteslist.size()>0) {
            // 直接显示学霸笔记数据列表。
           showNoteList();
        } else {
            // 没有学霸笔记数据列表，弹出浮动提示图。
            popup = new PopupWindow();
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            // 显示提示图。
            View contentView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
            popup.setContentView(contentView);
            popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // A fresh empty list is installed before the request so that the items in the reply
            // are appended to it.
            unitInfo.m_noteslist = new ArrayList<>();
            // 创建异步调度的后台任务。
            ApiRequestTask asyncTaskobj = new ApiRequestTask(mainActivity);
            // 通用参数的定义。
            HashMap<String, String> commonparams = PayUtils.singletonMap("funcid", String.valueOf(0x91));
            // The request carries funcid 0x91, which onScoreResult matches against procid, plus
            // the id of the current unit.
            commonparams.put("unitid", String.valueOf(MainApp.adConfig.currentUnit._id));
            asyncTaskobj.addCommonParams(commonparams);
            asyncTaskobj.requestMode = 1;
            // 向服务器发起异步调度的请求任务。
            asyncTaskobj.url = "https://api.example/v3/bookdata/XBNotes";
            asyncTaskobj.executeOnExecutor(ApiRequestTask.cachedThreadPool);
        }
    }
}
