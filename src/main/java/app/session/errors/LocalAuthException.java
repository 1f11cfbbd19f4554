package app.session.errors;

import app.error.ProtocolException;

/**
 * Handshake failure wrapping the ProtocolException raised by local session authentication.
 */
public final class LocalAuthException extends HandshakeException {
    public LocalAuthException(int i, ProtocolException cause) {
        super(i, "local session authentication failed ", cause);
    }
}
