/*
 * Sends the user from the permission dialog to the system settings page for this package, and
 * leaves the outcome to the activity's result handling.
 */
package app.shared.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.renrovel.cztbkt.AndroidOPermissionActivity;

/**
 * The "settings" button of the install-permission dialog: opens the system page that allows
 * installs from this app, answering to request code 3, and closes the dialog.
 */
public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final AndroidOPermissionActivity activity;

    public OpenSettingsListener(AndroidOPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package: URI makes the settings page open for this app rather than the general list.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), 3);
        // The dialog is dismissed after the intent starts, so it is already gone when the user
        // comes back.
        activity.permissionDialog.dismiss();
    }
}
