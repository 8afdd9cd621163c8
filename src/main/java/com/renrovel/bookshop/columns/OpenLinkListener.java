/*
 * Handles a click on a home entry built from a ProgressRecord, acting only when ads are not
 * disabled and the settings' log count has reached the "LogTimes" threshold, or no threshold is
 * stored. Link type 0 treats the link as a URI and opens it in an activity that can view it, after
 * asking the package manager whether any exists. A link of three characters or fewer is ignored by
 * both branches.
 */
package com.renrovel.bookshop.columns;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

import java.util.List;

import app.model.ProgressRecord;

public final class OpenLinkListener implements View.OnClickListener {

    public final HomeFragment fragment;
    public final ProgressRecord record;

    public OpenLinkListener(HomeFragment fragment, ProgressRecord record) {
        this.fragment = fragment;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        String logTimes = (String) MainApp.settings.values.get("LogTimes");
        // LogTimes is stored as a string and a null entry removes the gate; with "3", a logCount
        // of 2 skips the click and 3 lets it through, while a non-numeric value makes parseInt
        // throw NumberFormatException.
        boolean process = !MainApp.adDisabled
                && (logTimes == null || MainApp.settings.logCount >= Integer.parseInt(logTimes));
        if (process) {
            ProgressRecord r = record;
            HomeFragment f = fragment;
            if (r.linkType == 0) {
                // Requiring more than three characters keeps an empty or very short link from ever
                // being parsed into an intent.
                if (r.link.length() > 3) {
                    Uri uri = Uri.parse(r.link);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents, so
                    // the startActivity call below has a handler; an empty list shows the
                    // no-browser toast instead.
                    List<ResolveInfo> found = MainApp.instance.getPackageManager()
                            .queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
                    if (!found.isEmpty()) {
                        f.startActivity(it);
                        return;
                    }
                    Toast.makeText(f.mainActivity, "您的系统没有可用浏览器。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A type 0 record with a short link returns here without any feedback.
                return;
            }
            // For link type 1 the link field holds a package name for the app market screen. Other types
            // do nothing.
            if (r.linkType == 1 && r.link.length() > 3) {
                Bundle arguments = new Bundle();
                arguments.putString("packagename", r.link);
                f.mainActivity.navController.navigate(R.id.id_AppMarket, arguments);
            }
        }
    }
}
