/*
 * ConnectionException for a lost link, with TimeoutException built on it.
 */
package ble.error;

public class DisconnectedException extends ConnectionException {
    public DisconnectedException(String msg) {
        super(msg);
    }

}
