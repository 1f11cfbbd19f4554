/*
 * Runs a handshake that takes steps 0 to 3 and is complete at step 4, with subclasses supplying
 * the work for each step. start sets step 1 and builds the request. process checks each incoming
 * envelope's session key and step, then processStep hands the payload to the abstract hook for
 * that step. Once isComplete holds, result packages the session key, a session id and a filled key
 * store. The create, receive and verify helpers share keyBlocks across calls, and each message
 * they build or read is two key-sized blocks joined through the reused mixer and workBuffer.
 */
package handshake;

import app.bytes.ByteString;
import app.error.DeviceException;
import app.error.ProtocolException;
import app.media.ItemFactory;
import app.protocol.ShortIndex;
import app.value.Envelope;
import app.value.Wrapper;
import buffers.ByteReader;
import buffers.ByteStringReader;
import buffers.ByteWriter;
import common.Checks;
import crypto.keystore.KeyStoreImpl;
import logging.Log;
import logging.Logs;
import shs.Handshake;
import time.Clock;

/**
 * An abstract base class for handshake processing.
 */
public abstract class AbstractHandshake implements Handshake {

	public static final Log LOG = Logs.named(Handshake.class.getName());

	public final int keyLength;
	public final int dataLength;

	public final Clock clock;
	/**
	 * Reused by deriveBlocks; it points at the empty string between calls, so it keeps no
	 * reference to the last message.
	 */
	public final ByteStringReader workBuffer;
	/**
	 * Reused by mix for every joined message and sized for one dataLength message.
	 */
	public final ByteWriter mixer;

	/**
	 * Holds K0, K1 and K2 in that order; the create and receive helpers fill it and reset clears
	 * it.
	 */
	public final ByteString[] keyBlocks = new ByteString[3];

	public ShortIndex sessionKey = null;
	/**
	 * Is -1 before start; start sets 1, processStep advances it, and 4 or more with a session key
	 * means complete.
	 */
	public int step = -1;

	/**
	 * Records the clock time of start and of each successfully processed envelope; it is null
	 * before start and after reset.
	 */
	public Long lastActivity = null;

	public AbstractHandshake(int keyLength, Clock clock) {
		Checks.checkSize(keyLength);
		Checks.notNull(clock);

		this.keyLength = keyLength;
		// Each message holds two key blocks, so keyLength 16 gives a dataLength of 32.
		this.dataLength = keyLength * 2;

		this.clock = clock;
		this.workBuffer = new ByteStringReader(ByteString.EMPTY_INSTANCE);
		this.mixer = new ByteWriter(dataLength);
	}

	@Override
	public final boolean isComplete() {
		return sessionKey != null && step >= 4;
	}

	@Override
	public void reset() {
		this.lastActivity = null;
		this.sessionKey = null;
		this.step = -1;

		for (int i = 0; i < keyBlocks.length; i++) {
			keyBlocks[i] = null;
		}
	}

	@Override
	public final HandshakeResult result() throws DeviceException {
		// Each call builds a new session id and a new key store, which the subclass fills before
		// they are returned.
		if (!isComplete()) throw new IllegalStateException("incomplete handshake");

		SessionId sessionId = createSessionId();
		KeyStoreImpl keyProvider = new KeyStoreImpl();

		fillHandshakeData(keyProvider);

		return new HandshakeResult(sessionKey, sessionId, keyProvider);
	}

	@Override
	public final Wrapper start() {
		// A session key that is already adopted means a handshake is underway, so reset must clear
		// it before start can run again.
		if (sessionKey != null) throw new IllegalStateException("pending handshake: " + sessionKey);
		this.sessionKey = null;
		this.step = 1;
		this.lastActivity = clock.now();

		LOG.log("client mode initialized..");

		ByteString localData = generateLocalKey();

		Wrapper sr = (localData == null) ? new Wrapper(requestData()) : new Wrapper(requestData(), localData);

		LOG.logValue(sr, "sr: {}");
		return sr;
	}

	@Override
	public final Envelope process(Envelope rp) throws ProtocolException {
		ShortIndex sessionKey = this.sessionKey;

		// On the first envelope after start, its step is not checked and its session id becomes
		// this handshake's key; the key stays set even if processing then fails.
		if (sessionKey == null) {
			if (step != 1) {
				throw new IllegalStateException("not initialized yet");
			}
			this.sessionKey = rp.sessionId;
		} else {
			// Later envelopes must carry the adopted session id and exactly the step expected
			// next.
			if (!sessionKey.equals(rp.sessionId))
				throw new IllegalArgumentException("invalid session ID - exp: " + this.sessionKey + "; got: " + rp.sessionId);
			if (step != rp.step)
				throw new IllegalArgumentException("invalid step - exp: " + step + "; got: " + rp.step);
		}

		LOG.logValue(rp, "processing shs: {}");

		Envelope rr;
		try {
			// A ProtocolException from a hook passes through unchanged; only runtime failures are
			// wrapped below.
			rr = processStep(rp.payload);
			// A null reply is accepted only once step has reached 4, which is after the final
			// verification.
			if (rr == null && step < 4) {
				throw new IllegalStateException("failed to create step data: " + step);
			}
		} catch (RuntimeException e) {
			throw new ProtocolException("internal processing error", e);
		}

		this.lastActivity = clock.now();

		LOG.logValue(rr, "returning shs: {}");
		return rr;
	}

	public abstract ByteString processFirstInput(ByteString input) throws ProtocolException;
	public abstract ByteString processSecondInput(ByteString input) throws ProtocolException;
	public abstract ByteString processThirdInput(ByteString input) throws ProtocolException;
	public abstract void verifyFourthInput(ByteString input) throws ProtocolException;

	public abstract ByteString generateLocalKey();

	public abstract SessionId createSessionId();
	public abstract void fillHandshakeData(KeyStoreImpl keyProvider) throws DeviceException;

	public abstract ItemFactory createKeyGenerator();

	/**
	 * Steps 0 to 2 produce a reply and step 3 only verifies; any other step throws before step
	 * changes. An incoming message advances step by one and a reply by one more, so from step 1
	 * the reply carries id 2, step ends at 3, and the peer must next send step 3.
	 */
	public final Envelope processStep(ByteString input) throws ProtocolException {
		ByteString msg = null;
		switch (step) {
			default:

			throw new IllegalStateException("invalid step index: " + step);

			case 0:
			msg = processFirstInput(input);
			break;

			case 1:
			msg = processSecondInput(input);
			break;

			case 2:
			msg = processThirdInput(input);
			break;

			case 3:
			verifyFourthInput(input);
			break;

		}

		int id = ++this.step;

		// Without a reply, step moves by one only, for example from 3 to 4 after
		// verifyFourthInput.
		if (msg == null) return null;

		Envelope reply = new Envelope(sessionKey, id, msg);
		this.step++;
		return reply;
	}

	/**
	 * Splits the peer's K0 and K1 message and stores both blocks, replacing any earlier ones.
	 */
	public final void receiveFirstMessage(ByteString msg) {
		Checks.notNull(msg);
		if (dataLength != msg.length)
			throw new IllegalArgumentException("invalid data length - exp: " + dataLength + "; got: " + msg.length);

		ByteString[] dataBlocks = deriveBlocks(msg);

		keyBlocks[0] = dataBlocks[0];
		keyBlocks[1] = dataBlocks[1];

		if (LOG.isVerbose()) {
			LOG.logValue(keyBlocks[0], "K0: {}");
			LOG.logValue(keyBlocks[1], "K1: {}");
		}
	}

	/**
	 * Reads the K2 and K0 layout built by createThirdMessage: the second block must equal the
	 * stored K0 before the first is kept as K2.
	 */
	public final void receiveSecondMessage(ByteString msg) throws ProtocolException {
		Checks.notNull(msg);
		if (keyBlocks[0] == null) throw new IllegalStateException("internal step error");
		if (dataLength != msg.length)
			throw new IllegalArgumentException("invalid data length - exp: " + dataLength + "; got: " + msg.length);

		ByteString[] dataBlocks = deriveBlocks(msg);

		if (!keyBlocks[0].equals(dataBlocks[1]))
			throw new ProtocolException("block 0 mismatch");

		keyBlocks[2] = dataBlocks[0];

		if (LOG.isVerbose()) LOG.logValue(keyBlocks[2], "K2: {}");
	}

	/**
	 * Expects K0 followed by K2 and only compares the blocks against the stored ones; nothing is
	 * stored.
	 */
	public final void verifyThirdMessage(ByteString msg) throws ProtocolException {
		Checks.notNull(msg);
		if (keyBlocks[0] == null || keyBlocks[2] == null)
			throw new IllegalStateException("internal step error");
		if (dataLength != msg.length)
			throw new IllegalArgumentException("invalid data length - exp: " + dataLength + "; got: " + msg.length);

		ByteString[] dataBlocks = deriveBlocks(msg);

		if (!keyBlocks[0].equals(dataBlocks[0]))
			throw new ProtocolException("block 0 mismatch");
		if (!keyBlocks[2].equals(dataBlocks[1]))
			throw new ProtocolException("block 2 mismatch");
	}

	/**
	 * Returns K0 followed by K1, the layout receiveFirstMessage reads.
	 */
	public final ByteString createFirstMessage() {
		ItemFactory keyProvider = createKeyGenerator();

		keyBlocks[0] = keyProvider.create(keyLength);
		keyBlocks[1] = keyProvider.create(keyLength);

		if (LOG.isVerbose()) {
			LOG.logValue(keyBlocks[0], "K0: {}");
			LOG.logValue(keyBlocks[1], "K1: {}");
		}

		return mix(keyBlocks[0], keyBlocks[1]);
	}

	/**
	 * Returns K2 followed by K0, the layout receiveSecondMessage checks.
	 */
	public final ByteString createThirdMessage() {
		if (keyBlocks[0] == null) throw new IllegalStateException("internal step error");

		ItemFactory keyProvider = createKeyGenerator();

		keyBlocks[2] = keyProvider.create(keyLength);

		if (LOG.isVerbose()) LOG.logValue(keyBlocks[2], "K2: {}");

		return mix(keyBlocks[2], keyBlocks[0]);
	}

	/**
	 * Resetting size to 0 lets the single mixer be reused, with kX first and kY after it.
	 */
	public final ByteString mix(ByteString kX, ByteString kY) {
		ByteWriter builder = mixer;
		builder.size = 0;

		builder.append(kX);
		builder.append(kY);
		return builder.toByteString();
	}

	/**
	 * Callers check beforehand that the length equals dataLength, so both reads fit: with
	 * keyLength 16, a 32-byte message yields bytes 0 to 15 and 16 to 31.
	 */
	public final ByteString[] deriveBlocks(ByteString msg) {
		ByteReader reader = workBuffer;

		// point the reader at the message, read two key-sized blocks, then detach it again
		Checks.notNull(msg);
		reader.source = msg;
		reader.position = 0;
		ByteString dataBlock0 = workBuffer.read(keyLength);
		ByteString dataBlock1 = workBuffer.read(keyLength);
		ByteString empty = ByteString.EMPTY_INSTANCE;
		Checks.notNull(empty);
		reader.source = empty;
		reader.position = 0;

		return new ByteString[] { dataBlock0, dataBlock1 };
	}
}
