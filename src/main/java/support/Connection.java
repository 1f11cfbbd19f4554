package support;

import common.ClockHolder;

import encoding.EncodingConfig;

import util.DefaultClock;

/**
 * Options shared by the connections: their encoding and the wall clock their waits use.
 */
public final class Connection extends ClockHolder {
    public final EncodingConfig encoding;

    public Connection(EncodingConfig encoding) {
        super(new DefaultClock());
        this.encoding = encoding;
    }
}
