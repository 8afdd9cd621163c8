/*
 * Opens the URL stored in a clicked view's tag through the adapter's host screen when some
 * activity can view it, and otherwise shows a short toast.
 */
package com.renrovel.bookshop.columns;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.application.MainApp;

import java.util.List;

public final class AudioClickListener implements View.OnClickListener {

    public final MultiViewAdapter adapter;

    public AudioClickListener(MultiViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold the URL as a String, and adapter.host must be an AppMarket, since both
        // branches cast it.
        String url = (String) v.getTag();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = MainApp.instance.getPackageManager();
        List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The intent is started only when the MATCH_DEFAULT_ONLY query finds at least one
        // activity; an empty list leads to the toast instead.
        boolean isIntentSafe = appList.isEmpty();
        if (!isIntentSafe) {
            ((AppMarket) adapter.host).startActivity(intent);
        } else {
            Toast.makeText(((AppMarket) adapter.host).mainActivity, "您的系统没有可用浏览器。", Toast.LENGTH_SHORT).show();
        }
    }

}
