/*
 * Handshake failure wrapping a ProtocolAuthException, with message "SHS: <index> - remote session
 * authentication failed".
 */
package app.session.errors;

import protocol.ProtocolAuthException;

public final class RemoteAuthException extends HandshakeException {
    public RemoteAuthException(int index, ProtocolAuthException cause) {
        super(index, "remote session authentication failed", cause);
    }
}
