package handshake;

import app.crypto.errors.InvalidCryptoException;
import app.crypto.errors.WrappedCryptoException;
import app.protocol.ShortIndex;
import app.value.UShort;
import channel.ChannelHandle;
import common.Checks;
import keys.ClientRequest;
import session.SessionManager;
import shs.SessionOpener;
import time.Clock;
import transport.impl.SessionFactoryImpl;
import transport.session.RequestCallback;
import transport.session.SessionFactory;

/**
 * Turns a completed HandshakeResult into a SecureSession bound to this factory's system id.
 */
public abstract class HandshakeSessionFactory implements SessionOpener {

	public final UShort systemId;
	public final SessionFactory keyProcessor;

	public final Clock clock;

	public HandshakeSessionFactory(UShort systemId, SessionFactoryImpl keyProcessor, Clock clock) {
		Checks.notNull(systemId);
		Checks.notNull(clock);

		this.systemId = systemId;
		this.keyProcessor = keyProcessor;

		this.clock = clock;
	}

	@Override
	public final RequestCallback callback() {
		return keyProcessor.getConnectionConfig();
	}

	@Override
	public final SecureSession createSession(HandshakeResult result) throws WrappedCryptoException,
			InvalidCryptoException {
		Checks.notNull(result);

		ShortIndex sessionKey = result.sessionKey;

		// Clearing sessionKey on a result invalidates it; such results are rejected here.
		if (sessionKey == null) throw new IllegalArgumentException("invalidated handshake result");

		SessionId sessionId = result.sessionId;

		// A result negotiated for another system id is rejected.
		if (!systemId.equals(sessionId.systemId))
			throw new IllegalArgumentException("invalid handshake result - " + sessionId);

		ClientRequest keyProvider = result.handshakeKeys;

		ChannelHandle keySet;
		// Runtime failures while opening the channel are reported as an invalid result.
		try {
			keySet = keyProcessor.openSession(keyProvider);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("invalid shs result", e);
		}

		SessionManager sessionManager = keyProcessor.createSessionManager();

		// the result may have been invalidated in the meantime
		ShortIndex currentKey = result.sessionKey;
		if (currentKey == null) throw new IllegalStateException("invalidated");

		return new SecureSession(currentKey, sessionId, keySet, sessionManager);
	}
}
