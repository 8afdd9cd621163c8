/*
 * Named base whose toString joins the class name and logger name, for example
 * app.logging.NoOpLogger(NOP).
 */
package app.logging;

public abstract class NamedLogger extends BaseLogger {

    private static final long serialVersionUID = 9044267456635152283L;

    @Override
    public final String toString() {
        return getClass().getName() + "(" + getName() + ")";
    }
}
