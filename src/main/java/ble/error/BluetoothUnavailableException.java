/*
 * BleException with a caller-given message; catch blocks for ConnectionException don't see it.
 */
package ble.error;

public final class BluetoothUnavailableException extends BleException {
    public BluetoothUnavailableException(String msg) {
        super(msg);
    }

}
