/*
 * Carries a handshake header, a session id, a payload and a signature.
 */
package app.protocol;

import util.Checks;

import app.bytes.ByteString;

import base.BaseObject;

public final class SessionMessage extends BaseObject {

    public final HandshakeRequest header;

    public final ByteString sessionId;

    public final ByteString payload;

    public final ByteString signature;

    public SessionMessage(final HandshakeRequest header, final ByteString sessionId, final ByteString commitData, final ByteString signature) {
        super(4);
        // Only the payload, passed in as commitData, and the signature are null-checked; header
        // and sessionId may be null.
        Checks.checkNotNull(commitData);
        Checks.checkNotNull(signature);

        this.header = header;
        this.sessionId = sessionId;
        this.payload = commitData;
        this.signature = signature;
    }

}
