/*
 * Builds a new dual-key handshake on each call, each with its own Http2Connection made from the
 * system id, the key processor's session settings and the local and signing credentials. The
 * inherited keyProcessor is passed to the handshake as its session factory, which supplies the key
 * size and the cipher channel.
 */
package handshake;

import util.Checks;

import settings.SessionSettings;

import crypto.AesCbcMacCipherFactory;

import app.crypto.errors.InvalidCryptoException;
import app.value.UShort;

import time.Clock;

import credentials.ClientRequest;
import credentials.CredentialPair;

import handshake.api.Handshake;

public final class DualKeyHandshakeFactory extends HandshakeSessionFactory {

    public final ClientRequest localKeys;
    public final CredentialPair signingKeys;

    public DualKeyHandshakeFactory(final UShort systemId,
                                   final AesCbcMacCipherFactory cipherFactory,
                                   final ClientRequest localKeys,
                                   final CredentialPair signingKeys,
                                   final Clock clock) {

        super(systemId, cipherFactory, clock);

        // Both credentials are checked after the super call, so a null one throws before the
        // factory is usable.
        Checks.notNull(localKeys);
        Checks.notNull(signingKeys);

        this.localKeys = localKeys;
        this.signingKeys = signingKeys;
    }

    @Override
    public Handshake createHandshake()
            throws InvalidCryptoException {

        final SessionSettings ss = keyProcessor.getSessionSettings();
        // A new context per handshake, so no context state is shared between handshakes.
        final Http2Connection context = new Http2Connection(systemId, ss, localKeys, signingKeys);
        return new DualKeyHandshake(context, keyProcessor, clock);
    }
}
