package app.bluetooth.errors;

/**
 * The phone's Bluetooth cannot take a key connection now.
 */
public final class BluetoothException extends Exception {
    public BluetoothException(String message) {
        super(message);
    }
}
