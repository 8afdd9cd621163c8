/*
 * Serializable logger base that keeps only a name and, on deserialization, swaps itself for the
 * registry's logger of that name.
 */
package app.logging;

import java.io.Serializable;

import app.logging.api.Logger;
import app.logging.api.LoggerRegistry;

public abstract class BaseLogger implements Logger, Serializable {

    private static final long serialVersionUID = 7535258609338176893L;
    public String name;

    public Object readResolve() {
        return LoggerRegistry.forName(getName());
    }

    public String getName() {
        return name;
    }
}
