package scanner;

import app.ui.overlay.ScanListener;

import ble.error.ConnectionException;

import bluetooth.BluetoothAdapterWrapper;

/**
 * Scans for LE advertisements on an adapter and hands the results to one listener at a time.
 */
public interface Scanner {
    boolean isReady();

    boolean tryStartScan(BluetoothAdapterWrapper adapter);

    boolean isScanning();

    void startScan(BluetoothAdapterWrapper adapter, ScanListener listener) throws ConnectionException;

    boolean stopScan();
}
