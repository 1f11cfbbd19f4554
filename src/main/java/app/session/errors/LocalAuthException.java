package app.session.errors;

import app.error.ProtocolException;

/**
 * Handshake failure wrapping the ProtocolException raised by local session authentication.
 */
public final class LocalAuthException extends HandshakeException {
    public LocalAuthException(int index, ProtocolException cause) {
        super(index, "local session authentication failed ", cause);
    }
}
