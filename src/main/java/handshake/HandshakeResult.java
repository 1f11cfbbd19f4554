package handshake;

import app.protocol.ShortIndex;
import base.BaseObject;
import common.Checks;
import keys.ClientRequest;

public final class HandshakeResult extends BaseObject {

	/**
	 * Left mutable: setting keyMaterial to null invalidates the result, and createSession then
	 * refuses it.
	 */
	public ShortIndex keyMaterial;
	public SessionId sessionId;

	public final ClientRequest handshakeKeys;

	public HandshakeResult(ShortIndex keyMaterial, SessionId sessionId, ClientRequest keyProvider) {
		super(4);
		Checks.notNull(keyMaterial);
		Checks.notNull(sessionId);
		Checks.notNull(keyProvider);

		this.keyMaterial = keyMaterial;
		this.sessionId = sessionId;

		this.handshakeKeys = keyProvider;
	}
}
