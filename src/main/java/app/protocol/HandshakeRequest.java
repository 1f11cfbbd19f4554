/*
 * Holds a session state, a protocol version and a length. Only the length is checked at
 * construction; state and version are stored as given.
 */
package app.protocol;

import util.Checks;

import base.BaseObject;

public final class HandshakeRequest extends BaseObject {

    public final SessionState state;

    public final ProtocolVersion version;

    public final int length;

    public HandshakeRequest(final SessionState state, final ProtocolVersion version, final int length) {
        super(4);
        Checks.checkNotNull(length);
        Checks.checkLength(length);

        this.state = state;
        this.version = version;
        this.length = length;
    }

}
