package app.crypto;

import util.Checks;

import app.bytes.AbstractByteString;
import app.bytes.ByteString;

import crypto.CipherProvider;

import errors.BlockSizeException;
import errors.CryptoException;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

/**
 * A wrapper of a JCE {@link Cipher cipher}.
 */
public final class JceCipher implements CipherProvider
{

	/**
	 * The cipher used to encrypt plain text and decrypt cipher text.
	 */
	public final javax.crypto.Cipher cipher;

	/**
	 * The algorithm parameters used to init the cipher.
	 */
	public final AlgorithmParameters params;

	/**
	 * The key to encrypt plain text and decrypt cipher text.
	 */
	public javax.crypto.SecretKey key;

	@Override
	public final javax.crypto.Cipher getCipher()
	{
		return cipher;
	}

	@Override
	public final AlgorithmParameters getParameters()
	{
		return params;
	}

	/**
	 * params is not checked and is passed to every init as given.
	 */
	public JceCipher(final javax.crypto.Cipher cipher, final SecretKey key, final AlgorithmParameters params)
	{
		Checks.checkNotNull(cipher);
		Checks.checkNotNull(key);

		this.key = key;
		this.cipher = cipher;
		this.params = params;
	}

	/**
	 * Encrypts plain text using the JCE cipher.
	 *
	 * @param in The plain text to encrypt.
	 * @return The cipher text containing the plain text.
	 * @throws BlockSizeException When data cannot be encoded.
	 * @throws CryptoException If a fatal error occurs in the cipher.
	 */
	@Override
	public final byte[] encrypt(final ByteString in) throws CryptoException
	{
		Checks.checkNotNull(in);
		return encrypt(((AbstractByteString)in).copyBytes());
	}

	/**
	 * Encrypts plain text using the JCE cipher.
	 *
	 * @param plaintext The plain text to encrypt.
	 * @return The cipher text containing the plain text.
	 * @throws BlockSizeException When data cannot be encoded.
	 * @throws CryptoException If a fatal error occurs in the cipher.
	 */
	public final byte[] encrypt(final byte[] plaintext) throws CryptoException
	{
		try {
			// Re-initialised on every call with the stored key and parameters, so encrypt and
			// decrypt can alternate on the one cipher.
			cipher.init(Cipher.ENCRYPT_MODE, key, params);
			return cipher.doFinal(plaintext);
		} catch (final IllegalBlockSizeException ex) {
			throw new BlockSizeException(ex);
		} catch (final GeneralSecurityException ex) {
			throw new CryptoException(ex);
		} catch (final RuntimeException ex) {
			throw new CryptoException("internal error", ex);
		}
	}

	/**
	 * Decrypts cipher text using the JCE cipher.
	 *
	 * @param in The cipher text to decrypt.
	 * @return The plain text of the given cipher text.
	 * @throws BlockSizeException If the data has a wrong block size or padding.
	 * @throws CryptoException If a fatal error occurs in the cipher.
	 */
	@Override
	public final Object decrypt(final ByteString in) throws CryptoException
	{
		Checks.checkNotNull(in);
		final byte[] ciphertext = ((AbstractByteString)in).copyBytes();

		try {
			cipher.init(Cipher.DECRYPT_MODE, key, params);
			return cipher.doFinal(ciphertext);
		} catch (final IllegalBlockSizeException | BadPaddingException ex) {
			throw new BlockSizeException(ex);
		} catch (final GeneralSecurityException ex) {
			throw new CryptoException(ex);
		} catch (final RuntimeException ex) {
			throw new CryptoException("internal error", ex);
		}
	}

}
