/*
 * Logger that ignores every call, with one shared INSTANCE serving all callers that discard
 * output.
 */
package app.logging;

import com.danikula.videocache.ProxyCacheException;

import java.util.Date;

public final class NoOpLogger extends NamedLogger {

    private static final long serialVersionUID = -517220405410904473L;

    /**
     * Returned by DelegatingLogger when logs are discarded and no delegate is set.
     */
    public static final NoOpLogger INSTANCE = new NoOpLogger();

    @Override
    public void trace(String msg) {
    }

    @Override
    public void verbose(String msg) {
    }

    @Override
    public void debug(String msg) {
    }

    @Override
    public void info(String msg) {
    }

    @Override
    public void warn(String msg) {
    }

    @Override
    public void error(String msg, Throwable t) {
    }

    @Override
    public void error(ProxyCacheException e) {
    }

    @Override
    public void log(Date time, String msg) {
    }

    /**
     * Fixed name regardless of the inherited name field, so both toString and deserialization
     * resolve through "NOP".
     */
    @Override
    public final String getName() {
        return "NOP";
    }
}
