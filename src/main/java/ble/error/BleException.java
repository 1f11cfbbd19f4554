/*
 * Base checked IOException for the Bluetooth errors, carrying only a message.
 */
package ble.error;

import java.io.IOException;

public class BleException extends IOException {
    public BleException(String msg) {
        super(msg);
    }
}
