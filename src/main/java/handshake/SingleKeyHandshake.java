/*
 * Runs the same sequence of calls as DualKeyHandshake, but with a SessionKeyDerivation built
 * before the handshake, so no signing keys or nonces are exchanged and no key setup happens during
 * the exchange. Every message goes through the key processor's encode and decode, and
 * fillHandshakeData derives session keys from key blocks 0 and 2 collected by AbstractHandshake.
 * The session id comes from the system id and the last activity time.
 */
package handshake;

import app.bytes.ByteString;
import app.crypto.errors.CryptoException;
import app.error.DeviceException;
import app.error.ProtocolException;
import app.media.ItemFactory;
import app.value.UShort;

import codec.DecodeException;

import crypto.keystore.KeyStoreImpl;

import time.Clock;

import handshake.api.KeyProcessor;

public final class SingleKeyHandshake extends AbstractHandshake {

    /**
     * Set once in the constructor, so encode and decode work from the first call.
     */
    public final KeyProcessor keyProcessor;

    public SingleKeyHandshake(SessionKeyDerivation keys, final Clock clock) {

        super(
                keys.getBlockSize(),
                clock);

        this.keyProcessor = keys;
    }

    @Override
    public UShort getSystemId() {
        return keyProcessor.getSystemId();
    }

    @Override
    public ByteString processFirstInput(final ByteString input)
            throws ProtocolException {

        // The request must be null or empty; the answer is the second message, where
        // DualKeyHandshake answers with the first.
        if (input != null && input.length != 0) {
            throw new ProtocolException("unexpected additional request data");
        }

        return encode(createSecondMessage());
    }

    @Override
    public ByteString processSecondInput(ByteString input)
            throws ProtocolException {

        // A null input becomes a ProtocolException inside decode.
        final ByteString theirSharedKey = decode(input);
        receiveFirstMessage(theirSharedKey);
        return encode(createThirdMessage());
    }

    @Override
    public void verifyFourthInput(ByteString input)
            throws ProtocolException {

        final ByteString theirHash = decode(input);
        verifyThirdMessage(theirHash);
    }

    @Override
    public ByteString processThirdInput(final ByteString input)
            throws ProtocolException {

        final ByteString theirSharedKey = decode(input);
        receiveSecondMessage(theirSharedKey);

        // Blocks 0 and 2 must have been filled by the earlier steps; otherwise the calls came out
        // of order.
        final ByteString myKey = keyBlocks[0];
        final ByteString theirKey = keyBlocks[2];
        if (myKey == null || theirKey == null) {
            throw new IllegalStateException("internal step error");
        }

        final ByteString hash = mix(myKey, theirKey);
        return encode(hash);
    }

    @Override
    public ByteString generateLocalKey() {
        // No local key is sent, matching processFirstInput's acceptance of a null or empty
        // request.
        return null;
    }

    @Override
    public void fillHandshakeData(final KeyStoreImpl store)
            throws DeviceException {
        try {
            // Only CryptoException is wrapped; runtime exceptions pass through unchanged, unlike
            // in DualKeyHandshake.
            keyProcessor.deriveKeys(keyBlocks, store);
        } catch (CryptoException e) {
            throw new DeviceException(e);
        }
    }

    @Override
    public ItemFactory createKeyGenerator() {
        return keyProcessor.getHash();
    }

    public ByteString decode(final ByteString input)
            throws ProtocolException {

        if (input == null) {
            throw new ProtocolException("got null shs data");
        }

        try {
            return keyProcessor.decode(input);
        } catch (DecodeException e) {
            throw new ProtocolException("failed to decode - step: " + step, e);
        }
    }

    public ByteString encode(final ByteString input)
            throws ProtocolException {

        if (input == null) {
            throw new ProtocolException("got null shs data");
        }

        try {
            return keyProcessor.encode(input);
        } catch (DecodeException e) {
            throw new ProtocolException("failed to encode - step: " + (step + 1), e);
        }
    }

    @Override
    public SessionId createSessionId() {

        // lastActivity must have been set by the parent before an id can be made.
        final Long activity = lastActivity;
        if (activity == null) {
            throw new IllegalStateException("not initialized");
        }

        final long actv = activity.longValue();
        return new SessionId(getSystemId(), actv);
    }
}
