/*
 * Hands out one DelegatingLogger per name, creating it on the first request and caching it, and
 * every logger it creates shares the factory's queue.
 */
package app.logging;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import app.logging.api.Logger;
import app.logging.api.LoggerFactory;

public final class DefaultLoggerFactory implements LoggerFactory {

    public final HashMap loggers = new HashMap();
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    /**
     * Read only when a logger is created, so changing it later leaves existing loggers as they
     * were.
     */
    public boolean discardLogs = false;

    @Override
    public synchronized Logger getLogger(String name) {
        DelegatingLogger logger = (DelegatingLogger) loggers.get(name);
        if (logger == null) {
            logger = new DelegatingLogger(name, queue, discardLogs);
            loggers.put(name, logger);
        }
        return logger;
    }
}
