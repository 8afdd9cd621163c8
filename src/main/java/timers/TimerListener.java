/*
 * Interface for a counter of time that can be set back to any given value.
 */
package timers;

/**
 * Something that counts time and can be set back to a given value.
 */
public interface TimerListener {
    void reset(int value);
}
