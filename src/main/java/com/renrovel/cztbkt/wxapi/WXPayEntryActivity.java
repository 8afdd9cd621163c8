/*
 * Receives WeChat pay results and decides when the screen leaves. onCreate and onNewIntent pass
 * the intent to the SDK, which calls onResp. A paid result starts a server query whose reply
 * arrives in onLetter. Cancel and failure schedule a return through finishDelayed. lastClickTime
 * is shared with PayRetryClickListener, which decides whether a tap returns at once.
 */
package com.renrovel.cztbkt.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.LetterCallback;
import com.renrovel.speech.utilitis.ServerResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;

import runnables.DelayedAction;
import tasks.PayResultTask;

/**
 * WeChat's pay callback. A paid result (errCode 0) is confirmed with the server (funcid 9, the order
 * stored as MainApp.settings.tradeNo); cancel and failure return at once. The status line doubles as
 * the return button (PayRetryClickListener).
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler, LetterCallback {
    /** errCode of the last pay response; BaseResp.ErrCode.ERR_OK (0) is paid. */
    public static int resultCode = -1;
    public IWXAPI wxApi;
    public TextView statusText;
    /**
     * Time of the last scheduled return; a failed confirmation moves it back 3000 ms so a tap
     * returns at once.
     */
    public long lastClickTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpayentry);
        statusText = findViewById(R.id.tvPayStatus);
        statusText.setText("正在支付，请稍候......");
        statusText.setOnClickListener(new PayRetryClickListener(this));
        // The second argument of createWXAPI is the app id registered with WeChat.
        wxApi = WXAPIFactory.createWXAPI(this, MainApp.extraInfo);
        // handleIntent decodes the launch intent and calls back onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest callback.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public final void onReq(BaseReq req) {
    }

    @Override
    public final void onResp(BaseResp resp) {
        // Responses other than payment results are ignored.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        resultCode = resp.errCode;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // WeChat's word alone does not unlock anything: the server is asked about the order.
            statusText.setText("正在确认支付，请稍候......");
            // The tag 9 becomes the funcid, and onLetter checks the reply against it; the query
            // reads MainApp.settings.tradeNo.
            new ApiRequestTask(this).queryWxPay(String.valueOf(9));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            statusText.setText("支付取消，正在返回。如未能返回请点击。");
            // Cancel and failure leave after one second; a tap earlier goes through
            // PayRetryClickListener.
            finishDelayed(1000);
        } else {
            statusText.setText("支付失败，正在返回。如未能返回请点击。");
            finishDelayed(1000);
        }
    }

    /**
     * The confirmation reply: [code, message, 9, ?, [result, rating flag, rating text, rating
     * title]]. Only "SUCCESS" counts as paid.
     */
    @Override
    public final void onLetter(ServerResponse response) {
        // A network failure arrives with an empty envelope, so this also covers lost connections;
        // the status text then keeps saying it is confirming.
        if (TextUtils.isEmpty(response.envelope)) {
            Toast.makeText(this, "服务器数据为空。", Toast.LENGTH_LONG).show();
            return;
        }
        JSONArray main;
        try {
            main = new JSONArray(response.envelope);
        } catch (JSONException e) {
            Toast.makeText(this, "解析数据错误。", Toast.LENGTH_LONG).show();
            return;
        }
        // A non-zero server code shows the server's message and waits for a tap instead of
        // leaving.
        if (main.optInt(0, -1) != 0) {
            Toast.makeText(this, main.optString(1, ""), Toast.LENGTH_LONG).show();
            statusText.setText("支付出现问题，请稍后再试，点击返回。");
            lastClickTime = System.currentTimeMillis() - 3000;
            return;
        }
        // Guards against a reply to some other request.
        if (main.optInt(2, 0) != 9) {
            Toast.makeText(this, "服务器获取数据错误。", Toast.LENGTH_LONG).show();
            return;
        }
        JSONArray info = main.optJSONArray(4);
        // A missing info array reads as "", which goes to the problem branch below.
        String result = info == null ? "" : info.optString(0, "");
        if (result.equals("SUCCESS")) {
            statusText.setText("支付成功，正在返回。如未能返回请点击。");
            int rate = info.optInt(1, 0);
            String message = info.optString(2, "");
            String title = info.optString(3, "");
            // PayResultTask is used only when the rating flag is 1 and both texts are non-empty;
            // otherwise the screen simply leaves after one second.
            if (rate == 1 && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
                new PayResultTask(this, message, title, new DownloadCallback(30, this)).execute();
            } else {
                finishDelayed(1000);
            }
        } else {
            // Any result other than "SUCCESS" waits for a tap instead of leaving.
            statusText.setText("支付出现问题，请稍后再试，点击返回。");
            lastClickTime = System.currentTimeMillis() - 3000;
        }
    }

    @Override
    public final void onDone() {
    }

    /**
     * Leaves the screen after ms milliseconds. Call on the main thread.
     */
    public final void finishDelayed(int ms) {
        // A Handler built with no arguments binds to the calling thread's looper, which is why
        // this must run on the main thread.
        new Handler().postDelayed(new DelayedAction(8, this), ms);
        // Recording now lets PayRetryClickListener measure the time since the return was
        // scheduled.
        lastClickTime = System.currentTimeMillis();
    }
}
