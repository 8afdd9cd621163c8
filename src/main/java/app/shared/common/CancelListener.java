/*
 * Handles the negative button of the install-permission dialog: it shows a short toast saying
 * authorization failed, closes the activity's dialog and exits the app.
 */
package app.shared.common;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renrovel.cztbkt.AndroidOPermissionActivity;
import com.renrovel.cztbkt.application.MainApp;

/**
 * The "cancel" button of the install-permission dialog: without the permission the update cannot
 * be installed, so the app ends.
 */
public final class CancelListener implements DialogInterface.OnClickListener {
    public final AndroidOPermissionActivity activity;

    public CancelListener(AndroidOPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, "授权失败，无法使用应用。", Toast.LENGTH_SHORT).show();
        // permissionDialog must already be set on the activity, or this dismiss throws
        // NullPointerException before exitApp runs.
        activity.permissionDialog.dismiss();
        MainApp.exitApp();
    }
}
