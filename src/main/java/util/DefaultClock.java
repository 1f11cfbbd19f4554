package util;

import time.Clock;

/**
 * Wall-clock time, so timeouts run while the main looper is paused.
 */
public class DefaultClock implements Clock {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
