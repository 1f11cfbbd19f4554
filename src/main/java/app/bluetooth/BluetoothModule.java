package app.bluetooth;

import android.bluetooth.BluetoothAdapter;

import app.bluetooth.errors.BluetoothException;

/**
 * The phone's Bluetooth as the key service sees it: the adapter, and whether a key connection can
 * be opened now.
 */
public final class BluetoothModule {
    public final BluetoothAdapter adapter;
    public final BluetoothController controller;

    public BluetoothModule(BluetoothController controller) {
        this.controller = controller;
        this.adapter = controller.adapter;
    }

    /**
     * A key connection waits for the scan to be stopped.
     */
    public void checkReady() throws BluetoothException {
        if (!controller.isReady()) {
            throw new BluetoothException("Bluetooth is still scanning");
        }
    }
}
