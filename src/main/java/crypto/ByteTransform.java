/*
 * Contract for turning plain byte sequences into encrypted bytes, one at a time or as a batch,
 * with a block size.
 */
package crypto;

import app.bytes.ByteSequence;

import crypto.error.CryptoException;

public interface ByteTransform {

    byte[] encrypt(ByteSequence plainText) throws CryptoException;

    int getBlockSize();

    byte[] encryptAll(ByteSequence[] plainText) throws CryptoException;
}
