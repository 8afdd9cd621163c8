/*
 * Marker binder interface that adds no methods to IInterface.
 */
package app.ipc;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {
}
