/*
 * Abstract Binder base for ServiceInterface, with a transaction code constant of zero.
 */
package app.ipc;

import android.os.Binder;

public abstract class ServiceStub extends Binder implements ServiceInterface {
    public static final int FIRST_TRANSACTION = 0;
}
