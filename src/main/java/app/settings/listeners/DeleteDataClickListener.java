/*
 * Shows a delete-confirmation dialog on click, handing it an ActionDispatcher built with code 15
 * and this listener, whose owner field exposes the settings screen.
 */
package app.settings.listeners;

import android.view.View;

import com.renrovel.cztbkt.columns.settings.sysInfo;
import com.renrovel.speech.utilitis.InfoDialog;

import app.dispatch.ActionDispatcher;

public final class DeleteDataClickListener implements View.OnClickListener {

    public final sysInfo owner;

    public DeleteDataClickListener(sysInfo info) {
        this.owner = info;
    }

    @Override
    public void onClick(View v) {
        new InfoDialog(owner.getContext(), "将删除您所有个人信息，确定要清空吗？",
                "删除提示", 13, new ActionDispatcher(15, this)).show();
    }

}
