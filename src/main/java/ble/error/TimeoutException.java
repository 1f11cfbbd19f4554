/*
 * DisconnectedException subtype, so handlers for disconnects or ConnectionException also catch
 * timeouts.
 */
package ble.error;

public final class TimeoutException extends DisconnectedException {
    public TimeoutException(String msg) {
        super(msg);
    }

}
