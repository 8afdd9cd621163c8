/*
 * Bridges the platform's service binding to a LoginDialog. On connect it wraps the binder in an
 * OpenIdProxy stored in the owner's host field and wakes every thread waiting on the owner's tag;
 * on disconnect it clears host.
 */
package openid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import elnorix.LoginDialog;

import idservice.OpenIdProxy;

/**
 * Connection to the system OpenID service. Once bound, the service's binder becomes the owner's
 * host, and threads waiting on the owner's tag are woken.
 */
public final class OpenIdConnection implements ServiceConnection {
    public final LoginDialog owner;

    public OpenIdConnection(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // host is set before the notify, so a thread woken below already finds the proxy in place.
        owner.host = new OpenIdProxy(service);
        // notifyAll must be called while holding tag's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (owner.tag) {
            owner.tag.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Disconnecting wakes no waiters; callers that read host must expect it to become null.
        owner.host = null;
    }
}
