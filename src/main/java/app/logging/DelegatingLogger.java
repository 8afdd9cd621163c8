/*
 * Forwards every logging call to a target chosen on each call: the delegate once one is set,
 * otherwise the shared no-op logger when discarding, otherwise a lazily built queue logger that
 * feeds the shared queue. Callers can keep the same instance while its target changes, since
 * equality and hashing depend only on the name.
 */
package app.logging;

import com.danikula.videocache.ProxyCacheException;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

import app.logging.api.Logger;
import app.logging.queue.LogRecord;
import app.logging.queue.QueueLogger;

/**
 * 代理{@link Logger}实现
 * 保持对同名{@link Logger}的引用不变
 */
public final class DelegatingLogger implements Logger {
    public final String name;
    public final LinkedBlockingQueue queue;
    public final boolean discardLogs;
    /**
     * Cached result of the reflection lookup, where null means the lookup has not run yet.
     */
    public Boolean logMethodAvailable;
    public Method logMethod;
    /**
     * Volatile so that a delegate set on one thread is seen by logging calls on other threads;
     * once set, it wins over both discarding and the fallback.
     */
    public volatile Logger delegate;
    public QueueLogger fallback;

    public DelegatingLogger(String name, LinkedBlockingQueue queue, boolean discardLogs) {
        this.name = name;
        this.queue = queue;
        this.discardLogs = discardLogs;
    }

    @Override
    public void trace(String msg) {
        getDelegate().trace(msg);
    }

    @Override
    public void verbose(String msg) {
        getDelegate().verbose(msg);
    }

    @Override
    public void debug(String msg) {
        getDelegate().debug(msg);
    }

    @Override
    public void info(String msg) {
        getDelegate().info(msg);
    }

    @Override
    public void warn(String msg) {
        getDelegate().warn(msg);
    }

    @Override
    public void error(String msg, Throwable t) {
        getDelegate().error(msg, t);
    }

    @Override
    public void error(ProxyCacheException e) {
        getDelegate().error(e);
    }

    @Override
    public void log(Date time, String msg) {
        getDelegate().log(time, msg);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final DelegatingLogger that = (DelegatingLogger) o;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Checks once whether the delegate's class has a public log(LogRecord) method and stores both
     * the Method and the answer; later calls return the cached answer even if the delegate has
     * changed.
     */
    public final boolean isLogMethodAvailable() {
        if (logMethodAvailable != null) return logMethodAvailable;
        try {
            logMethod = delegate.getClass().getMethod("log", LogRecord.class);
            logMethodAvailable = true;
        } catch (NoSuchMethodException e) {
            logMethodAvailable = false;
        }
        return logMethodAvailable;
    }

    public final Logger getDelegate() {
        if (delegate != null) return delegate;
        // Discarding applies only while no delegate is set.
        if (discardLogs) return NoOpLogger.INSTANCE;
        if (fallback == null) {
            // Until a real delegate is set, records go to the shared queue
            QueueLogger queueLogger = new QueueLogger();
            queueLogger.logger = this;
            queueLogger.queue = queue;
            fallback = queueLogger;
        }
        return fallback;
    }
}
