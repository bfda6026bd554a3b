/*
 * Doubles a starting delay on each attempt and caps it at a maximum. Both bounds must be positive,
 * or the constructor throws. For example, with initial 100 ms and max 5000 ms, attempt 0 gives
 * 100, attempt 3 gives 800, and attempt 6 gives 5000 instead of 6400.
 */
package app.net.core.backoff;

public final class ExponentialBackoff implements Backoff {

    private final long initialDurationMillis;
    private final long maxDurationMillis;

    public ExponentialBackoff(long initialDurationMillis, long maxDurationMillis) {
        this.initialDurationMillis = initialDurationMillis;
        this.maxDurationMillis = maxDurationMillis;
        if (!(initialDurationMillis > 0)){
            String message = "initialDurationMillis, " + initialDurationMillis  + ", must be positive";
            throw new IllegalArgumentException(message);
        }
        if (!(maxDurationMillis > 0)) {
            String message = "maxDurationMillis, " + maxDurationMillis  + ", must be positive";
            throw new IllegalArgumentException(message);
        }
    }

    @Override
    public long delayFor(int attemptCount) {
        // The power is computed in double and then truncated to long after the cap is applied.
        return (long) Math.min(maxDurationMillis,
                initialDurationMillis * Math.pow(2, attemptCount));
    }
}
