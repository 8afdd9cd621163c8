/*
 * Opens the advert's link when it is tapped, unless ads are disabled for the whole app. Setting
 * needReloadBook first makes the countdown task skip its book load once the countdown ends. Link
 * type 0 opens the URL in a browser, but only if some activity can resolve it. Type 2 opens the
 * market page for the package name stored in link. Any other type only sets the flag.
 */
package app.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.application.MainApp;

import java.util.List;

import app.model.ProgressRecord;

public final class AdvertLinkClickListener implements View.OnClickListener {
    public final Advert advert;

    public AdvertLinkClickListener(Advert ac) {
        advert = ac;
    }

    @Override
    public void onClick(View view) {
        if (MainApp.adDisabled)
            return;

        Advert ac = advert;
        ac.needReloadBook = true;
        ProgressRecord pr = ac.advert;

        // 0 opens the link in a browser, 2 opens the package in the app market
        switch (pr.linkType) {
            case 0:
                Uri uri = Uri.parse(pr.link);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // Checking for a resolver first keeps startActivity from failing on a device with
                // no browser. An empty list shows a toast and leaves the flag set.
                List resolved = MainApp.instance.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolved.isEmpty()) {
                    Toast.makeText(ac, "您的系统没有可用浏览器。", Toast.LENGTH_SHORT).show();
                    return;
                }
                ac.startActivity(intent);
                break;
            case 2:
                // There is no resolver check here, so a missing market app shows up as an
                // exception from startActivity, which the catch below handles.
                try {
                    Uri uri2 = Uri.parse("market://details?id=" + ac.advert.link);
                    Intent intent2 = new Intent("android.intent.action.VIEW", uri2);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ac.startActivity(intent2);
                    return;
                } catch (Exception e) {
                    Toast.makeText(ac, "您的手机没有安装Android应用市场。", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }
            default:
                break;
        }
    }
}
