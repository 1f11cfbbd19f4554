/*
 * Runs a handshake in which each side sends its signing key and an 8-byte nonce, and the cipher
 * that encodes the handshake messages is built from the peer's key and both nonces. The request
 * from generateLocalKey is what processFirstInput reads, its reply is what processSecondInput
 * reads, that reply goes to processThirdInput, and its answer goes to verifyFourthInput. The
 * mutable fields carry state between these calls, and initSessionKeys must run before any encode
 * or decode because both read sessionKeys. Key blocks, mixing and step tracking come from
 * AbstractHandshake.
 */
package handshake;

import util.Checks;

import app.bytes.ByteString;
import app.crypto.errors.CryptoException;
import app.error.DeviceException;
import app.error.ProtocolException;
import app.media.ItemFactory;
import app.value.UShort;

import buffer.ByteBuilder;
import buffer.ByteReader;

import channel.ChannelFactory;

import codec.DecodeException;

import crypto.keystore.KeyStoreImpl;

import handshake.api.HandshakeContext;

import time.Clock;

import transport.session.SessionFactory;

public final class DualKeyHandshake extends AbstractHandshake {

    /**
     * Declared as HandshakeContext, but the constructor only accepts an Http2Connection, so every
     * cast to Http2Connection in this class succeeds.
     */
    public final HandshakeContext context;
    public final SessionFactory sessionFactory;

    /**
     * Null until initSessionKeys runs and again after reset; encode, decode and fillHandshakeData
     * all read it.
     */
    public SessionKeyDerivation sessionKeys = null;
    /**
     * This side's own nonce, set by generateLocalKey or processFirstInput and later passed to
     * initSessionKeys.
     */
    public ByteString nonce = null;
    public ByteString signingKey = null;
    /**
     * The peer's signing key as read from its message; used for the key computation and for the
     * session id.
     */
    public ByteString peerShare = null;

    public DualKeyHandshake(final Http2Connection context, final SessionFactory sessionFactory,
                            final Clock clock) {

        // The block length is half the session key size, the same block size SessionKeyDerivation
        // gets in initSessionKeys; with a key size of 32, blocks are 16 bytes.
        super(
                requireFactory(sessionFactory).getKeySize() / 2,
                clock);

        this.context = context;
        this.sessionFactory = sessionFactory;
    }

    // The factory is checked before its key size is read for the super call.
    private static SessionFactory requireFactory(final SessionFactory sessionFactory) {
        if (sessionFactory == null) {
            throw new IllegalArgumentException("'null' argument");
        }
        return sessionFactory;
    }

    @Override
    public ByteString processFirstInput(final ByteString input)
            throws ProtocolException {

        // The length of this side's own signing key is taken as the expected length of the peer's,
        // so both sides must use keys of the same size.
        final int signingKeySize = ((Http2Connection) context).signingKey.length;
        final ByteString nonce;
        {
            // request: the peer's signing key followed by its 8 byte nonce
            final int expectedSize = signingKeySize + 8;
            if (input == null || input.length != expectedSize) {
                throw new ProtocolException("incomplete request");
            }
            final ByteReader reader = new ByteReader(input);
            // peerShare is stored before initSessionKeys below, which reads it.
            peerShare = reader.read(signingKeySize);
            nonce = reader.read(8);
        }

        signingKey = ((Http2Connection) context).signingKey;
        this.nonce = createKeyGenerator().create(8);

        // The peer's nonce is passed first here, while processSecondInput passes its own first, so
        // both sides pass the nonce from the initial request first.
        initSessionKeys(nonce, this.nonce);

        // The first message is encoded with the session keys just built, while the signing key and
        // nonce are appended unencoded; processSecondInput reads those two and builds its keys
        // before decoding the message.
        final ByteString output = encode(createFirstMessage());
        final ByteBuilder builder = new ByteBuilder(
                output.length + signingKeySize + 8);
        builder.append(output);
        builder.append(signingKey);
        builder.append(this.nonce);

        return builder.build();
    }

    @Override
    public ByteString processSecondInput(final ByteString input) throws ProtocolException {

        final ByteString theirMsg;
        final ByteString nonce;

        final int signingKeySize = ((Http2Connection) context).signingKey.length;

        // The peer's encoded message must be exactly two blocks. With keyLength 16, a 32-byte
        // signing key and the 8-byte nonce, the input must be 72 bytes.
        final int shDataSize = keyLength * 2;
        if (input == null || input.length != shDataSize + signingKeySize + 8) {
            throw new ProtocolException("incomplete shs data");
        }
        final ByteReader rd = new ByteReader(input);
        theirMsg = rd.read(shDataSize);
        peerShare = rd.read(signingKeySize);
        nonce = rd.read(8);

        // Session keys are rebuilt from the peer's signing key and nonce before decode, which
        // would otherwise find sessionKeys unset, since generateLocalKey does not create them.
        initSessionKeys(this.nonce, nonce);

        final ByteString theirSharedKey = decode(theirMsg);
        receiveFirstMessage(theirSharedKey);

        final ByteString sharedKey = createThirdMessage();
        return encode(sharedKey);
    }

    @Override
    public void verifyFourthInput(ByteString input)
            throws ProtocolException {

        // Decodes the mixed hash sent by processThirdInput and lets AbstractHandshake compare it
        // with the local blocks.
        final ByteString theirHash = decode(input);
        verifyThirdMessage(theirHash);
    }

    @Override
    public ByteString processThirdInput(final ByteString input)
            throws ProtocolException {

        Checks.notNull(input);

        final ByteString theirSharedKey = decode(input);
        receiveSecondMessage(theirSharedKey);

        // Blocks 0 and 2 are filled by the earlier steps; a null here means the calls came out of
        // order, which is reported as IllegalStateException rather than ProtocolException.
        final ByteString myKey = keyBlocks[0];
        final ByteString theirKey = keyBlocks[2];
        if (myKey == null || theirKey == null) {
            throw new IllegalStateException("internal step error");
        }

        final ByteString hash = mix(myKey, theirKey);
        return encode(hash);
    }

    @Override
    public UShort getSystemId() {
        return ((Http2Connection) context).systemId;
    }

    @Override
    public ByteString generateLocalKey() {

        signingKey = ((Http2Connection) context).signingKey;
        // The nonce is kept in this.nonce because processSecondInput passes it to initSessionKeys;
        // the output has the signing key plus 8 byte layout that processFirstInput expects.
        nonce = createKeyGenerator().create(8);

        // local key: own signing key followed by a fresh nonce
        mixer.position = 0;
        mixer.append(signingKey);
        mixer.append(nonce);
        return mixer.build();
    }

    @Override
    public void fillHandshakeData(final KeyStoreImpl store)
            throws DeviceException {
        // Any RuntimeException, including the NullPointerException raised when sessionKeys is
        // still null, is wrapped in DeviceException.
        try {
            sessionKeys.deriveKeys(keyBlocks, store);
        } catch (CryptoException e) {
            throw new DeviceException(e);
        } catch (RuntimeException e) {
            throw new DeviceException("internal error", e);
        }
    }

    @Override
    public ItemFactory createKeyGenerator() {
        // The context's hash also serves as the nonce generator through create(8).
        return ((Http2Connection) context).hash;
    }

    /**
     * Builds a fresh key store from peerShare and both nonces, so peerShare must already be read.
     * Any failure is reported as a ProtocolException.
     */
    public void initSessionKeys(final ByteString myNonce,
                                final ByteString theirNonce) throws ProtocolException {

        try {
            // A new key store on each call, so each call replaces sessionKeys as a whole.
            final KeyStoreImpl keys = new KeyStoreImpl();

            ((Http2Connection) context).computeKeys(keys, peerShare, myNonce, theirNonce);

            final ItemFactory hash = ((Http2Connection) context).hash;
            final int sessionKeySize = sessionFactory.getKeySize();
            final ChannelFactory cipher = sessionFactory.createChannel(keys);
            sessionKeys = new SessionKeyDerivation(getSystemId(), sessionKeySize,
                    hash, cipher, keys);
        } catch (CryptoException e) {
            throw new ProtocolException("internal error", e);
        } catch (RuntimeException e) {
            throw new ProtocolException("internal error", e);
        }
    }

    public ByteString decode(final ByteString input)
            throws ProtocolException {

        if (input == null) {
            throw new ProtocolException("got null shs data");
        }

        // A null here means no key setup has run, which is a call-order error and so reported as
        // IllegalStateException.
        final SessionKeyDerivation sas = sessionKeys;
        if (sas == null) {
            throw new IllegalStateException("sas not initialised yet");
        }

        try {
            return sas.decode(input);
        } catch (DecodeException e) {
            throw new ProtocolException("failed to decode - step: " + step, e);
        }
    }

    public ByteString encode(final ByteString input)
            throws ProtocolException {

        if (input == null) {
            throw new ProtocolException("got null shs data");
        }

        final SessionKeyDerivation sas = sessionKeys;
        if (sas == null) {
            throw new IllegalStateException("sas not initialised yet");
        }

        try {
            return sas.encode(input);
        } catch (DecodeException e) {
            throw new ProtocolException("failed to decode - step: " + step, e);
        }
    }

    @Override
    public SessionId createSessionId() {

        final Long activity = lastActivity;
        if (activity == null) {
            throw new IllegalStateException("not initialized");
        }

        // The id combines both signing keys, so it needs processFirstInput or processSecondInput
        // to have read peerShare.
        return new SessionId(getSystemId(), signingKey, peerShare);
    }

    @Override
    public void reset() {
        // This class's own fields are cleared before the parent's reset.
        sessionKeys = null;
        nonce = null;
        signingKey = null;
        peerShare = null;
        super.reset();
    }
}
