/*
 * Encryption contract that also exposes the underlying Cipher and its AlgorithmParameters, and is
 * itself a Callback typed on byte arrays.
 */
package crypto;

import app.bytes.ByteSequence;

import core.Callback;

import crypto.error.CryptoException;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;

public interface CipherProvider extends Callback<byte[]> {
    public byte[] encrypt(ByteSequence plainText) throws CryptoException;

    AlgorithmParameters getParameters();

    Cipher getCipher();
}
