/*
 * IOException that always carries a cause, with either its own message or the one derived from the
 * cause.
 */
package io.errors;

import java.io.IOException;

public class TransportIoException extends IOException {
    public TransportIoException(String message, Exception e) {
        super(message, e);
    }

    public TransportIoException(Throwable cause) {
        super(cause);
    }

}
