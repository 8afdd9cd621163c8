/*
 * Shows WeChat and Alipay payment QR codes for a sale price and keeps the user on the screen until
 * a payment is confirmed. onCreate sends two requests, funcid 47 and 48, on the shared cached
 * thread pool, and onPaymentResult draws each returned code. onPaymentResult also handles the
 * confirmation replies with status 9 and 12, which set paid and then either start a PayResultTask
 * or schedule a TaskRunnable. While paid is false, onBackPressed shows a confirmation dialog
 * instead of leaving. backCount, reset in onResume, decides whether that dialog can be dismissed.
 */
package com.renrovel.cztbkt.qcode;

import app.util.PayUtils;

import tasks.PayResultTask;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.video.TaskRunnable;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.InfoDialog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

import payment.BackClickListener;
import payment.BackClickListener2;
import payment.AudioTag;

public class Qcodepay extends BaseActivity {
    /**
     * Set to true by a successful status 9 or 12 reply. Until then, onBackPressed never calls the
     * superclass.
     */
    public boolean paid = false;
    /**
     * Counts back presses since the last onResume. It decides whether the exit dialog can be
     * cancelled.
     */
    public int backCount = 0;
    /**
     * Taken from index 2 of the status 47 and 48 replies, and stored whether or not the code image
     * is drawn.
     */
    public String wxPayUrl;
    public String aliPayUrl;

    public ImageView wxCodeImage;
    public ImageView aliCodeImage;
    public Button wxCompleteButton;
    public Button aliCompleteButton;
    public TextView wxCodeText;
    public TextView aliCodeText;

    public static final int defaultCode = 0;

    /**
     * Posts a TaskRunnable with code 17 after delay milliseconds. The no-argument Handler binds to
     * the calling thread's Looper, so this must be called from a thread that has one, such as the
     * UI thread.
     */
    public void scheduleCallback(int delay) {
        Handler handler = new Handler();
        handler.postDelayed(new TaskRunnable(17, this), delay);
    }

    @Override
    public void onBackPressed() {
        // Example: the first back press makes backCount 1, so the dialog ignores the back key and
        // outside taps. The second makes it 2, and that dialog can be dismissed. Each further
        // press opens a new dialog until paid is true.
        if (!paid) {
            backCount += 1;
            InfoDialog infoDialog = new InfoDialog(this, "支付尚未确认，仍然退出吗？", "退出确认", 6, new AudioTag(this, 2));
            // The OK button gets the selector_button_disabled background after the dialog is
            // constructed.
            infoDialog.okButton.setBackgroundResource(R.drawable.selector_button_disabled);
            infoDialog.show();
            if (backCount < 2) {
                Dialog dialog = infoDialog.dialog;
                //禁止点击屏幕边框的关闭按钮，禁止点击系统返回键
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launchAllowed is false, the method returns before setContentView, so none of the
        // view fields are assigned.
        if (!launchAllowed) {
            return;
        }
        setContentView(R.layout.activity_qcodepay);

        // saleprice comes from the launching intent and is sent unchanged in both requests. A
        // missing extra gives null.
        String salePrice = getIntent().getStringExtra("saleprice");

        //请求微信付款码
        ApiRequestTask wxTask = new ApiRequestTask(this);
        // The two requests carry the same parameters and differ only in funcid (47 or 48) and
        // endpoint. Each funcid equals the status that onPaymentResult handles for its reply.
        HashMap wxParams = PayUtils.singletonMap("funcid", String.valueOf(47));
        PayUtils.putResultEntries(MainApp.adConfig.bookId, wxParams, "bookid", "marketid", "E");
        wxParams.put("saleprice", salePrice);
        wxParams.put("deviceid", MainApp.getDeviceUuid());
        wxParams.put("mobileinfo", AppUtils.getSystemInfoString());
        wxTask.addCommonParams(wxParams);
        wxTask.requestMode = 1;
        wxTask.url = "https://app.example/v3/WXpay/getpaycode";
        String[] args = new String[0];
        ExecutorService executor = ApiRequestTask.cachedThreadPool;
        // Both tasks are submitted one after the other on the same executor, so their replies may
        // arrive in either order.
        wxTask.executeOnExecutor(executor, args);

        //请求支付宝付款码
        ApiRequestTask aliTask = new ApiRequestTask(this);
        HashMap aliParams = PayUtils.singletonMap("funcid", String.valueOf(48));
        PayUtils.putResultEntries(MainApp.adConfig.bookId, aliParams, "bookid", "marketid", "E");
        aliParams.put("saleprice", salePrice);
        aliParams.put("deviceid", MainApp.getDeviceUuid());
        aliParams.put("mobileinfo", AppUtils.getSystemInfoString());
        aliTask.addCommonParams(aliParams);
        aliTask.requestMode = 1;
        aliTask.url = "https://app.example/v3/ALIpay/getpaycode";
        aliTask.executeOnExecutor(executor, new String[0]);

        wxCodeImage = findViewById(R.id.ivWXCode);
        aliCodeImage = findViewById(R.id.ivALICode);
        wxCompleteButton = findViewById(R.id.btWXComplete);
        aliCompleteButton = findViewById(R.id.btAliComplete);

        wxCodeText = findViewById(R.id.tvWXCode);
        aliCodeText = findViewById(R.id.tvALICode);

        wxCompleteButton.setText("完成支付后请点击确认");
        wxCompleteButton.setOnClickListener(new BackClickListener(this));

        aliCompleteButton.setText("完成支付后请点击确认");
        aliCompleteButton.setOnClickListener(new BackClickListener2(this));

        // The images stay invisible, and the text keeps the generating message, until a reply
        // arrives with result 0 and remark success.
        wxCodeImage.setVisibility(View.INVISIBLE);
        aliCodeImage.setVisibility(View.INVISIBLE);

        wxCodeText.setText("正在生成付款码");
        aliCodeText.setText("正在生成付款码");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen restarts the back-press count, so the next back press again
        // gets a dialog that cannot be cancelled.
        backCount = 0;

        SharedPreferences pref;
        pref = getSharedPreferences("WSCZYYTBKTFiles", MODE_PRIVATE);
        // A stored SHOULD_GO_ADVERT of 1 schedules the code 17 callback half a second after
        // resuming. A missing value or any other value does nothing.
        int needAdvert = pref.getInt("SHOULD_GO_ADVERT", 0);
        if (needAdvert == 1) {
            scheduleCallback(500);
        }
    }

    @Override
    public void onPaymentResult(int status, String info, JSONArray list, String changeTag) {
        // For status 47 and 48, index 0 is the result code, 1 the remark, 2 the pay URL and 3 the
        // text encoded into the QR image.
        if (status == 47) {
            int result = list.optInt(0, -1);
            String remark = list.optString(1, "");
            wxPayUrl = list.optString(2, "");
            String codeUrl = list.optString(3, "");

            // Only result 0 with a remark equal to success, ignoring case, draws the code.
            // Otherwise the image stays hidden and the loading text remains.
            if (result == 0 && remark.equalsIgnoreCase("success")) {
                // Draws a 400 by 400 QR in black on a transparent background, with the WeChat icon
                // in the centre. The Alipay branch is identical apart from its icon.
                Bitmap icon = AppUtils.drawableToBitmap(this, R.drawable.ic_wechatg, 400, 400, true);
                //生成二维码并在中心添加图标
                Bitmap bitmap = AppUtils.createQrCodeBitmap(codeUrl, 400, 400, "1", getResources().getColor(R.color.colorBlack), getResources().getColor(android.R.color.transparent), icon);
                wxCodeImage.setImageBitmap(bitmap);
                wxCodeImage.setVisibility(View.VISIBLE);
                wxCodeText.setText("微信扫码付款");
            }
        } else if (status == 48) {
            int result = list.optInt(0, -1);
            String remark = list.optString(1, "");
            aliPayUrl = list.optString(2, "");
            String codeUrl = list.optString(3, "");

            if (result == 0 && remark.equalsIgnoreCase("success")) {
                Bitmap icon = AppUtils.drawableToBitmap(this, R.drawable.ic_alig, 400, 400, true);
                //生成二维码并在中心添加图标
                Bitmap bitmap = AppUtils.createQrCodeBitmap(codeUrl, 400, 400, "1", getResources().getColor(R.color.colorBlack), getResources().getColor(android.R.color.transparent), icon);
                aliCodeImage.setImageBitmap(bitmap);
                aliCodeImage.setVisibility(View.VISIBLE);
                aliCodeText.setText("支付宝扫码付款");
            }
        } else if (status == 9) {
            // For status 9 and 12, index 0 is the trade state, 1 an advert flag, 2 booktype and 3
            // marketid.
            String res = list.optString(0, "");
            int advert = list.optInt(1, 0);
            String booktype = list.optString(2, "");
            String marketid = list.optString(3, "");

            // Only the exact upper-case SUCCESS counts here, while status 12 also accepts
            // TRADE_SUCCESS and TRADE_FINISHED.
            if (res.equals("SUCCESS")) {
                paid = true;
                wxCompleteButton.setText("支付成功，正在返回。如未能返回请点击。");
                // PayResultTask runs only when advert is 1 and both booktype and marketid are
                // non-empty. Otherwise the code 17 callback follows after one second. The AudioTag
                // argument is 0 here, 1 in the Alipay branch and 2 in the back dialog.
                if (advert == 1 && !TextUtils.isEmpty(booktype) && !TextUtils.isEmpty(marketid)) {
                    new PayResultTask(this, booktype, marketid, new AudioTag(this, 0)).execute();
                } else {
                    scheduleCallback(1000);
                }
            } else {
                // A failed state leaves paid false, so back presses keep asking for confirmation.
                wxCompleteButton.setText("支付出现问题，请稍后再试，点击返回。");
            }
        } else if (status == 12) {
            String res = list.optString(0, "");
            int advert = list.optInt(1, 0);
            String booktype = list.optString(2, "");
            String marketid = list.optString(3, "");

            // Any of three trade states marks the Alipay payment as paid, and the follow-up then
            // mirrors the WeChat branch.
            if (res.equals("TRADE_SUCCESS") || res.equals("TRADE_FINISHED") || res.equals("SUCCESS")) {
                paid = true;
                aliCompleteButton.setText("支付成功，正在返回。如未能返回请点击。");
                if (advert == 1 && !TextUtils.isEmpty(booktype) && !TextUtils.isEmpty(marketid)) {
                    new PayResultTask(this, booktype, marketid, new AudioTag(this, 1)).execute();
                } else {
                    scheduleCallback(1000);
                }
            } else {
                aliCompleteButton.setText("支付出现问题，请稍后再试，点击返回。");
            }
        }
    }
}
