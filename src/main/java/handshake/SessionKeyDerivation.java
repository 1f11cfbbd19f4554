/*
 * Encodes and decodes handshake messages through one cipher provider and turns exchanged key
 * blocks into session keys. deriveKeys joins blocks 0 and 2 into a shared key and encrypts the
 * encoded bytes of the long-term payload and signature keys with it; the results go into the given
 * key store under the same key types. The block size is half the key size, so the two blocks
 * together give exactly keySize bytes.
 */
package handshake;

import util.Checks;

import app.bytes.ByteString;
import app.crypto.errors.CryptoException;
import app.media.ItemFactory;
import app.value.UShort;

import buffer.ByteBuilder;

import codec.DecodeException;

import crypto.CipherProvider;
import crypto.keystore.KeyStoreImpl;

import logging.Logger;
import logging.LoggerFactory;

import handshake.api.KeyProcessor;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import credentials.ClientRequest;
import credentials.KeyType;

public final class SessionKeyDerivation implements KeyProcessor {

    public static final Logger log = LoggerFactory.getLogger(SessionKeyDerivation.class);

    /**
     * Used both for message encode and decode and, through getCipher and getParameters, for key
     * derivation.
     */
    public final CipherProvider cipher;

    /**
     * Long-term keys whose encoded bytes are encrypted into the session keys.
     */
    public final ClientRequest keys;
    public final ItemFactory hash;
    public final int blockSize;
    public final int keySize;
    public final UShort systemId;

    public SessionKeyDerivation(final UShort systemId,
                                final int keySize,
                                final ItemFactory hash,
                                final CipherProvider cipher,
                                final ClientRequest keys) {

        Checks.notNull(systemId);
        Checks.positive(keySize);
        Checks.notNull(hash);
        Checks.notNull(cipher);
        Checks.notNull(keys);

        this.systemId = systemId;
        this.cipher = cipher;
        this.keys = keys;
        this.hash = hash;
        this.keySize = keySize;
        // Integer division: 32 gives 16, and 33 also gives 16, so 16 * 2 != 33 and the check below
        // rejects odd sizes.
        this.blockSize = keySize / 2;

        if (this.keySize != (this.blockSize * 2)) {
            throw new IllegalArgumentException("invalid (odd) key size: " + keySize);
        }
    }

    @Override
    public UShort getSystemId() {
        return systemId;
    }

    @Override
    public ItemFactory getHash() {
        return hash;
    }

    @Override
    public int getBlockSize() {
        return blockSize;
    }

    @Override
    public ByteString decode(final ByteString input) throws DecodeException {
        return ByteString.fromBytes(cipher.decrypt(input));
    }

    @Override
    public ByteString encode(final ByteString input) throws DecodeException {
        return ByteString.fromBytes(cipher.encrypt(input));
    }

    @Override
    public void deriveKeys(final ByteString[] shData, final KeyStoreImpl keyStore) throws CryptoException {

        Checks.notNull(shData);

        // Only blocks 0 and 2 are checked and used; block 1 plays no part in the derived keys.
        checkBlock(shData, 0);
        checkBlock(shData, 2);

        final Key tpk = keys.getKey(KeyType.SYMMETRIC_PAYLOAD);
        final byte[] pk = tpk.getEncoded();

        final Key tsk = keys.getKey(KeyType.SYMMETRIC_SIGNATURE);
        final byte[] sk = tsk.getEncoded();

        final Cipher initCipher = cipher.getCipher();
        final AlgorithmParameters params = cipher.getParameters();

        // the shared key is made of both exchanged blocks
        final ByteBuilder shk = new ByteBuilder(keySize);
        shk.append(shData[0]);
        shk.append(shData[2]);
        final byte[] shkData = shk.toByteArray();
        // The shared key takes the payload key's algorithm and is used for both encryptions below.
        final SecretKeySpec skey = new SecretKeySpec(shkData, tpk.getAlgorithm());

        try {
            // The provider's cipher is initialised with the shared key and the provider's
            // parameters, and the encrypted payload key bytes become the session payload key.
            initCipher.init(Cipher.ENCRYPT_MODE, skey, params);
            final byte[] ssp = initCipher.doFinal(pk);

            final SecretKeySpec sessionSP = new SecretKeySpec(ssp, tpk.getAlgorithm());
            keyStore.setKey(KeyType.SYMMETRIC_PAYLOAD, sessionSP);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("failed to init splk", e);
        }

        try {
            // init is repeated so the signature key is encrypted from the same key and parameters
            // as the payload key, whatever state the first doFinal left.
            initCipher.init(Cipher.ENCRYPT_MODE, skey, params);
            final byte[] ssk = initCipher.doFinal(sk);
            // The signature session key keeps the signature key's own algorithm.
            final SecretKeySpec sessionSK = new SecretKeySpec(ssk, tsk.getAlgorithm());
            keyStore.setKey(KeyType.SYMMETRIC_SIGNATURE, sessionSK);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("failed to init ssk", e);
        }
    }

    public void checkBlock(final ByteString[] blocks, final int index) throws CryptoException {
        // For example, index 2 needs at least 3 entries.
        if (blocks.length < (index + 1)) {
            throw new CryptoException("incomplete shData - exp: " + (index + 1) + "; got: " + blocks.length);
        }

        // Each block must be exactly blockSize bytes; a null block prints as "null" in the
        // message.
        if (blocks[index] == null || blocks[index].length != blockSize) {
            throw new CryptoException("invalid shData block: " + index + " - " + blocks[index]);
        }
    }
}
