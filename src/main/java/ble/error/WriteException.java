/*
 * IOException for failed characteristic writes, wrapping another IOException, an interruption
 * while awaiting the write result, or a plain message.
 */
package ble.error;

import java.io.IOException;

public final class WriteException extends IOException {
    public WriteException(IOException e) {
        super(e);
    }

    public WriteException(InterruptedException e) {
        super("interrupted while waiting for writeCharacteristic() result", e);
    }

    public WriteException(String msg) {
        super(msg);
    }
}
