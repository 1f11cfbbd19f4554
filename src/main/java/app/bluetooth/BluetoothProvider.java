package app.bluetooth;

import app.bluetooth.api.AdapterProvider;
import app.bluetooth.api.BluetoothAdapterWrapper;

/**
 * Hands out the controller given at construction; every getWrapper call returns that same
 * instance.
 */
public final class BluetoothProvider implements AdapterProvider {
    public final BluetoothAdapterWrapper context;

    public BluetoothProvider(BluetoothController bluetoothAdapterWrapper) {
        this.context = bluetoothAdapterWrapper;
    }

    @Override
    public final BluetoothAdapterWrapper getWrapper() {
        return this.context;
    }
}
