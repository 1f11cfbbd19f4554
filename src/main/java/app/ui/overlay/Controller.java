package app.ui.overlay;

import ble.error.ConnectionException;

import ble.gatt.GattConnection;

import btleconfig.BtleConfig;

/**
 * The Bluetooth scan and key connections as the key search polls them. startScan may fail with a
 * BLE ConnectionException.
 */
public interface Controller {
    boolean isScanning();

    boolean stopScan() throws ConnectionException;

    GattConnection createConnection(BtleConfig config) throws ConnectionException;

    void startScan(ScanListener listener) throws ConnectionException;

    boolean tryStartScan();

    boolean isEnabled();
}
