/*
 * Handles taps on the pay result screen's back button. It schedules a redirect one second later
 * only when the button shows one of the two failure messages.
 */
package app.alipay;

import android.view.View;

import com.renrovel.cztbkt.aliapi.Alipayresult;

/**
 * 点击监听器，用于处理支付结果界面的返回按钮点击。
 */
public final class PayResultClickListener implements View.OnClickListener {
    public final Alipayresult result;

    public PayResultClickListener(Alipayresult result) {
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Taps do nothing until more than 3000 ms have passed since result.lastTickTime; e.g.
        // lastTickTime 10000 and now 12500 gives 2500, so the tap is ignored.
        if (now - result.lastTickTime > 3000) {
            String txt = result.backButton.getText().toString();
            if (txt.equals("支付失败，正在返回。如未能返回请点击。")
                    || txt.equals("支付出现问题，请稍后再试，点击返回。")) {
                result.scheduleRedirect(1000);
            }
        }
    }
}
