/*
 * Marker type for the device id binder interface; it declares no methods.
 */
package deviceid;

import android.os.IInterface;

public interface IDeviceIdService extends IInterface {
}
