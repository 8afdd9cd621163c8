/*
 * On click, builds and shows an AlertDialog whose content is the inflated dialog_input layout. The
 * confirm button gets an InputDialogConfirmListener holding both that view and an ActionDispatcher
 * made with code 14 and this listener. Cancel has no listener, so it only closes the dialog.
 */
package app.settings.listeners;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.settings.sysInfo;
import com.renrovel.speech.utilitis.InputDialogConfirmListener;

import app.dispatch.ActionDispatcher;

public final class InputDialogClickListener implements View.OnClickListener {

    public final sysInfo info;

    public InputDialogClickListener(sysInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = info.getActivity();
        // Created before the dialog so the confirm listener can carry it; it references this
        // listener and, through info, the settings screen.
        ActionDispatcher dispatcher = new ActionDispatcher(14, this);
        // 创建 AlertDialog.Builder 对象
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // 获取布局填充器
        LayoutInflater inflater = LayoutInflater.from(activity);
        // 加载自定义布局
        View dialogView = inflater.inflate(R.layout.dialog_input, null);
        // 设置对话框的布局和按钮
        builder.setView(dialogView)
                .setPositiveButton("确定", new InputDialogConfirmListener(dialogView, dispatcher))
                .setNegativeButton("取消", null);

        // 创建并显示对话框
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
