/*
 * Exposes a BluetoothController as this client's adapter wrapper; getWrapper returns the same
 * instance that was passed to the constructor.
 */
package app.bluetooth;

import bluetooth.BluetoothAdapterWrapper;
import client.BluetoothClient;

public final class BluetoothProvider implements BluetoothClient {
    public final BluetoothAdapterWrapper controller;

    public BluetoothProvider(BluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public final BluetoothAdapterWrapper getWrapper() {
        return this.controller;
    }
}
