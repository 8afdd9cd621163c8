package com.renrovel.speech.utilitis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.SplashActivity;

import app.snackbar.MultiTaskHolder;

public final class MarketLinkListener implements View.OnClickListener {
	public final MultiTaskHolder holder;
	public MarketLinkListener(MultiTaskHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		MultiTaskHolder holder = this.holder;
		// holder.source must be a SplashActivity; it supplies both the launching context and the
		// package name used in the URI.
		Context context = (SplashActivity) holder.source;
		SplashActivity splashActivity = (SplashActivity) holder.source;
		String packageName = splashActivity.getPackageName();

		try {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// The toast tells the user that no Android app market is installed.
			Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
