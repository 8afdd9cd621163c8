/*
 * Empty interface that declares no methods for implementers.
 */
package app.webbridge;

public interface BridgeCallback {}
