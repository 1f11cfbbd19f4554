package app.crypto;

import util.Checks;

import app.bytes.AbstractByteString;
import app.bytes.ByteString;

import crypto.ByteTransform;

import io.ByteAccumulator;

import errors.BlockSizeException;
import errors.CryptoException;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

/**
 * A CBC-MAC implementation: the MAC is the last cipher block of the encrypted data.
 */
public final class CbcMac implements ByteTransform
{

	/**
	 * The cipher used to encrypt blocks and generate the CBC-MAC tag.
	 */
	public final Cipher cipher;

	/**
	 * The secret key used for the CBC-MAC operation.
	 */
	public SecretKey key;

	/**
	 * The algorithm parameters used to init the cipher.
	 */
	public final AlgorithmParameters params;

	/**
	 * The generated CBC-MAC size (in bytes).
	 */
	public final int macSize;

	@Override
	public final int getBlockSize()
	{
		return macSize;
	}

	public CbcMac(final javax.crypto.Cipher cipher, final SecretKey key, final AlgorithmParameters params)
	{
		if (cipher == null) {
			throw new IllegalArgumentException("'null' argument");
		}

		final int blockSize = cipher.getBlockSize();
		Checks.checkNotNull(key);
		Checks.checkBlockSize(blockSize);

		this.key = key;
		this.cipher = cipher;
		this.params = params;
		// The MAC is exactly one cipher block long.
		this.macSize = blockSize;
	}

	/**
	 * Generates a CBC-MAC of the given data.
	 *
	 * @param in The data to generate MAC of.
	 * @return The CBC-MAC for the input data.
	 * @throws BlockSizeException If data could not be encoded.
	 */
	@Override
	public final byte[] encrypt(final ByteString in) throws CryptoException
	{
		Checks.checkNotNull(in);
		return computeMac(((AbstractByteString)in).copyBytes());
	}

	/**
	 * Generates a CBC-MAC of the concatenation of the given data.
	 *
	 * @param in The data to generate MAC of.
	 * @return The CBC-MAC for the input data.
	 * @throws BlockSizeException If data could not be encoded.
	 */
	@Override
	public final byte[] encryptAll(final ByteString[] in) throws CryptoException
	{
		Checks.checkNotNullElements(in);
		final byte[][] payload = new byte[in.length][];
		for (int i = 0; i < in.length; ++i) {
			payload[i] = ((AbstractByteString)in[i]).copyBytes();
		}

		Checks.checkNotNullElements(payload);
		try {
			// All inputs pass through one init, so the MAC covers their concatenation in order.
			cipher.init(Cipher.ENCRYPT_MODE, key, params);
			final ByteAccumulator mac = new ByteAccumulator(macSize);
			for (final byte[] b: payload) {
				// Each update's output is kept so the last block of the whole ciphertext can be
				// taken at the end.
				mac.add(cipher.update(b));
			}

			mac.add(cipher.doFinal());
			final byte[] b = mac.toByteArray();
			// Fewer bytes than one block means the cipher produced no complete final block.
			if (b.length < macSize) {
				throw new CryptoException("buffer underflow: " + b.length);
			}

			// Keeps only the last block. Example: 48 bytes of output with 16-byte blocks returns
			// bytes 32 to 47.
			return Arrays.copyOfRange(b, b.length - macSize, b.length);
		} catch (final IllegalBlockSizeException ex) {
			throw new BlockSizeException(ex);
		} catch (final GeneralSecurityException ex) {
			throw new CryptoException(ex);
		} catch (final RuntimeException ex) {
			throw new CryptoException("internal error", ex);
		}
	}

	/**
	 * Generates a CBC-MAC of the given input data.
	 *
	 * @param in The data to generate CBC-MAC of.
	 * @return The CBC-MAC for the input data.
	 * @throws BlockSizeException If data could not be encoded.
	 */
	public final byte[] computeMac(final byte[] in) throws CryptoException
	{
		Checks.checkNotNull(in);
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, params);
			// Same result as encryptAll with a single input, computed in one doFinal.
			final byte[] b = cipher.doFinal(in);

  		if (b.length < macSize) {
  			throw new CryptoException("buffer underflow: " + b.length);
  		}

  		return Arrays.copyOfRange(b, b.length - macSize, b.length);
		} catch (final IllegalBlockSizeException ex) {
			throw new BlockSizeException(ex);
		} catch (final GeneralSecurityException ex) {
			throw new CryptoException(ex);
		} catch (final RuntimeException ex) {
			throw new CryptoException("internal error", ex);
		}
	}
}
