/*
 * Delivers one JSON result to a JavaScript callback by passing a javascript: URL to the target's
 * method. The target is held weakly, so if it has been collected the call is dropped. The sent
 * flag allows at most one delivery per instance.
 */
package app.webbridge;

import android.text.TextUtils;

import com.alipay.sdk.m.c0.e;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class JsCallbackInvoker {
    public boolean sent = false;
    public final String callbackId;
    public final String label;
    public final WeakReference<e> callbackRef;

    public JsCallbackInvoker(e webView, String label, String callbackId) {
        callbackRef = new WeakReference<>(webView);
        this.label = label;
        this.callbackId = callbackId;
    }

    public final void invokeCallback(JSONObject object) {
        if (sent)
            return;

        e target = (e) (callbackRef != null ? callbackRef.get() : null);
        if (target == null)
            return;

        // The flag is set only when a live target exists, so calls made while the target is gone
        // leave it unset.
        sent = true;
        String callbackId = this.callbackId;
        // Single quotes are removed, not escaped, because both values go inside single-quoted
        // literals. For example, it's becomes its.
        String safeId = (TextUtils.isEmpty(callbackId) ? "" : callbackId.replace("\'", ""));
        String json = object.toString();
        String safeJson = (TextUtils.isEmpty(json) ? "" : json.replace("\'", ""));
        target.LLIL1l("javascript:window.AlipayJSBridge.callBackFromNativeFunc('" + safeId + "','" + safeJson + "');");
    }
}
