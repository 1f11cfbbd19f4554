package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import btleconfig.BtleConfig;
import app.ble.ScanSettings2;
import bluetooth.BluetoothAdapterWrapper;
import settings.SessionSettings;
import inject.Dependencies;
import support.Connection;
import scanner.Scanner;
import app.scan.ble.LocationPermissionScanner;
import time.Clock;
import app.ui.overlay.Controller;
import app.ui.overlay.ScanListener;
import app.util.UriListUtils;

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
    public final Scanner delegate;
    public final Dependencies deps;

    public final AtomicReference<ScanSettings2> settings;
    public final BluetoothAdapter adapter;

    public BluetoothController(BluetoothAdapter adapter, UriListUtils callback, LocationPermissionScanner scanner, Dependencies deps, BluetoothStateMonitor monitorx)
    {
        super();
        new SessionSettings(1);
        ScanSettings2 defaultSettings = new ScanSettings2();

        // copy of the default settings
        ScanSettings2 settings = new ScanSettings2();
        settings.connectTimeoutMillis = defaultSettings.connectTimeoutMillis;
        settings.scanTimeoutMillis = defaultSettings.scanTimeoutMillis;
        settings.readTimeoutMillis = defaultSettings.readTimeoutMillis;
        settings.autoReconnect = defaultSettings.autoReconnect;

        // Connections read the settings through this reference when they are created. The copy of
        // the defaults is the starting value.
        this.settings = new AtomicReference<ScanSettings2>(settings);
        this.adapter = adapter;
        this.delegate = scanner;
        this.deps = deps;
    }

    @Override
    public final BluetoothAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public final boolean isEnabled(){
        boolean en = false;
        try {
            en = adapter.isEnabled();
        } catch (SecurityException se){
            // without permission the adapter counts as disabled
        }
        return en;
    }

    @Override
    public final boolean isReady(){
        return delegate.isReady();
    }

    @Override
    public final boolean tryStartScan(){
        // Passes itself so the scanner works against this wrapper.
        return delegate.tryStartScan(this);
    }

    @Override
    public final boolean isScanning(){
        return delegate.isScanning();
    }

    @Override
    public final void startScan(ScanListener l) throws ConnectionException
    {
        delegate.startScan(this, l);
    }

    @Override
    public final synchronized GattConnection createConnection(BtleConfig dev){
        // Each call builds a new connection using the settings current at that moment. deps must
        // hold a Context, Clock and Connection, or the casts throw ClassCastException.
        return new GattConnection(dev, settings.get(), adapter, (Context) deps.context, (Clock) deps.clock, (Connection) deps.connection);
    }

    // The same scan and connection calls under the names that app.ui.overlay.Controller gives them.

    @Override
    public final boolean isConnected() {
        return isScanning();
    }

    @Override
    public final boolean isPaused() {
        return delegate.stopScan();
    }

    @Override
    public final boolean isBusy() {
        return tryStartScan();
    }

    @Override
    public final void handleEvent(ScanListener listener) throws ConnectionException {
        startScan(listener);
    }

    @Override
    public final GattConnection buildOverlay(BtleConfig config) {
        return createConnection(config);
    }
}
