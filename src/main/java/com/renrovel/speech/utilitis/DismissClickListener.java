/*
 * Dialog button handler that reports a permission result and closes the activity's permission
 * dialog. It first passes an empty int array and its stored code to the pending callback, if one
 * is set, then dismisses.
 */
package com.renrovel.speech.utilitis;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final int code;

    public DismissClickListener(final BaseActivity activity, final int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final DataCallback callback = BaseActivity.pendingPermissionCallback;
        if (callback != null)
            callback.onData(new int[0], code);
        activity.permissionDialog.dismiss();
    }
}
