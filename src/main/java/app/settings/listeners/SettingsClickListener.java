/*
 * Routes clicks on the system settings rows by view id, playing the click sound first. Logout and
 * cache clearing each open an InfoDialog whose ActionDispatcher uses code 17 with this listener;
 * they differ only in text and the dialog's numeric type, 6 or 10. Exit calls MainApp.exitApp
 * directly, find-back-user requests app info with id 92, and the sound row navigates to the sound
 * settings screen.
 */
package app.settings.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.settings.sysInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.InfoDialog;

import app.dispatch.ActionDispatcher;

public final class SettingsClickListener implements View.OnClickListener {
    public final sysInfo owner;
    public SettingsClickListener(sysInfo info) {
        this.owner = info;
    }

    @Override
    public void onClick(View view) {
        sysInfo f = owner;
        int id = view.getId();
        f.mainActivity.playClickSound();
        if (id == R.id.llLogout) {
            new InfoDialog(f.mainActivity, "注销后，您将退出App，您将在本应用的所有个人登录信息、学习记录、购买记录将会被清除，但应用不会从您的手机中删除。下次登录时系统将会把您作为全新的用户。", "确定要注销吗？",
                    6, new ActionDispatcher(17, this)).show();
        } else if (id == R.id.llExit) {
            MainApp.exitApp();
        } else if (id == R.id.llClearCache) {
            new InfoDialog(f.mainActivity, "清除缓存后，再进行学习将重新下载资料，需要消耗一定的网络流量。", "确定要清除吗？",
                    10, new ActionDispatcher(17, this)).show();
        } else if (id == R.id.llFindBackUser) {
            new ApiRequestTask(f.mainActivity).fetchAppInfo(String.valueOf(92));
        } else if (id == R.id.llUpdate) { // 检查更新
            if (f.updateInfo == null) {
                // The positive button maps to mode 1, which requests the local APK download, and
                // the negative button maps to mode 0, the browser download, in
                // UpdateDialogClickListener. The choice appears only while the owner's updateInfo
                // is null.
                new AlertDialog.Builder(f.mainActivity)
                        .setTitle("更新App")
                        .setMessage("请选择安装包下载方式。")
                        .setPositiveButton("本地下载", new UpdateDialogClickListener(this, 1))
                        .setNegativeButton("浏览器下载", new UpdateDialogClickListener(this, 0))
                        .show();
            }
        } else if (id == R.id.llSoundSetting) {
            f.mainActivity.navController.navigate(R.id.id_SoundSetting);
        }
    }

}
