package com.renrovel.bookshop.columns;

import app.util.PayUtils;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.qcode.Qcodepay;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;

import java.util.HashMap;

/**
 * Pay buttons of goBuy. kind 0 is the code-pay button, which chooses its action by its current
 * label text, not by a stored flag; kind 1 is the Alipay button, which sends a payment request for
 * the current book.
 */
public final class BuyClickListener implements View.OnClickListener {

    public final goBuy buy;
    public final int kind;

    public BuyClickListener(goBuy buy) {
        this(buy, 0);
    }

    public BuyClickListener(goBuy buy, int kind) {
        this.buy = buy;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            requestAliPay();
            return;
        }
        goBuy b = buy;
        // Only an exact match of this label opens the scan-to-pay screen.
        if ("扫码支付".equals(b.codePayButton.getText().toString())) {
            Intent intent = new Intent(b.mainActivity, Qcodepay.class);
            // The price is passed as a string, so the receiver must read a string extra.
            intent.putExtra("saleprice", String.valueOf(b.originalPrice));
            b.startActivity(intent);
        } else {
            // Any other label sends the user to the store page instead.
            try {
                Uri uri = Uri.parse("market://details?id=com.renrovel.cztbkt");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                b.startActivity(it);
            } catch (Exception e) {
                Toast.makeText(b.mainActivity, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Kind 1: the Alipay order request (funcid 10); goBuy's case 10 starts the SDK payment.
     */
    private void requestAliPay() {
        goBuy target = buy;
        // An already purchased book stops here with a toast, so no second payment request is sent.
        if (MainApp.adConfig.unlocked) {
            Toast.makeText(target.mainActivity, "本用户已经购买此书，请勿重复购买。", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiRequestTask task = new ApiRequestTask(target.mainActivity);
        String funcid = String.valueOf(10);
        String saleprice = String.valueOf(target.originalPrice);
        HashMap<String, String> args = PayUtils.singletonMapPair("funcid", funcid, "marketid", "E");
        args.put("bookid", String.valueOf(MainApp.adConfig.bookId));
        args.put("saleprice", saleprice);
        args.put("deviceid", MainApp.getDeviceUuid());
        args.put("mobileinfo", AppUtils.getSystemInfoString());
        task.addCommonParams(args);
        task.requestMode = 1;
        task.url = "https://app.shop.example/v3/ALIpay/alireqpay";
        String[] params = new String[0];
        // Runs on ApiRequestTask.cachedThreadPool with no positional parameters. All request data
        // travels in args and url.
        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, params);
    }

}
