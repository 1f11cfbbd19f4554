package app.session.errors;

/**
 * Base of the handshake failures; each subclass passes its int, message and cause up.
 */
public class HandshakeException extends SessionException {
    public HandshakeException(int index, String message, Exception cause) {
        super("SHS: " + index + " - " + message, cause);
    }
}
