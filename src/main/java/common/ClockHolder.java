package common;

import time.Clock;

/**
 * Carries the clock that readers time their waits with.
 */
public class ClockHolder {
    public final Clock clock;

    public ClockHolder(Clock clock) {
        this.clock = clock;
    }
}
