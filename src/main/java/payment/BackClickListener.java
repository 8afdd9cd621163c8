/*
 * Click handler for the WeChat confirm button. When the screen already knows the payment went
 * through, it schedules leaving after 1000 ms. Otherwise, if a trade number is held, it shows a
 * waiting text and starts the order query.
 */
package payment;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.qcode.Qcodepay;
import com.renrovel.speech.utilitis.ApiRequestTask;

/**
 * "完成支付后请点击确认" under the WeChat code: asks the server about the WeChat order (funcid 9);
 * after a confirmed payment it leaves the screen instead.
 */
public final class BackClickListener implements View.OnClickListener {
    public final Qcodepay activity;

    public BackClickListener(Qcodepay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A confirmed payment turns the button into a way out, and no further query is sent.
        if (activity.paid) {
            activity.scheduleCallback(1000);
            return;
        }
        // The trade number came with the payment code (reply 47, entry 2).
        if (activity.wxPayUrl == null || activity.wxPayUrl.length() == 0) {
            // With no trade number the click does nothing, and the button text stays as it was.
            return;
        }
        // This text stays on the button until the query's result changes it.
        activity.wxCompleteButton.setText("正在确认支付，请稍候……");
        // The query task receives only the funcid, so the trade number goes into shared settings
        // before it starts.
        MainApp.settings.tradeNo = activity.wxPayUrl;
        // The funcid is passed as the string "9".
        new ApiRequestTask(activity).queryWxPay(String.valueOf(9));
    }
}
