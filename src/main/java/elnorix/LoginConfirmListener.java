/*
 * Handles the confirm button of the user-selection dialog. If no user record exists or none is
 * chosen, it shows a toast and stops. Otherwise it stores the chosen user ID and book locally and
 * posts a request to the server on the cached thread pool. The selection dialog is closed at the
 * end of every path, failure included.
 */
package elnorix;

import app.util.PayUtils;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.HashMap;

import app.model.BookSession;

public final class LoginConfirmListener implements View.OnClickListener {
    public final SelectUserDialog selectDialog;

    public LoginConfirmListener(SelectUserDialog selectDialog) {
        this.selectDialog = selectDialog;
    }

    @Override
    public void onClick(View v) {
        if (!selectDialog.hasUsers || selectDialog.selectedUser == null) {
            Toast.makeText(selectDialog.activity, "您没有选择付费记录，登录失败。", Toast.LENGTH_LONG).show();
        } else {
            // The save and the request happen only while MainActivity is registered in
            // MainApp.activities; without it, the tap only closes the dialog.
            MainActivity host = (MainActivity) MainApp.activities.get("com.renrovel.cztbkt.MainActivity");
            if (host != null) {
                MainApp.settings.saveUserId(selectDialog.activity, selectDialog.selectedUser.userId);
                BookSession.saveCurrentBook(selectDialog.activity, selectDialog.selectedUser.bookId);
                // The user ID and book are stored before the request starts, so they stay saved
                // even if the request fails.
                ApiRequestTask task = new ApiRequestTask(new ServerResponseHandler(0, this));
                String funcId = String.valueOf(151);
                String itemsLayout = selectDialog.selectedUser.negativeText;
                HashMap map = PayUtils.singletonMap("funcid", funcId);
                map.put("deviceid", MainApp.getDeviceUuid());
                task.addCommonParams(map);
                task.requestMode = 1;
                task.url = "https://app.example/v3/Serve/saveuserinfo";
                task.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
            }
        }
        if (selectDialog.dialog.isShowing()) {
            selectDialog.dialog.dismiss();
        }
    }
}
