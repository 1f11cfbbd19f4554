package compat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

/**
 * GATT calls of API 26 and later.
 */
public final class GattCompat {

    private GattCompat() {
    }

    /**
     * An LE connection, not auto-connecting, with the preferred PHYs of phyMask.
     */
    public static BluetoothGatt connectGatt(BluetoothDevice device, Context context, BluetoothGattCallback callback, int phyMask) {
        return device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE, phyMask);
    }
}
