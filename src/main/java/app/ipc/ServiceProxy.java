/*
 * Exposes the assigned remote binder through asBinder, which gives null until remote is set.
 */
package app.ipc;

import android.os.IBinder;

public final class ServiceProxy implements ServiceInterface {

    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
