/*
 * Starts a payment request for the configured book when the buy button is tapped. If the app
 * config already marks the book unlocked, it shows a short toast and sends nothing.
 */
package com.renrovel.bookshop.columns;

import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;

import java.util.HashMap;

public final class PurchaseClickListener implements View.OnClickListener {
    public final goBuy screen;

    public PurchaseClickListener(goBuy buyScreen) {
        this.screen = buyScreen;
    }

    @Override
    public void onClick(View view) {
        if (MainApp.adConfig.unlocked) {
            Toast.makeText(this.screen.mainActivity, "本用户已经购买此书，请勿重复购买。", 0).show();
            return;
        }
        ApiRequestTask apiRequestTask = new ApiRequestTask(this.screen.mainActivity);
        String funcId = String.valueOf(6);
        // The sale price is the screen's originalPrice as a string. The book id comes from the
        // shared app config, and the device id and system info are sent with it.
        String salePrice = String.valueOf(this.screen.originalPrice);
        HashMap hashMap = new HashMap();
        hashMap.put("funcid", funcId);
        hashMap.put("marketid", "E");
        hashMap.put("bookid", String.valueOf(MainApp.adConfig.bookId));
        hashMap.put("saleprice", salePrice);
        hashMap.put("deviceid", MainApp.getDeviceUuid());
        hashMap.put("mobileinfo", AppUtils.getSystemInfoString());
        apiRequestTask.addCommonParams(hashMap);
        apiRequestTask.url = "https://backend.example/v3/WXpay/wxreqpay";
        apiRequestTask.requestMode = 1;
        // The request runs on the shared cached thread pool, and this handler does not read its
        // result.
        apiRequestTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
    }
}
