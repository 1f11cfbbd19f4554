package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import btleconfig.BtleConfig;
import app.ble.GattTimeouts;
import bluetooth.BluetoothAdapterWrapper;
import inject.Dependencies;
import support.Connection;
import scanner.Scanner;
import app.scan.ble.LocationPermissionScanner;
import time.Clock;
import app.ui.overlay.Controller;
import app.ui.overlay.ScanListener;
import app.util.PhyConfig;

import ble.error.ConnectionException;
import ble.gatt.GattConnection;

import bluetooth.BluetoothStateMonitor;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Adapter wrapper that forwards scanning to the location permission scanner and builds GATT
 * connections from the shared dependencies.
 */
public final class BluetoothController implements BluetoothAdapterWrapper, Controller
{
    public final Scanner scanner;
    public final Dependencies deps;

    public final AtomicReference<GattTimeouts> timeouts;
    public final BluetoothAdapter adapter;

    public BluetoothController(BluetoothAdapter adapter, PhyConfig phyConfig, LocationPermissionScanner scanner, Dependencies deps, BluetoothStateMonitor monitor)
    {
        super();
        GattTimeouts defaultTimeouts = new GattTimeouts();

        // copy of the default timeouts
        GattTimeouts timeouts = new GattTimeouts();
        timeouts.connectTimeoutMillis = defaultTimeouts.connectTimeoutMillis;
        timeouts.discoveryTimeoutMillis = defaultTimeouts.discoveryTimeoutMillis;
        timeouts.readTimeoutMillis = defaultTimeouts.readTimeoutMillis;
        timeouts.refreshCache = defaultTimeouts.refreshCache;

        // Connections read the timeouts through this reference when they are created. The copy of
        // the defaults is the starting value.
        this.timeouts = new AtomicReference<GattTimeouts>(timeouts);
        this.adapter = adapter;
        this.scanner = scanner;
        this.deps = deps;
    }

    @Override
    public final BluetoothAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public final boolean isEnabled(){
        boolean enabled = false;
        try {
            enabled = adapter.isEnabled();
        } catch (SecurityException se){
            // without permission the adapter counts as disabled
        }
        return enabled;
    }

    @Override
    public final boolean isReady(){
        return scanner.isReady();
    }

    @Override
    public final boolean tryStartScan(){
        // Passes itself so the scanner works against this wrapper.
        return scanner.tryStartScan(this);
    }

    @Override
    public final boolean isScanning(){
        return scanner.isScanning();
    }

    @Override
    public final void startScan(ScanListener listener) throws ConnectionException
    {
        scanner.startScan(this, listener);
    }

    @Override
    public final synchronized GattConnection createConnection(BtleConfig config){
        // Each call builds a new connection using the timeouts current at that moment. deps must
        // hold a Context, Clock and Connection, or the casts throw ClassCastException.
        return new GattConnection(config, timeouts.get(), adapter, (Context) deps.context, (Clock) deps.clock, (Connection) deps.connection);
    }

    @Override
    public final boolean stopScan() {
        return scanner.stopScan();
    }
}
