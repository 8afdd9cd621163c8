/*
 * On a click, sends an asynchronous request for the Alipay authorization record. The Alifind
 * activity owns the request task, and the request carries only the function id plus the task's
 * common parameters.
 */
package app.alipay;

import android.view.View;

import com.renrovel.cztbkt.aliapi.Alifind;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.HashMap;

/**
 * 点击事件监听器，用于查询支付宝授权信息。
 */
public final class AlipayAuthClickListener implements View.OnClickListener {
    public final Alifind activity;

    public AlipayAuthClickListener(Alifind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApiRequestTask task = new ApiRequestTask(activity);
        // Function id 43 picks the server operation and is sent as the string "43" in the funcid
        // parameter.
        String funcId = String.valueOf(43);
        HashMap<String, String> params = new HashMap<>();
        params.put("funcid", funcId);
        task.addCommonParams(params);
        task.requestMode = 1;
        task.url = "https://api.service.example/v3/ALIpay/findaliauth";
        task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
    }
}
