/*
 * Click handler for the payment result screen. Once more than three seconds have passed since the
 * activity's recorded last click, it calls the activity's finishDelayed with 1000 if the status
 * text is one of three failure, cancel or error messages.
 */
package com.renrovel.cztbkt.wxapi;

import android.view.View;

public final class PayRetryClickListener implements View.OnClickListener{

    public final WXPayEntryActivity activity;

    public PayRetryClickListener(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final long clickTime = System.currentTimeMillis(), lastClickTime = activity.lastClickTime;
        // 3 * 1000 is 3000 ms. For example, with lastClickTime 1500, a click at 5000 gives 3500
        // and goes on, while a click at 4000 gives 2500 and is ignored.
        if (clickTime - lastClickTime > 3 * 1000) {
            WXPayEntryActivity activity = this.activity;
            final String statusText = activity.statusText.getText().toString();
            // The match is exact, so any other status text leaves the click with no effect.
            boolean b = statusText.equals("支付失败，正在返回。如未能返回请点击。") || statusText.equals("支付取消，正在返回。如未能返回请点击。") || statusText.equals("支付出现问题，请稍后再试，点击返回。");
            if (b)
                activity.finishDelayed(1000);
        }
    }
}
