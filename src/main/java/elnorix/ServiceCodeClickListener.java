/*
 * Toggles the service code on the contact screen, using the text view's tag as state. Tag 0 sends
 * a request for a new service code with device and app details. Any other tag masks the code as
 * six asterisks and resets the tag to 0.
 */
package elnorix;

import android.os.Build;
import android.view.View;

import app.util.PayUtils;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.login.ContactUs;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * 点击监听器，用于请求或隐藏服务代码。
 */
public final class ServiceCodeClickListener implements View.OnClickListener {
    public final ContactUs contactUs;

    public ServiceCodeClickListener(ContactUs contactUs) {
        this.contactUs = contactUs;
    }

    @Override
    public void onClick(View v) {
        ContactUs activity = this.contactUs;
        // The tag must already hold an Integer; null or another type makes this cast or unboxing
        // throw.
        int visibility = (Integer) activity.serviceCodeText.getTag();
        if (visibility == 0) {
            ApiRequestTask task = new ApiRequestTask(activity.mainActivity);
            String funcId = String.valueOf(68);
            // The map starts with funcid 68 and marketid E; book id, SDK level, system info and
            // device id are added before the common parameters.
            HashMap<String, String> params = PayUtils.singletonMapPair("funcid", funcId, "marketid", "E");
            String bookId = String.valueOf(MainApp.adConfig.bookId);
            params.put("bookid", bookId);
            params.put("versdk", String.valueOf(Build.VERSION.SDK_INT));
            params.put("mobileinfo", AppUtils.getSystemInfoString());
            params.put("deviceid", MainApp.getDeviceUuid());
            // nextInt(899999) yields 0 to 899998, so the code is always six digits, 100000 to
            // 999998; e.g. 23456 becomes 123456.
            String randomCode = String.valueOf(new SecureRandom().nextInt(899999) + 100000);
            params.put("servcode", randomCode);
            params.put("innerversion", "10201900");
            task.addCommonParams(params);
            task.requestMode = 1;
            task.url = "https://api.service.example/v3/Serve/servicecode";
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
        } else {
            String hiddenServeCode = "******";
            activity.serviceCodeText.setText(hiddenServeCode);
            activity.serviceCodeText.setTag(0);
            activity.serviceCodeArrow.setImageResource(R.drawable.ic_arrow_down);
        }
    }
}
