package client;

import bluetooth.BluetoothAdapterWrapper;

/**
 * The Bluetooth LE stack of the phone.
 */
public interface BluetoothClient {
    BluetoothAdapterWrapper getWrapper();
}
