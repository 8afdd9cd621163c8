/*
 * Shows the outcome of a payment and then leads the user back. onCreate reads the "RESULT" string
 * extra: "9000" shows a waiting text and starts an ActionTimer, and anything else shows a failure
 * text and schedules a redirect. onLetter interprets the server's reply, where code 12 carries a
 * trade status. An accepted status either starts a PayResultTask or schedules a redirect, and any
 * other status shows a failure text. scheduleRedirect posts a DelayedAction for later and stamps
 * lastTickTime, onResume can schedule another one while a stored flag is set, and onDestroy
 * cancels the timer.
 */
package com.renrovel.cztbkt.aliapi;

import tasks.PayResultTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.alipay.ActionTimer;
import app.alipay.PayResultClickListener;

import payment.AudioTag;

import runnables.DelayedAction;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.LetterCallback;
import com.renrovel.speech.utilitis.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class Alipayresult extends AppCompatActivity implements LetterCallback {
    /**
     * Set to the current time whenever a redirect is scheduled, and to three seconds in the past
     * after a rejected trade status.
     */
    public long lastTickTime;
    public ActionTimer redirectTimer;
    public Button backButton;
    public final static int DEFAULT_STATE=0;

    @Override
    public final void onDone() {

    }

    @Override
    public final void onLetter(ServerResponse response) {
        if(TextUtils.isEmpty(response.envelope)){
            Toast.makeText(this,"服务器数据为空。",Toast.LENGTH_LONG).show();
            return;
        }
        JSONArray jaMain;
        try {
            jaMain = new JSONArray(response.envelope);
        } catch (JSONException e) {
            Toast.makeText(this,"解析数据错误。",Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        if(jaMain.optInt(0,-1)!=0){
            // On a non-zero status the server's own message at element 1 is shown, or an empty
            // toast when that element is absent.
            Toast.makeText(this,jaMain.optString(1,""),Toast.LENGTH_LONG).show();
            return;
        }
        int callback=jaMain.optInt(2,0);
        if(callback==12){
            JSONArray info =jaMain.optJSONArray(4);
            String trade_status = info.optString(0,"");
            int haotin = info.optInt(1,0);
            String scheme =info.optString(2,"");
            String toolbarTitle =info.optString(3,"");
            // Only these three exact strings count as success. A missing element 0 gives "" and
            // falls into the failure branch.
            if(trade_status.equals("TRADE_SUCCESS")||trade_status.equals("TRADE_FINISHED")||trade_status.equals("SUCCESS")){
                backButton.setText("支付成功，正在返回。如未能返回请点击。");
                // The task runs only when element 1 is exactly 1 and both strings are non-empty.
                // For example, ["TRADE_SUCCESS",1,"",""] skips the task and redirects after 1000
                // ms instead.
                if(haotin==1&&!TextUtils.isEmpty(scheme)&&!TextUtils.isEmpty(toolbarTitle)) {
                    PayResultTask asyncTask = new PayResultTask(this,scheme,toolbarTitle,new AudioTag(this,13));
                    asyncTask.execute();
                }else {
                    scheduleRedirect(1000);
                }
            }else {
                backButton.setText("支付出现问题，请稍后再试，点击返回。");
                lastTickTime=System.currentTimeMillis()-3000;
            }
            return;
        }
        // Reached for any reply with status 0 whose code is not 12.
        Toast.makeText(this,"服务器获取数据错误。",Toast.LENGTH_LONG).show();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipayresult);

        Button btClick=findViewById(R.id.ButtonBack);
        backButton=btClick;
        btClick.setOnClickListener(new PayResultClickListener(this));
        // Left null unless the status is "9000", so onDestroy cancels only a timer that was
        // actually started.
        redirectTimer = null;
        String resultStatus = getIntent().getStringExtra("RESULT");
        // TextUtils.equals accepts null, so a missing extra simply takes the failure branch.
        if (TextUtils.equals(resultStatus, "9000")) {
            btClick.setText("正在支付，请稍候......");
            redirectTimer = new ActionTimer(this);
            redirectTimer.start();
        } else {
            btClick.setText("支付失败，正在返回。如未能返回请点击。");
            scheduleRedirect(1000);
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (redirectTimer != null) {
            redirectTimer.cancel();
            redirectTimer = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This is the same preferences file MainApp loads its settings from. onResume runs after
        // onCreate and again on every return to the foreground, so while the flag stays 1 each
        // resume posts another redirect on top of any already scheduled.
        SharedPreferences mainSettings = getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        int nnext = mainSettings.getInt("SHOULD_GO_ADVERT",0);
        if(nnext==1){
            scheduleRedirect(500);
        }

    }
    public final void scheduleRedirect(int milli) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one; the main thread does.
        Handler handler1= new Handler();
        handler1.postDelayed(new DelayedAction(7,this), milli);
        lastTickTime=System.currentTimeMillis();
    }
}
