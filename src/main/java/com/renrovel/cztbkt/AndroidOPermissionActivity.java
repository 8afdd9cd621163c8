/*
 * Asks for the install-packages permission on Android O and later, then either resumes a pending
 * update install or shuts the app down. onCreate requests the permission with request code 2, and
 * below API 26 it simply finishes. A grant passes the static pendingCallback's outer activity and
 * captured value to SplashActivity.installUpdate, and a denial shows a dialog offering settings or
 * cancel. A later activity result with request code 3 and RESULT_OK installs; any other result
 * shows a toast and exits the app. pendingCallback is cleared in onDestroy.
 */
package com.renrovel.cztbkt;

import app.shared.common.CancelListener;
import app.shared.common.OpenSettingsListener;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class AndroidOPermissionActivity extends AppCompatActivity {
    public AlertDialog permissionDialog;

    /**
     * Empty marker type; both result handlers cast it to
     * SplashActivity.UpdateHandler.InstallCallback to reach its fields.
     */
    public interface PermissionCallback {
    }

    /**
     * Static, so it is shared across instances; when it is null both result handlers skip the
     * install, toast and exit.
     */
    public static PermissionCallback pendingCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, or any other request code, takes the else branch, so with a callback
        // pending it ends in a toast and exit.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (pendingCallback != null) {
                SplashActivity.installUpdate(((SplashActivity.UpdateHandler.InstallCallback) pendingCallback).outer.splashActivity, ((SplashActivity.UpdateHandler.InstallCallback) pendingCallback).captured);
            }
        } else {
            if (pendingCallback != null) {
                Toast.makeText(((SplashActivity.UpdateHandler.InstallCallback) pendingCallback).outer.splashActivity, "授权失败，无法使用应用。", Toast.LENGTH_SHORT).show();
                MainApp.exitApp();
            }
        }
        // Runs whether or not a callback was pending.
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // An empty grantResults array counts as a denial and shows the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingCallback != null) {
                    SplashActivity.installUpdate(((SplashActivity.UpdateHandler.InstallCallback) pendingCallback).outer.splashActivity, ((SplashActivity.UpdateHandler.InstallCallback) pendingCallback).captured);
                    // Finishes only when a callback exists; otherwise the activity stays open.
                    finish();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                builder.setMessage("为了正常升级APP，请点击设置按钮，允许安装未知来源应用，本功能仅限用于本APP版本更新。");
                builder.setPositiveButton("设置", new OpenSettingsListener(this));
                builder.setNegativeButton("取消", new CancelListener(this));
                permissionDialog = builder.create();
                permissionDialog.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Code 2 matches the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 2);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pendingCallback = null;
    }
}
