/*
 * Handles the two buttons of the owner's permission dialog for installing from unknown sources.
 * Mode 0 opens the system page for this package's unknown-source permission, started for a result
 * with request code 3, and any other mode shows a refusal toast. Both paths dismiss
 * owner.permissionDialog rather than the dialog passed in.
 */
package app.settings.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.renrovel.cztbkt.columns.settings.sysInfo;

public final class UnknownSourcesDialogListener implements DialogInterface.OnClickListener {
    public final sysInfo owner;
    public final int mode;

    public UnknownSourcesDialogListener(sysInfo owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // 跳转到设置界面
                Uri uri = Uri.parse("package:" + owner.mainActivity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                owner.startActivityForResult(intent, 3);
                owner.permissionDialog.dismiss();
                break;

            default:
                Toast.makeText(owner.mainActivity, "您拒绝了权限申请，无法下载更新。", Toast.LENGTH_SHORT).show();
                owner.permissionDialog.dismiss();
                break;
        }
    }
}
