package app.session.errors;

import protocol.ProtocolTimeoutException;

/**
 * Handshake failure carrying the ProtocolTimeoutException from session initialization.
 */
public final class SessionTimeoutException extends HandshakeException {
    public SessionTimeoutException(int i, ProtocolTimeoutException cause) {
        super(i, "session initialization timeout", cause);
    }
}
