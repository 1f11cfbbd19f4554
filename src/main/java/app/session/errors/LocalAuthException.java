package app.session.errors;

import app.error2.ProtocolException2;

/**
 * Handshake failure wrapping the ProtocolException2 raised by local session authentication.
 */
public final class LocalAuthException extends HandshakeException {
    public LocalAuthException(int i, ProtocolException2 cause) {
        super(i, "local session authentication failed ", cause);
    }
}
