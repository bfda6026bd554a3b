package app.net.core.backoff;

/**
 * Implementations turn an attempt count into a delay in milliseconds.
 */
public interface Backoff {

    /**
     * Generate a interval time duration once called.
     * The duration represent a sleep time after an pre-event.
     * The unit is millisecond.
     *
     * @param attemptCount Used to control the step growth of time interval.
     * @return The millisecond that define how long to sleep.
     */
    long delayFor(int attemptCount);
}
