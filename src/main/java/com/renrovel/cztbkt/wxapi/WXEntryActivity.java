/*
 * WeChat SDK entry activity. onCreate builds the static IWXAPI and the login UI, then passes the
 * launching intent to handleIntent, which calls back onReq or onResp. onResp checks that a
 * successful auth reply's state matches MainApp.settings.wxState. A FakeLogin state returns
 * RESULT_OK to the caller, and a ReLogin state sends the auth code through ApiRequestTask with
 * code 93. onLetter, the LetterCallback method, parses the server's JSON array reply and can open
 * SelectUserDialog on MainActivity. A refresh broadcast receiver lives from onResume to onPause.
 */
package com.renrovel.cztbkt.wxapi;

import com.renrovel.speech.utilitis.ServerResponse;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.LetterCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;

import elnorix.SelectUserDialog;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, LetterCallback {

    /**
     * Static so WeChatLoginClickListener can reach it; each onCreate replaces it, so the most
     * recently created activity's instance is the one used.
     */
    @SuppressLint("StaticFieldLeak")
    public static IWXAPI wxApi;
    public BroadcastReceiver receiver;
    public Button loginButton;

    @Override
    public final void onCreate(Bundle bundle){
        super.onCreate(bundle);

        // MainApp.extraInfo serves as the app id both here and in registerApp; true asks the SDK
        // to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, MainApp.extraInfo, true);
        api.registerApp(MainApp.extraInfo);
        wxApi = api;

        this.setContentView(R.layout.activity_wxentry);

        ViewGroup container = this.findViewById(R.id.container);
        // A share callback hides the whole login container, so no login UI shows while the share
        // result is handled.
        if(MainApp.settings.wxState.contains("Share"))
            container.setVisibility(View.GONE);
        else
            container.setVisibility(View.VISIBLE);
        loginButton = container.findViewById(R.id.btLogin);
        ImageView imageView = container.findViewById(R.id.ivWX);
        setTitle("登录");

        TextView tv = container.findViewById(R.id.tvPrivatePolicy);
        tv.getPaint().setAntiAlias(true);
        SpannableString text = new SpannableString("不同意跳转到微信授权（点此返回）");
        StyleSpan span = new StyleSpan(Typeface.ITALIC);
        // Offsets 11 to 15 (end exclusive) cover the four characters inside the full-width
        // parentheses, since the ten leading characters plus the opening parenthesis take indexes
        // 0 to 10.
        text.setSpan(span, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan returnSpan = new ReturnClickSpan(this);
        text.setSpan(returnSpan, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(text);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
        // highlight hides the pressed background.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(getResources().getColor(android.R.color.transparent));

        loginButton.setImeActionLabel("微信账号授权", EditorInfo.IME_ACTION_DONE);
        loginButton.setOnClickListener(new WeChatLoginClickListener(this));
        Drawable wx = getResources().getDrawable(R.drawable.ic_wechatw);
        // The icon is shifted 24 px to the right but stays dp36 wide and tall: left 24, right dp36
        // + 24, bottom dp36.
        wx.setBounds(24, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp36) + 24,
                getResources().getDimensionPixelSize(R.dimen.App_size_dp36));
        loginButton.setCompoundDrawables(wx, null, null, null);
        loginButton.setEnabled(true);
        loginButton.setText("微信账号授权");
        imageView.setVisibility(View.VISIBLE);


        TextView tvBottom = container.findViewById(R.id.tvBottom);
        tvBottom.setText(getString(R.string.app_name));
        Drawable logo = getResources().getDrawable(R.drawable.logo_bar);
        // Raw 36 px bounds, not scaled by screen density.
        logo.setBounds(0, 0, 36, 36);
        tvBottom.setCompoundDrawables(logo, null, null, null);

        // Exceptions are only logged, so the screen still opens when the intent carries nothing
        // the SDK can handle.
        try {
            Intent intent = this.getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public final void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the SDK handles it.
        this.setIntent(intent);
        wxApi.handleIntent(intent, this);
    }


    @Override
    public final void onPause() {
        super.onPause();
        // The null check and reset keep a second onPause from unregistering twice.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public final void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; only their type is read.
        req.getType();
     }

    @Override
    public final void onResp(BaseResp baseResp) {
        // Responses other than ERR_OK show no message. For share states they close the activity.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            final int type = baseResp.getType();
            // Type 1 is the SDK's SendAuth response, which the cast below relies on; type 2 is a
            // send-message response, used here for shares.
            if (type == 1) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                final String responseState = resp.state;
                final String authCode = resp.code;
                // The state must equal the wxState that WeChatLoginClickListener sent; any other
                // value shows the verification-failed toast.
                if(responseState.equals(MainApp.settings.wxState)){
                    if(responseState.contains("FakeLogin")){
                        Intent intent = new Intent();
                        intent.setClass(this, SplashActivity.class);
                        // The caller receives RESULT_OK with an intent naming SplashActivity.
                        this.setResult(RESULT_OK,intent);
                        this.finish();
                    }
                    else if(responseState.contains("ReLogin")){
                        // 93 is sent as a string with the auth code; onLetter takes the dialog
                        // path only when 93 comes back at index 2.
                        new ApiRequestTask(this).findWxPay(String.valueOf(93), authCode);
                    }
                }
                else{
                    Toast.makeText(this, "微信验证失败。", Toast.LENGTH_SHORT).show();
                }
            } else if (type == 2) {
                Toast.makeText(this, "微信分享成功。", Toast.LENGTH_SHORT).show();
                this.finish();
            }

        } else if (MainApp.settings.wxState.contains("Share")) {
            this.finish();
        }
    }


    @Override
    public final void onResume() {
        super.onResume();

        // A new receiver is made on each resume and paired with the unregister in onPause; on a
        // WeChat refresh broadcast it registers the app id again.
        receiver = new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, Intent intent) {
                wxApi.registerApp(MainApp.extraInfo);
            }
        };

        IntentFilter intentFilter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // From API 33 the receiver is registered as exported. Android 13 requires dynamic
        // receivers to declare whether they are exported.
        if (Build.VERSION.SDK_INT >= 33)  //Build.VERSION_CODES.TIRAMISU
            registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);   //API level >= 33 (Android 13)
        else
            registerReceiver(receiver,intentFilter);

    }

    @Override
    public final void onDone() {
    }

    @Override
    public final void onLetter(ServerResponse letter) {
        String data = letter.envelope;
        if(TextUtils.isEmpty(data)){
            Toast.makeText(this, "服务器数据为空。", Toast.LENGTH_LONG).show();
            return;
        }
        JSONArray dataArray;
        try {
            dataArray = new JSONArray(data);
        } catch (JSONException ex) {
            Toast.makeText(this, "解析数据错误。", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
            return;
        }
        // optInt falls back to -1, so a missing or non-numeric status goes to the default branch
        // along with any nonzero status.
        int statusCode = dataArray.optInt(0, -1);
        switch (statusCode) {
            case 0:
                // For example, a reply [0, x, 93, y, [...]] opens the dialog; a status of 0 with
                // any other value at index 2 shows the data-error toast.
                int extraCode = dataArray.optInt(2, 0);
                if(extraCode == 93) {
                    // The activity is looked up in MainApp.activities by class name; if it is
                    // absent, no dialog shows, but this activity still finishes.
                    MainActivity event = (MainActivity) MainApp.activities.get("com.renrovel.cztbkt.MainActivity");
                    if(event!=null)
                        new SelectUserDialog(event, dataArray.optJSONArray(4)).show();
                    this.finish();
                    break;
                }
                Toast.makeText(this, "服务器获取数据错误。", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, "未找到您的付费信息，请确认您选择的课本是否正确。", Toast.LENGTH_LONG).show();
                break;
        }

    }
}
