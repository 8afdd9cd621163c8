/*
 * Pairs a mutable type and active flag with a weak reference to a SnackbarHolder, so the ref alone
 * does not keep the holder or its manager alive.
 */
package app.snackbar;

import java.lang.ref.WeakReference;

public final class SnackbarRef {
    public boolean active;
    public final WeakReference holderRef;
    public int type;

    public SnackbarRef(int i, SnackbarHolder snackbarHolder) {
        this.holderRef = new WeakReference(snackbarHolder);
        this.type = i;
    }
}
