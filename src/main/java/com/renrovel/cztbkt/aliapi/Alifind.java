/*
 * Shows an account authorization screen and reacts to server replies delivered through onLetter.
 * onCreate wires the button to an AlipayAuthClickListener and builds a line whose bracketed part
 * carries a FinishSpan. onLetter parses the reply envelope as a JSON array and requires element 0
 * to be 0, then branches on the code in element 2. Code 43 hands the first string of the array at
 * element 4 to an ActionRunnable on a new thread. Code 93 opens a SelectUserDialog on the
 * registered MainActivity and closes this screen.
 */
package com.renrovel.cztbkt.aliapi;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.alipay.FinishSpan;
import alipay.ActionRunnable;
import app.pay.PayResultHandler;
import app.alipay.AlipayAuthClickListener;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.LetterCallback;
import com.renrovel.speech.utilitis.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;

import elnorix.SelectUserDialog;

public class Alifind extends AppCompatActivity implements LetterCallback {
    /**
     * Built in the constructor with the main thread's Looper and the value 1, so it exists before
     * any lifecycle method runs.
     */
    public final PayResultHandler handler;
    public Alifind() {
        handler=new PayResultHandler(this, Looper.getMainLooper(),1);
    }

    @Override
    public final void onLetter(ServerResponse response) {
        // TextUtils.isEmpty covers both a null and an empty envelope, and either one stops here
        // with a toast.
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
        // optInt returns -1 when element 0 is missing or not a number, so a reply like ["x"] is
        // handled the same as any non-zero status.
        if(jaMain.optInt(0,-1)!=0){
            Toast.makeText(this,"未找到您的付费信息，请确认您选择的课本是否正确。",Toast.LENGTH_LONG).show();
            return;
        }
        // A missing element 2 defaults to 0, which matches neither code, so such a reply is
        // dropped without any message.
        int callback=jaMain.optInt(2,0);
        if(callback==43){
            JSONArray info =jaMain.optJSONArray(4);
            String order = info.optString(0,"");
            Runnable payRunnable = new ActionRunnable(this,order,0);
            // The runnable runs on its own thread rather than the main thread, and nothing here
            // waits for it.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
            return;
        }
        if(callback==93){
            // The lookup key is the fully qualified class name. If no MainActivity is registered
            // under it, the dialog is skipped but this screen still finishes.
            MainActivity mainActivity=(MainActivity) MainApp.activities.get("com.renrovel.cztbkt.MainActivity");
            if(mainActivity!=null){
                SelectUserDialog diag=new SelectUserDialog(mainActivity,jaMain.optJSONArray(4));
                diag.show();
            }
            finish();
        }
    }

    @Override
    public final void onDone() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alifind);
        Button btFind=findViewById(R.id.btFind);
        btFind.setText("支付宝帐号授权");
        btFind.setOnClickListener(new AlipayAuthClickListener(this));
        TextView tvPrivatePolicy=this.findViewById(R.id.tvPrivatePolicy);
        tvPrivatePolicy.getPaint().setAntiAlias(true);
        SpannableString sp=new SpannableString("不同意跳转到支付宝授权（点此返回）");
        // Offsets 12 to 16, with the end exclusive, cover the four characters inside the
        // full-width brackets, so only that part is italic and carries the FinishSpan. Changing
        // the text means recounting them.
        sp.setSpan(new StyleSpan(Typeface.ITALIC),12,16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new FinishSpan(this),12,16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivatePolicy.setText(sp);
        // LinkMovementMethod is what routes taps to clickable spans in a TextView, and the
        // transparent highlight keeps the tapped range from being painted.
        tvPrivatePolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivatePolicy.setHighlightColor(getResources().getColor(android.R.color.transparent));
        TextView tvBottom=this.findViewById(R.id.tvBottom);
        tvBottom.setText(getString(R.string.app_name));
        Drawable img = getResources().getDrawable(R.drawable.logo_bar);
        // setCompoundDrawables draws nothing unless bounds are set. The 36 is in pixels, not dp,
        // so the icon's visible size varies with screen density.
        img.setBounds(0, 0, 36, 36);
        tvBottom.setCompoundDrawables(img, null, null, null);
    }
}
