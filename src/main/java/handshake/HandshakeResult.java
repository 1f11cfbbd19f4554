package handshake;

import app.protocol.ShortIndex;
import base.BaseObject;
import common.Checks;
import keys.ClientRequest;

public final class HandshakeResult extends BaseObject {

	/**
	 * Left mutable: setting sessionKey to null invalidates the result, and createSession then
	 * refuses it.
	 */
	public ShortIndex sessionKey;
	public SessionId sessionId;

	public final ClientRequest handshakeKeys;

	public HandshakeResult(ShortIndex sessionKey, SessionId sessionId, ClientRequest keyProvider) {
		super(4);
		Checks.notNull(sessionKey);
		Checks.notNull(sessionId);
		Checks.notNull(keyProvider);

		this.sessionKey = sessionKey;
		this.sessionId = sessionId;

		this.handshakeKeys = keyProvider;
	}
}
