/*
 * Callback with a single completion notification that carries no result data.
 */
package app.pay;

public interface PayListener {
    void onComplete();
}
