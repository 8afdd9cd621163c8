/*
 * Declares a marker interface with no members, so implementing it adds no behavior.
 */
package app.snackbar;

public interface SnackbarStub {
}
