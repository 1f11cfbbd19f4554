package protocol;

import app.error.ErrorInfo;

/**
 * Base of the session and handshake failures of the key protocol.
 */
public class ProtocolBaseException extends Exception {
    public ProtocolBaseException() {
    }

    public ProtocolBaseException(String message) {
        super(message);
    }

    public ProtocolBaseException(String message, Exception cause) {
        super(message, cause);
    }

    public ProtocolBaseException(ErrorInfo info) {
        super(info);
    }
}
