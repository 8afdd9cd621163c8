/*
 * Wraps an IBinder in one final field, so it can be passed around as a single typed value; it
 * holds no other state.
 */
package idservice;

import android.os.IBinder;

/**
 * The binder of the system OpenID service (com.heytap.openid.IOpenID); LoginDialog.getOpenId
 * transacts with it directly.
 */
public final class OpenIdProxy {
    public final IBinder remote;

    public OpenIdProxy(IBinder remote) {
        this.remote = remote;
    }
}
