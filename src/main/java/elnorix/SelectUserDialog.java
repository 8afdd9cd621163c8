/*
 * Shows a dialog listing paid records so the user can pick one to log in again. The constructor
 * turns each JSON row into a DialogConfig and keeps only rows whose first two values are positive.
 * It binds the kept list to a ScoreListAdapter under a non-selectable header, with
 * ItemClickListener(2, this) for taps. With no kept rows it only changes the title text. The login
 * button goes to LoginConfirmListener and the cancel button to DismissClickListener2, and show
 * must be called afterwards to display the dialog.
 */
package elnorix;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.click.ItemClickListener;

import org.json.JSONArray;

/**
 * 根据付费记录选择用户重新登录的对话窗口
 */
public final class SelectUserDialog {

    //属性
    public final Dialog dialog;
    public final MainActivity activity;
    public final LayoutInflater inflater;
    public final View contentView;

    /**
     * Raw list of DialogConfig entries in the JSON row order, with filtered rows left out.
     */
    public final ArrayList userList; //列表数据
    /**
     * Stays null when hasUsers is false, because the adapter is created only in that branch.
     */
    public ScoreListAdapter adapter; //数据源
    /**
     * Starts null; no code in this class assigns it.
     */
    public DialogConfig selectedUser=null; //选择的用户
    /**
     * Fixed in the constructor: true when at least one row passed the filter.
     */
    public final boolean hasUsers;

    /**
     * 对话窗口构造函数
     * @param mainActivity：上下文对象
     * @param userinfo：付费记录数据
     */
    public SelectUserDialog(MainActivity mainActivity, JSONArray userinfo) {
        this.activity = mainActivity;
        this.dialog = new Dialog(mainActivity, R.style.DialogTools);
        this.inflater = LayoutInflater.from(mainActivity);
        this.contentView = this.inflater.inflate(R.layout.dialog_selectuser, null);

        //设置登录按钮监听器
        Button loginBtn=contentView.findViewById(R.id.btLogin);
        loginBtn.setOnClickListener(new LoginConfirmListener(this));
        Button cancelBtn=contentView.findViewById(R.id.btCancel);
        cancelBtn.setOnClickListener(new DismissClickListener2(this));

        //列表初始化
        this.userList =new ArrayList();
        if(userinfo!=null) {
            JSONArray data;
            DialogConfig dialogConfig;
            SimpleDateFormat sdf;
            SimpleDateFormat sdf2;
            String start;
            for (int i=0;i < userinfo.length();i++){

                // Row layout by index. 0 and 1 are checks (1 becomes userId), 2 is bookId, 3
                // positiveText (book name), 4 title, 5 a "yyyy-MM-dd HH:mm:ss" expiry time, 6
                // deviceId, 7 deviceCount, 8 negativeText.
                data=userinfo.optJSONArray(i);
                int fileTypeID = data.optInt(0, 0);
                int fileSubjectID = data.optInt(1, 0);
                int fileVideoWidth = data.optInt(2, 0);
                String fileName = data.optString(3, "");
                String fileSubjectCall = data.optString(4, "");
                String fileTipText= data.optString(5, "");
                String fileDuration = data.optString(6, "");
                int videoSize= data.optInt(7, 0);
                String fileSubjectName= data.optString(8, "");

                // Rows with a zero, negative or missing value at index 0 or 1 are dropped; for
                // example [0,7,...] or [3,0,...] never reach the list.
                if(fileTypeID>0 && fileSubjectID>0){

                    sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    try {
                        start="";
                        // A successful parse is reformatted as date only, so a "yyyy-MM-dd
                        // HH:mm:ss" string loses its time part.
                        Date endDate = sdf.parse(fileTipText);
                        if (endDate != null) {
                            sdf2=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            start = sdf2.format(endDate);
                        }
                    } catch (ParseException e) {
                        Log.e("SelectUserDialog", "DateFormatError", e);
                        // On a parse failure start stays empty, so the raw index 5 string is kept
                        // as expireDate further down.
                        start="";
                    }

                    // Defaults are set first and then overwritten by the row values, so every
                    // field ends up taken from the row.
                    dialogConfig = new DialogConfig();
                    dialogConfig.negativeText = "";
                    dialogConfig.deviceId = "";
                    dialogConfig.expireDate = "";
                    dialogConfig.selected = false;

                    dialogConfig.deviceCount = 0;
                    dialogConfig.userId =fileSubjectID;
                    dialogConfig.bookId =fileVideoWidth;

                    dialogConfig.positiveText= fileName;
                    dialogConfig.title =fileSubjectCall;

                    if(TextUtils.isEmpty(start)){
                        dialogConfig.expireDate = fileTipText;
                    }else {
                        dialogConfig.expireDate = start;
                    }

                    dialogConfig.deviceCount = videoSize;
                    dialogConfig.deviceId = fileDuration;
                    dialogConfig.negativeText = fileSubjectName;

                    userList.add(dialogConfig);
                }
            }
        }

        if (userList.size() <=0) {
            TextView text=contentView.findViewById(R.id.tvTitle);
            // With no kept rows the title carries this message, and no list header, adapter or
            // item listener is set up.
            text.setText("您没有付费记录，无需重新登录。");
            hasUsers =false;
        }else {
            hasUsers =true;
        }

        if (hasUsers){
            ListView menu_list_content = contentView.findViewById(R.id.lvPayBook);
            View headerView = LayoutInflater.from(mainActivity).inflate(R.layout.item_paydata_head,null);
            // The header takes ListView position 0 and cannot be selected, so data rows start at
            // position 1 in click callbacks.
            menu_list_content.addHeaderView(headerView,null,false);
            adapter = new ScoreListAdapter(this,userList,0);
            menu_list_content.setAdapter(adapter);
            menu_list_content.setOnItemClickListener(new ItemClickListener(2, this));
        }
    }

    /**
     * 展示窗口
     */
    public void show() {
        if (dialog != null && dialog.getWindow() != null){
            dialog.getWindow().setContentView(contentView);
            double percentWidth = 0.9;
            double percentHeight = 0.6;
            // Both sizes are truncated to int. Width is 90% of MainApp.adInterval and height is
            // 60% of MainApp.debugEnabled, so 1080 and 1920 give 972 by 1152.
            int width = (int) (MainApp.adInterval*percentWidth);
            int height = (int) (MainApp.debugEnabled*percentHeight);
            dialog.getWindow().setLayout(width, height);
            // Not cancelable, so back presses do not close it; the cancel button closes it through
            // DismissClickListener2.
            dialog.setCancelable(false);
            dialog.getWindow().setDimAmount(0.7f);
            dialog.show();
        }
    }

}
