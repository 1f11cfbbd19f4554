package bluetooth;

import android.bluetooth.BluetoothAdapter;

import app.ui.overlay.ScanListener;

import ble.error.ConnectionException;
import ble.gatt.GattConnection;

import btleconfig.BtleConfig;

/**
 * The Bluetooth adapter as the scanners and the key connections use it.
 */
public interface BluetoothAdapterWrapper {
    BluetoothAdapter getAdapter();

    boolean isEnabled();

    boolean isReady();

    boolean tryStartScan();

    boolean isScanning();

    void startScan(ScanListener listener) throws ConnectionException;

    GattConnection createConnection(BtleConfig config);
}
