/*
 * Handshake failure wrapping a ProtocolTimeoutException; HandshakeException prefixes the message
 * with "SHS: " and the index.
 */
package app.session.errors;

import protocol.ProtocolTimeoutException;

public final class SessionTimeoutException extends HandshakeException {
    public SessionTimeoutException(int index, ProtocolTimeoutException cause) {
        super(index, "session initialization timeout", cause);
    }
}
