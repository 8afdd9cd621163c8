/*
 * Click handler for the Alipay confirm button. Once paid, it leaves the screen after 1000 ms.
 * Otherwise, when a trade number is held, it shows a waiting text and asks the server about the
 * Alipay order.
 */
package payment;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.qcode.Qcodepay;
import com.renrovel.speech.utilitis.ApiRequestTask;

/**
 * "完成支付后请点击确认" under the Alipay code: asks the server about the Alipay order (funcid 12);
 * after a confirmed payment it leaves the screen instead.
 */
public final class BackClickListener2 implements View.OnClickListener {
    public final Qcodepay activity;

    public BackClickListener2(Qcodepay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // After a confirmed payment a click only schedules the exit and sends no new query.
        if (activity.paid) {
            activity.scheduleCallback(1000);
            return;
        }
        // The trade number came with the payment code (reply 48, entry 2).
        if (activity.aliPayUrl == null || activity.aliPayUrl.length() == 0) {
            // A null or empty aliPayUrl means no trade number yet, so the click is ignored.
            return;
        }
        // This text tells the user a query is in flight until its result updates the button.
        activity.aliCompleteButton.setText("正在确认支付，请稍候……");
        // The trade number travels through shared settings, because queryAliPay receives only the
        // funcid.
        MainApp.settings.tradeNo = activity.aliPayUrl;
        // The funcid is sent as the string "12".
        new ApiRequestTask(activity).queryAliPay(String.valueOf(12));
    }
}
