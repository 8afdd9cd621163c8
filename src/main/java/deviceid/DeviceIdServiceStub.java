/*
 * Turns a raw IBinder into an IDeviceIdService. A local object in the same process is returned as
 * is, and a remote binder is wrapped in a DeviceIdServiceProxy.
 */
package deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class DeviceIdServiceStub extends Binder implements IDeviceIdService {
    public static IDeviceIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Must use the same descriptor that the proxy writes as its interface token, or the local
        // lookup and the remote call disagree.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
        if (queryLocalInterface != null && (queryLocalInterface instanceof IDeviceIdService)) {
            return (IDeviceIdService) queryLocalInterface;
        }
        DeviceIdServiceProxy deviceIdServiceProxy = new DeviceIdServiceProxy();
        deviceIdServiceProxy.remote = binder;
        return deviceIdServiceProxy;
    }
}
