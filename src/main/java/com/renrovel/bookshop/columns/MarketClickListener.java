package com.renrovel.bookshop.columns;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public final class MarketClickListener implements View.OnClickListener {
    public final MultiViewAdapter holder;

    public MarketClickListener(MultiViewAdapter holder) {

        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a String, and this cast runs before the try block.
        String packageName = (String) view.getTag();
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppMarket context = (AppMarket) holder.host;
            context.startActivity(intent);
        } catch (Exception e) {
            AppMarket fragment = (AppMarket) holder.host;
            Toast.makeText(fragment.mainActivity, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
