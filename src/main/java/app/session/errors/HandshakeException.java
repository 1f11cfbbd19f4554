package app.session.errors;

/**
 * Base of the handshake failures; each subclass passes its int, message and cause up.
 */
public class HandshakeException extends SessionException {
    public HandshakeException(int i, String message, Exception cause) {
        super("SHS: " + i + " - " + message, cause);
    }
}
