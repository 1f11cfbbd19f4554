/*
 * Bundles an Android context, the system BluetoothManager, a connection provider and a clock into
 * one immutable holder; it runs no logic and stores each argument unchecked, nulls included.
 */
package service;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import connection.ConnectionProvider;

import util.DefaultClock;

/**
 * What a BTLE server on the phone would be built from.
 */
public final class ServiceWrapper {
    public final Context context;
    public final BluetoothManager manager;
    public final ConnectionProvider connections;
    /**
     * DefaultClock reads System.currentTimeMillis.
     */
    public final DefaultClock clock;

    public ServiceWrapper(Context context, BluetoothManager manager, ConnectionProvider connections, DefaultClock clock) {
        this.context = context;
        this.manager = manager;
        this.connections = connections;
        this.clock = clock;
    }
}
