package app.crypto;

import util.ByteArrays;
import util.Checks;

import support.CmacUtils;

import app.bytes.AbstractByteString;
import app.bytes.ByteString;

import crypto.ByteTransform;

import io.ByteAccumulator;

import errors.CryptoException;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * An implementation of the CMAC algorithm over AES.
 */
public final class AesCmac implements ByteTransform
{

	public static AesCmac create(final SecretKeySpec key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException
	{
		Checks.checkAlgorithm("AES");
		if (!"AES".equalsIgnoreCase(key.getAlgorithm())) {
			throw new IllegalArgumentException("invalid key type - " + key.getAlgorithm());
		}

		final Cipher cipher = Cipher.getInstance(Checks.cipherTransformation("ECB"));
		Checks.checkNotNull(cipher);
		final byte[] zeros = new byte[cipher.getBlockSize()];
		Arrays.fill(zeros, (byte)0x00);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// L is the encryption of one all-zero block under the key; both subkeys are derived from
		// it.
		final byte[] l = cipher.doFinal(zeros);
		Checks.checkNotNull(l);
		final int blockSize = l.length;
		final byte[] rb;
		// Only 8- and 16-byte blocks have a reduction constant; any other cipher block size is
		// rejected.
		switch (blockSize) {
			case 8:
				rb = CmacUtils.RB_64.clone();
				break;
			case 16:
				rb = CmacUtils.RB_128.clone();
				break;
			default:
				throw new IllegalArgumentException("unsupported block size: " + blockSize);
		}

		final byte[] k1 = new byte[blockSize];
		final byte[] k2 = new byte[blockSize];
		System.arraycopy(l, 0, k1, 0, l.length);
		// K1 is L shifted left one bit, with the constant XORed in when the bit shifted out of L
		// was set.
		CmacUtils.shiftLeft(k1);
		if ((l[0] & 0x80) != 0) {
			ByteArrays.xorInto(k1, rb);
		}

		System.arraycopy(k1, 0, k2, 0, blockSize);
		CmacUtils.shiftLeft(k2);
		// K2 is derived from K1 the same way, testing K1's top bit because it is the bit K2's
		// shift drops.
		if ((k1[0] & 0x80) != 0) {
			ByteArrays.xorInto(k2, rb);
		}

		return new AesCmac(cipher, key, k1, k2);
	}

	/**
	 * The cipher used to encrypt blocks and generate the CMAC tag.
	 */
	public final Cipher cipher;

	/**
	 * The secret key used for the CMAC operation.
	 */
	public final SecretKey key;

	/**
	 * The cipher block size and the generated MAC size (in bytes).
	 */
	public final int blockSize, macSize;

	/**
	 * The CMAC subkeys K1 and K2.
	 */
	public final byte[] subkey1, subkey2;

	/**
	 * Returns the MAC length, not the cipher block size.
	 */
	@Override
	public final int getBlockSize()
	{
		return macSize;
	}

	public AesCmac(final Cipher cipher, final SecretKeySpec key, final byte[] subkey1, final byte[] subkey2)
	{
		// The MAC is always 16 bytes; ciphers with smaller blocks are rejected below.
		Checks.checkBlockSize(16);
		this.cipher = cipher;
		this.key = key;

		this.blockSize = cipher.getBlockSize();
		if (blockSize <= 0) {
			throw new IllegalArgumentException("invalid cipher");
		}

		{
			if (blockSize < 16) {
				throw new IllegalArgumentException("unsupported CMAC size: " + 16);
			}

			this.macSize = 16;
		}

		Checks.checkLength(blockSize, subkey1);
		Checks.checkLength(blockSize, subkey2);
		// Cloned so later changes to the caller's arrays cannot alter the subkeys.
		this.subkey1 = subkey1.clone();
		this.subkey2 = subkey2.clone();
	}

	/**
	 * XORs a block with the current chaining value and encrypts it.
	 *
	 * @param mac The current chaining value.
	 * @param data The block to encrypt. Note contents of this byte array are modified.
	 *
	 * @return The next chaining value for the encryption.
	 */
	public final byte[] encryptBlock(final byte[] mac, final byte[] data) throws CryptoException
	{
		try {
			// XORs in place, so the caller's data array is overwritten.
			ByteArrays.xorInto(data, mac);
			return cipher.doFinal(data);
		} catch (final GeneralSecurityException ex) {
			throw new CryptoException("failed to encode block - " + ex.getMessage(), ex);
		}
	}

	@Override
	public final byte[] encrypt(final ByteString in) throws CryptoException
	{
		Checks.checkNotNull(in);
		// Any ByteString that is not an AbstractByteString throws ClassCastException.
		return generateMac(((AbstractByteString)in).copyBytes());
	}

	@Override
	public final byte[] encryptAll(final ByteString[] in) throws CryptoException
	{
		Checks.checkNotNullElements(in);
		final byte[] data;
		// A single input is copied directly; several are concatenated into one buffer sized to
		// their total length.
		if (in.length == 1) {
			data = ((AbstractByteString)in[0]).copyBytes();
		} else {
			int total = 0;
			for (int i = 0; i < in.length; ++i) {
				total += ((AbstractByteString)in[i]).length;
			}

			final ByteAccumulator accumulator = new ByteAccumulator(total);
			for (int i = 0; i < in.length; ++i) {
				accumulator.add(in[i]);
			}

			data = accumulator.toByteArray();
		}

		return generateMac(data);
	}

	public final byte[] generateMac(final byte data[]) throws CryptoException
	{
		Checks.checkNotNull(data);

		try {
			// Re-initialised on every call so each MAC starts from fresh cipher state.
			cipher.init(Cipher.ENCRYPT_MODE, key);
		} catch (final GeneralSecurityException ex) {
			throw new CryptoException("failed to prepare encoding - " + ex.getMessage(), ex);
		}

		// CBC-MAC calculation.
		final byte[] input = new byte[blockSize];
		byte[] mac = new byte[blockSize];
		Arrays.fill(mac, (byte)0x00);

		// If data size is zero: (special case)
		if (data.length == 0) {
			Arrays.fill(input, (byte)0x00);
			input[0] = (byte)0x80;
			// An empty message becomes one block of 0x80 followed by zeros, masked with K2.
			mac = encryptBlock(subkey2, input);
		} else {
			// Non-final full blocks are chained unmasked; an exact final block is masked with K1,
			// a short one padded and masked with K2. Example: 20 bytes with 16-byte blocks gives
			// one full block, then 4 bytes + 0x80 + 11 zeros, masked with K2.
			for (int i = 0; i < data.length; i += blockSize) {
				final byte[] key;

				final int remaining = data.length - i;
				if (remaining > blockSize) {
					// Data size is rather large at the moment.
					System.arraycopy(data, i, input, 0, blockSize);
					key = null;
				} else if (remaining == blockSize) {
					// Perfect: We have 1 block left.
					System.arraycopy(data, i, input, 0, blockSize);
					key = subkey1;
				} else {
					// Not so perfect: Not enough data to do a perfect block.
					Arrays.fill(input, (byte)0x00);
					System.arraycopy(data, i, input, 0, remaining);
					input[remaining] = (byte)0x80;
					key = subkey2;
				}

				if (key != null) {
					ByteArrays.xorInto(input, key);
				}

				mac = encryptBlock(mac, input);
			}
		}

		// Return the 'mac' (chaining) value, eventually truncated if requested.
		if (macSize == blockSize) {
			return mac;
		} else {
			return Arrays.copyOf(mac, macSize);
		}
	}

}
