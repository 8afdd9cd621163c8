/*
 * Immutable pair of booleans, set once in the constructor.
 */
package app.webbridge;

public final class FlagPair {
    public final boolean primary;
    public final boolean secondary;

    public FlagPair(boolean primary, boolean secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
