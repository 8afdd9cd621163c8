/*
 * Acts on the update-method dialog built by SettingsClickListener. Mode 0 builds a signed query
 * for the download endpoint and opens the resulting URL in a browser if some activity can view it.
 * Any other mode asks the main activity for a download permission with request code 4, passing an
 * ActionDispatcher made with code 16 and this listener. Both modes dismiss the dialog.
 */
package app.settings.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;

import app.dispatch.ActionDispatcher;
import app.util.PayUtils;

import java.util.HashMap;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SettingsClickListener owner;

    public UpdateDialogClickListener(SettingsClickListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Browser Download
                String nonce = AppUtils.generateRandomString(6);
                // The map starts with innerversion and appid, and every other parameter is added
                // before buildSignedQuery runs, since its result is what gets appended to the URL.
                HashMap<String, String> queryParams = PayUtils.singletonMapPair("innerversion", "10201900", "appid", "YOUR_APP_ID");
                queryParams.put("userid", String.valueOf(MainApp.settings.userId));
                queryParams.put("appversion", MainApp.appId);
                queryParams.put("api", "3");
                // Seconds since the epoch, cast to int; for example, 1,700,000,000,123 ms becomes
                // 1700000000.
                queryParams.put("time", String.valueOf((int)(System.currentTimeMillis() / 1000)));
                queryParams.put("funcid", String.valueOf(97));
                queryParams.put("nonce", nonce);
                String sign = "";
                try {
                    sign = AppUtils.buildSignedQuery(queryParams, 1);
                } catch (Exception e){
                    e.printStackTrace();
                }
                String url = ApiRequestTask.serverUrl("https://api.example/v3/Ufiles/downloadmax" + sign);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Checking for a resolving activity first keeps startActivity from throwing
                // ActivityNotFoundException when no browser is installed.
                boolean hasGoodResolver = !MainApp.instance.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
                if (hasGoodResolver) {
                    // owner.owner is the settings screen held by the SettingsClickListener that
                    // created this listener.
                    owner.owner.startActivity(intent);
                } else {
                    Toast.makeText(owner.owner.mainActivity, "您的系统没有可用浏览器。", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                break;
            default:
                // APK Download
                owner.owner.mainActivity.requestPermissionsWithRationale(4, new ActionDispatcher(16, this), "android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
                dialog.dismiss();
                break;
        }
    }
}
