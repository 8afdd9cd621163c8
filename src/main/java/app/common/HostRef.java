/*
 * Holds one host reference, fixed at construction.
 */
package app.common;

/**
 * Keeps the page or object that a listener acts on.
 */
public final class HostRef {
    public final Object host;

    public HostRef(Object host) {
        this.host = host;
    }
}
