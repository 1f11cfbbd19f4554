package inject;

import android.content.Context;

import support.Connection;

import util.DefaultClock;

/**
 * What the Bluetooth components share: the context, the clock and the connection options.
 */
public final class Dependencies {
    public final Object context;
    public final Object clock;
    public final Object connection;

    public Dependencies(Context context, DefaultClock clock, Connection connection) {
        this.context = context;
        this.clock = clock;
        this.connection = connection;
    }
}
