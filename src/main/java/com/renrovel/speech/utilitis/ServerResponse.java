/*
 * Holds an envelope string and a body string, either both empty or both supplied by the caller.
 * parseBody turns the body into a JSONObject. It returns null for a null or empty body, and also
 * when parsing fails, after logging the exception.
 */
package com.renrovel.speech.utilitis;

import android.text.TextUtils;

import II1LLIl.PayLogger;

import org.json.JSONObject;

public final class ServerResponse {
    // 1 when built from an envelope and a body, 0 for the empty form
    public final int variant;
    public String envelope;
    public String body;

    public ServerResponse() {
        variant = 0;
        envelope = "";
        body = "";
    }

    public ServerResponse(String envelope, String body) {
        variant = 1;
        this.envelope = envelope;
        this.body = body;
    }

    public JSONObject parseBody() {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            PayLogger.logException(e);
        }
        return null;
    }

    /**
     * Both branches only delegate to Object.finalize; variant makes no difference here.
     */
    @Override
    public void finalize() throws Throwable {
        switch (variant) {
            case 0:
                super.finalize();
                return;
            default:
                super.finalize();
                return;
        }
    }

    @Override
    public String toString() {
        // Because variant is final, the empty form always falls back to Object.toString, even if
        // envelope or body are assigned later.
        switch (variant) {
            case 1:
                return "<Letter envelop=" + envelope + " body=" + body + ">";
            default:
                return super.toString();
        }
    }
}
