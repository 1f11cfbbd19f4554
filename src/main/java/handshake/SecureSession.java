/*
 * Holds a session's key, a channel handle and a session manager together with an active flag, and
 * ensureActive throws InactiveSessionException whenever that flag is false.
 */
package handshake;

import app.error.InactiveSessionException;
import app.protocol.ShortIndex;
import base.BaseObject;
import channel.ChannelHandle;
import common.Checks;
import session.SessionManager;

public final class SecureSession extends BaseObject {

	public final ShortIndex sessionKey;

	/**
	 * Not final, so the handle can be replaced after construction, unlike the key and the manager.
	 */
	public ChannelHandle peerKey;
	public final SessionManager cipherState;

	public boolean active = true;

	public SecureSession(
		ShortIndex sessionKey,
		SessionId sessionId,
		ChannelHandle peerKey,
		SessionManager sessionManager
	) {
		super(4);
		Checks.notNull(sessionKey);
		Checks.notNull(peerKey);
		Checks.notNull(sessionManager);

		this.sessionKey = sessionKey;

		this.peerKey = peerKey;
		this.cipherState = sessionManager;
	}

	public final void ensureActive() throws InactiveSessionException {
		if (!active) throw new InactiveSessionException();
	}
}
