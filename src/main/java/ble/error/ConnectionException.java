/*
 * BleException subtype that BtleAdapter.connect and ProtocolManager wrap into their own
 * exceptions.
 */
package ble.error;

public class ConnectionException extends BleException {
    public ConnectionException(String msg) {
        super(msg);
    }
}
