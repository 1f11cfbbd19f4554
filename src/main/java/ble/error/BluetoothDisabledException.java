/*
 * ConnectionException with the fixed message "BT disabled" and no other state.
 */
package ble.error;

public final class BluetoothDisabledException extends ConnectionException {
    public BluetoothDisabledException() {
        super("BT disabled");
    }

}
