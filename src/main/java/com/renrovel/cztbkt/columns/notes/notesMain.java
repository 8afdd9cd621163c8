/*
 * Displays one note of the current unit in a WebView, chosen by the unit's StudyingIndex.
 * onViewCreated prepares the notes folder for the book and calls showNote, and the note listeners
 * change StudyingIndex or the current unit and then redraw or navigate away. showNote points image
 * links at local copies that already exist, starts downloads for the rest, records the note as
 * studied in shared preferences and wires the buttons. With several notes the buttons move between
 * notes; with one note they move between units.
 */
package com.renrovel.cztbkt.columns.notes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.shape.GameBoardAdapter;
import app.util.PayUtils;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 学霸笔记界面对应的Fragment子类。
public class notesMain extends ImageFragment {

    // 定义当前单元的数据对象的成员常量。
    public final BookInfo.UnitInfo unitInfo;
    // 所在单元的组件的成员变量。
    public android.webkit.WebView webView;
    public TextView titleView;
    // 学霸笔记数据文件夹的成员变量。
    public String notesDir;

    // 默认构造函数。
    public notesMain() {
        super();
        // The unit is taken once from MainApp.adConfig.currentUnit, which must be set before this
        // fragment is created.
        unitInfo = MainApp.adConfig.currentUnit;
    }

    // 显示指定索引号的学霸笔记的成员方法。
    public final void showNote() {
        // StudyingIndex must lie within m_noteslist; the previous and next note listeners only
        // move it inside 0 to size-1.
        HashMap<String, Object> noteitem = unitInfo.m_noteslist.get(unitInfo.StudyingIndex);
        String notetitle = (String)noteitem.get("NoteTitle");
        String notedata = (String)noteitem.get("NoteData");
        // 设置顶层动作条的标题。
        mainActivity.setTitles(unitInfo.unitname, notetitle);
        // A note without body text updates only the titles, and the WebView and the buttons are
        // left as they were.
        if (notedata==null) {
            return;
        }
        // 判断该笔记的正文中是否包含图片数据的索引。
        if (notedata.contains("<img")) {
            String currImgSrc;
            // 按图片标签拆分笔记正文。
            String[] nodearray = notedata.split("<img");
            int size = nodearray.length;
            // 从数据数组的第2个（索引值为1）图片索引开始，遍历所有的图片。
            for (int i=0;i<size;++i) {
                if (i<1) {
                    continue;
                }
                String imgTag = nodearray[i];
                // 获取当前图片标签中结束符号“/>”的索引值。
                int iIndex = imgTag.indexOf("/>");
                // A fragment with no "/>" after position 0 is skipped.
                if (iIndex>0) {
                    // 利用正则表达式获得当前图片索引中的图片链接。
                    // 截取该图片索引整体。
                    String strSrc = imgTag.substring(0,iIndex);
                    Matcher m2 = Pattern.compile("(?<=\").*?(?=\")").matcher(strSrc);
                    if (m2.find()) { // 找到第一个匹配的链接
                        currImgSrc = m2.group();
                        // The file name is the part after the last slash, cut at '?': b.png?v=2
                        // becomes b.png, which is joined with notesDir to form the local path.
                        String imgName = currImgSrc.substring(currImgSrc.lastIndexOf('/')+1);
                        // 去掉链接中的查询参数。
                        int queryIndex = imgName.indexOf('?');
                        if (queryIndex>=0) {
                            imgName = imgName.substring(0,queryIndex);
                        }
                        String imgPath = PayUtils.appendTwoStrings(new StringBuilder(), notesDir, imgName);
                        // 检测是否已经存在了本地文件。
                        File imgFile = new File(imgPath);
                        // An existing file that is not empty counts as present, and every
                        // occurrence of the remote link in the body is replaced by a file URL to
                        // it.
                        if (imgFile.exists()&& imgFile.isFile() && imgFile.length()>0) {
                            // 已经有了本地文件，填入当前图片数据。
                            notedata = notedata.replace(currImgSrc,
                                    "file:///" + imgPath);
                        } else {
                            // 没有本地数据文件。
                            // 创建异步调度的下载图片的后台下载任务。
                            BitmapLoadTask asyncTaskobj = new BitmapLoadTask(new GameBoardAdapter(4));
                            // 转换成字符串数组作为输入参数。
                            String[] inputparms = new String[2];
                            inputparms[0] = currImgSrc;
                            inputparms[1] = imgPath;
                            // 发起异步调度的请求任务。
                            asyncTaskobj.executeOnExecutor(ApiRequestTask.cachedThreadPool, inputparms);
                        }
                    }
                }
            }
        }
        // 显示笔记标题和正文。
        titleView.setText(android.text.Html.fromHtml(notetitle));
        // A style is added to every img tag so that images scale to the WebView width. Relative
        // links resolve against notesDir through the base URL, which needs file access enabled.
        String parsetext = notedata.replace("<img", "<img style=\"max-width:100%;height:auto\"");
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///" + notesDir, parsetext, "text/html", "UTF-8", null);
        // 记录当前学习的笔记。
        SharedPreferences.Editor completedinfo = PayUtils.getPrefsEditor(mainActivity,"WSCZYYTBKTFiles",Context.MODE_PRIVATE);
        String strComplete = "您学习了笔记“" + notetitle + "”";
        // The key depends only on menuPosition, so each call overwrites the last note recorded under
        // it.
        completedinfo.putString("ItemStudied" + mainActivity.menuPosition, strComplete);
        completedinfo.apply();
        // 判断是否存在多个学霸笔记。
        if (unitInfo.m_noteslist.size()>1) {
            // 当前单元具有多个学霸笔记，设置笔记级的功能按钮。
            rootView.findViewById(R.id.ivBack).setOnClickListener(new NoteBackClickListener(this));
            // 上一笔记按钮。
            Button btUpSection = rootView.findViewById(R.id.btPre);
            // At the first note the previous button offers a return to the list, matching
            // PrevNoteClickListener, and the next button does the same at the last note.
            if (unitInfo.StudyingIndex==0) {
                btUpSection.setText("返回笔记列表");
            } else {
                btUpSection.setText("上一篇笔记");
            }
            btUpSection.setOnClickListener(new PrevNoteClickListener(this));
            // 下一笔记按钮。
            Button btDownSection = rootView.findViewById(R.id.btNext);
            if (unitInfo.StudyingIndex==unitInfo.m_noteslist.size()-1) {
                btDownSection.setText("返回笔记列表");
            } else {
                btDownSection.setText("下一篇笔记");
            }
            btDownSection.setOnClickListener(new NextNoteClickListener(this));
            // 菜单按钮。
            rootView.findViewById(R.id.ivMenu).setOnClickListener(new NoteMenuClickListener(this));
        } else {
            // 当前单元仅有一个学霸笔记，按钮按单元切换。
            rootView.findViewById(R.id.ivBack).setOnClickListener(new UnitBackClickListener(this));
            // 上一单元按钮。
            Button btUpUnit = rootView.findViewById(R.id.btPre);
            // The unit buttons follow the same rule on unitIndex: at index 0, or at the last
            // visible unit, the label offers a return to the unit list.
            if (MainApp.adConfig.unitIndex==0) {
                btUpUnit.setText("返回单元列表");
            } else {
                btUpUnit.setText("上一单元笔记");
            }
            btUpUnit.setOnClickListener(new PrevUnitClickListener(this));
            // 下一单元按钮。
            Button btDownUnit = rootView.findViewById(R.id.btNext);
            if (MainApp.adConfig.unitIndex==MainApp.adConfig.visibleUnits.size()-1) {
                btDownUnit.setText("返回单元列表");
            } else {
                btDownUnit.setText("下一单元笔记");
            }
            btDownUnit.setOnClickListener(new NextUnitClickListener(this));
            // 菜单按钮。
            rootView.findViewById(R.id.ivMenu).setOnClickListener(new UnitMenuClickListener(this));
        }

    }

    // 建立视图的方法的实现。
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // 指定视图标识。
        imageTag = "NotesMain";
        return inflater.inflate(R.layout.fragment_notesmain, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置当前的动作条标题。
        mainActivity.setTitles("学霸笔记", unitInfo.unitname);
        // 获取各个视图对象。
        webView = rootView.findViewById(R.id.wvText);
        titleView = rootView.findViewById(R.id.tvTitle);
        // 准备学霸笔记数据文件夹。
        notesDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/Notes/");
        File checkDirFolder = new File(notesDir);
        if (!checkDirFolder.exists()) {
            // If the folder is missing and cannot be created, showNote is not called, which leaves
            // the note body empty and the buttons unwired.
            if (!checkDirFolder.mkdirs()) {
                return;
            }
        }
        showNote();
    }

}
