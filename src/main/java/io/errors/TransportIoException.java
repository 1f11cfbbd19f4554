package io.errors;

import java.io.IOException;

public class TransportIoException extends IOException {
    public TransportIoException(String str, Exception e) {
        super(str, e);
    }

    public TransportIoException(Throwable cause) {
        super(cause);
    }

}
