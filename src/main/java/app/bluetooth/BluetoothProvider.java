package app.bluetooth;

import bluetooth.BluetoothAdapterWrapper;
import client.BluetoothClient;

/**
 * Hands out the controller given at construction; every getWrapper call returns that same
 * instance.
 */
public final class BluetoothProvider implements BluetoothClient {
    public final BluetoothAdapterWrapper context;

    public BluetoothProvider(BluetoothController bluetoothAdapterWrapper) {
        this.context = bluetoothAdapterWrapper;
    }

    @Override
    public final BluetoothAdapterWrapper getWrapper() {
        return this.context;
    }
}
