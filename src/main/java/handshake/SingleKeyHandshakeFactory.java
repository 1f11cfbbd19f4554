/*
 * Builds a new single-key handshake on each call, with a new SessionKeyDerivation whose cipher
 * channel is made from the local credentials and whose key size comes from the inherited key
 * processor. The local credentials also supply the long-term keys that deriveKeys turns into
 * session keys.
 */
package handshake;

import util.Checks;

import app.crypto.errors.InvalidCryptoException;
import app.crypto.errors.WrappedCryptoException;
import app.value.UShort;

import settings.SessionSettings;

import crypto.AesCbcMacCipherFactory;

import time.Clock;

import channel.ChannelFactory;

import credentials.ClientRequest;

import handshake.api.Handshake;

public final class SingleKeyHandshakeFactory extends HandshakeSessionFactory {

    public final ClientRequest localKeys;

    public SingleKeyHandshakeFactory(
            final UShort systemId,
            final AesCbcMacCipherFactory cipherFactory,
            final ClientRequest localKeys,
            final Clock clock) {

        super(systemId, cipherFactory, clock);

        // Checked after the super call, so a null credential throws before the factory is usable.
        Checks.notNull(localKeys);

        this.localKeys = localKeys;
    }

    @Override
    public Handshake createHandshake()
            throws WrappedCryptoException, InvalidCryptoException {

        final SessionSettings ss = keyProcessor.getSessionSettings();
        final ChannelFactory cipher = keyProcessor.createChannel(localKeys);
        final SessionKeyDerivation keys =
                new SessionKeyDerivation(systemId, keyProcessor.getKeySize(), ss, cipher, localKeys);
        return new SingleKeyHandshake(keys, clock);
    }
}
