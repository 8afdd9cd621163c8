/*
 * Client side of the device id binder interface. It sends the interface token with transaction
 * code 1 and reads back a string. remote must be set before any call.
 */
package deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceIdServiceProxy implements IDeviceIdService {
    public IBinder remote;

    public final String getDeviceId() throws RemoteException {
        // One parcel carries the request and the other receives the reply; both are recycled in
        // finally, even when the call throws.
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
            // Flag 0 makes this a two-way call that blocks until the reply parcel is filled.
            this.remote.transact(1, obtain, obtain2, 0);
            // Rethrows any exception the remote side wrote into the reply before the string is
            // read.
            obtain2.readException();
            return obtain2.readString();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
