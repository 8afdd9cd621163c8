// Stand-in for the video cache library (com.danikula:videocache), which no registry serves.
package com.danikula.videocache;

/**
 * A failure while caching a URL.
 */
public class ProxyCacheException extends Exception {
    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
