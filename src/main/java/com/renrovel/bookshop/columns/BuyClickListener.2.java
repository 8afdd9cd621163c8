package com.renrovel.bookshop.columns;

import app.util.PayUtils;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;

import java.util.HashMap;

/**
 * Sends a payment request for the current book when clicked.
 */
public final class BuyClickListener implements View.OnClickListener {

    public final goBuy target;

    public BuyClickListener(goBuy goBuy) {
        target = goBuy;
    }

    @Override
    public void onClick(View v) {
        // An already purchased book stops here with a toast, so no second payment request is sent.
        if (MainApp.adConfig.unlocked) {
            Toast.makeText(target.context, "本用户已经购买此书，请勿重复购买。", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiRequestTask task = new ApiRequestTask(target.context);
        String funcid = String.valueOf(10);
        String saleprice = String.valueOf(target.originalPrice);
        HashMap<String, String> args = PayUtils.singletonMapPair("funcid", funcid, "marketid", "E");
        args.put("bookid", String.valueOf(MainApp.adConfig.bookId));
        args.put("saleprice", saleprice);
        args.put("deviceid", MainApp.getDeviceUuid());
        args.put("mobileinfo", AppUtils.getSystemInfoString());
        task.addCommonParams(args);
        task.mode = 1;
        task.url = "https://app.shop.example/v3/ALIpay/alireqpay";
        String[] params = new String[0];
        // Runs on ApiRequestTask.EXECUTOR with no positional parameters. All request data travels in args
        // and url.
        task.executeOnExecutor(ApiRequestTask.EXECUTOR, params);
    }

}
