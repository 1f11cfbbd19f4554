package time;

/**
 * Expires once timeoutMillis have passed on the clock since startTime.
 */
public final class TimeoutReader {
    public final Clock clock;
    public final long timeoutMillis;
    public long startTime;

    public TimeoutReader(Clock clock, long timeoutMillis) {
        this.clock = clock;
        this.timeoutMillis = timeoutMillis;
        this.startTime = clock.now();
    }

    public boolean isExpired() {
        return clock.now() - startTime >= timeoutMillis;
    }
}
