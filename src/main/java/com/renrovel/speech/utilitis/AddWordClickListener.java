/*
 * Button listener that hands the stored permission list and request code to the system permission
 * prompt. It then closes the activity's own permission dialog.
 */
package com.renrovel.speech.utilitis;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * The agree button of the in-app permission dialog: asks the system for the permissions, then
 * closes the dialog. DismissClickListener is its refusing twin.
 */
public final class AddWordClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final int code;
    /**
     * Passed to the system as given; the code comes back with the answer.
     */
    public final String[] permissions;

    public AddWordClickListener(final BaseActivity activity, final int code, final String[] permissions) {
        this.activity = activity;
        this.code = code;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The answer arrives later in the activity's onRequestPermissionsResult, with code as the
        // request code.
        ActivityCompat.requestPermissions(activity, permissions, code);
        // This dismisses activity.permissionDialog, not the dialog argument, so that field must
        // hold the dialog being shown.
        activity.permissionDialog.dismiss();
    }
}
