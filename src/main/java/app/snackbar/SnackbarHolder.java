/*
 * Wraps one SnackbarManager reference so it can be held indirectly, for example weakly through
 * SnackbarRef.
 */
package app.snackbar;

public final class SnackbarHolder {
    public final SnackbarManager manager;

    public SnackbarHolder(SnackbarManager snackbarManager) {
        this.manager = snackbarManager;
    }
}
