/*
 * Holds cryptographic keys in a map keyed by KeyType and hands them out typed. The typed getters
 * look keys up through getKey and turn a key of the wrong class into InvalidCryptoException; a
 * missing key also throws it. invalidate clears everything, after which every getter fails until
 * keys are added again.
 */
package crypto.keystore;

import app.crypto.errors.InvalidCryptoException;

import base.BaseObject;

import crypto.keys.ClientRequest;
import crypto.keys.KeyType;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;

import javax.crypto.SecretKey;

import util.Checks;

public final class KeyStoreImpl extends BaseObject implements ClientRequest {
    /**
     * Raw map from KeyType to Key; null keys never get in because putKey checks them.
     */
    public final HashMap keys = new HashMap();

    public KeyStoreImpl() {
        super(4);
    }

    /**
     * A second put for the same type replaces the earlier key.
     */
    public final void putKey(KeyType keyType, Key key) {
        Checks.checkNotNull(key);
        this.keys.put(keyType, key);
    }

    @Override
    public final boolean hasKey(KeyType keyType) {
        return this.keys.containsKey(keyType);
    }

    @Override
    public final void invalidate() {
        this.keys.clear();
    }

    @Override
    public final boolean hasPrivateKey() {
        // The type check makes a key of the wrong class report false here instead of throwing.
        Key key = (Key) this.keys.get(KeyType.ASYMMETRIC_SHS_PRIVATE);
        return key != null && PrivateKey.class.isInstance(key);
    }

    @Override
    public final PublicKey getPublicKey() throws InvalidCryptoException {
        try {
            return (PublicKey) getKey(KeyType.ASYMMETRIC_SHS_PUBLIC);
        } catch (ClassCastException e) {
            throw new InvalidCryptoException("unexpected key class", e);
        }
    }

    @Override
    public final Key getKey(KeyType keyType) throws InvalidCryptoException {
        // Since null values are rejected on insert, null here means the type was never stored or
        // was cleared.
        Key key = (Key) this.keys.get(keyType);
        if (key != null) {
            return key;
        }
        throw new InvalidCryptoException("not found: " + keyType);
    }

    @Override
    public final SecretKey getSecretKey(KeyType keyType) throws InvalidCryptoException {
        try {
            return (SecretKey) getKey(keyType);
        } catch (ClassCastException e) {
            throw new InvalidCryptoException("unexpected key class", e);
        }
    }

    @Override
    public final PrivateKey getPrivateKey() throws InvalidCryptoException {
        try {
            return (PrivateKey) getKey(KeyType.ASYMMETRIC_SHS_PRIVATE);
        } catch (ClassCastException e) {
            throw new InvalidCryptoException("unexpected key class", e);
        }
    }
}
