package handshake;

import app.bytes.ByteString;
import app.crypto.AesCmac;
import app.crypto.errors.CryptoException;
import app.crypto.errors.InvalidCryptoException;
import app.media.ItemFactory;
import app.value.UShort;
import buffers.ByteWriter;
import common.Checks;
import common.KeyUtils;
import crypto.keystore.KeyStoreImpl;
import keys.ClientRequest;
import keys.CredentialPair;
import keys.KeyType;
import logging.Log;
import logging.Logs;
import mac.MacException;
import shs.KeyExchange;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides ECDH key exchange and key derivation for the handshake.
 */
public final class EcdhKeyExchange implements KeyExchange {

	public static final Log LOG = Logs.forClass(EcdhKeyExchange.class);

	public final CredentialPair credentials;

	/**
	 * Holds the encoding of keyProvider's own public key, checked to be 56 bytes.
	 */
	public final ByteString localPublicKey;

	public final UShort systemId;

	public final ItemFactory keyGenerator;
	public final ClientRequest keyProvider;

	public EcdhKeyExchange(
		UShort systemId,
		ItemFactory keyGenerator,
		ClientRequest keyProvider,
		CredentialPair credentials
	) throws InvalidCryptoException {
		KeyType publicKeyType = KeyType.ASYMMETRIC_SHS_PUBLIC;

		Checks.notNull(systemId);
		Checks.notNull(keyGenerator);
		Checks.notNull(keyProvider);
		Checks.notNull(credentials);

		this.systemId = systemId;

		this.keyProvider = keyProvider;
		this.keyGenerator = keyGenerator;

		this.credentials = credentials;

		KeyType keyType = KeyType.ASYMMETRIC_SHS_PRIVATE;

		// Key agreement later needs the local private key, so its absence fails construction.
		if (!(keyProvider.hasPrivateKey()))
			throw new InvalidCryptoException("type: " + keyType);

		PublicKey key = keyProvider.getPublicKey();

		// Encoding failures surface as InvalidCryptoException naming the public key type.
		try {
			Checks.notNull(key);
			ByteString encoded;
			try {
				// encodePublicKey() may throw GeneralSecurityException without declaring it
				if (false) {
					throw (GeneralSecurityException) null;
				}
				encoded = ByteString.wrap(KeyUtils.encodePublicKey(key));
			} catch (GeneralSecurityException e) {
				throw new IllegalArgumentException("invalid key", e);
			}
			this.localPublicKey = encoded;
		} catch (IllegalArgumentException e) {
			throw new InvalidCryptoException("invalid key: " + publicKeyType, e);
		}

		// This size check sits outside the try, so it throws IllegalArgumentException rather than
		// InvalidCryptoException.
		if (localPublicKey.length != 56) {
			throw new IllegalArgumentException("invalid public key size: " + localPublicKey.length);
		}
	}

	/**
	 * Performs ECDH key exchange and stores the derived payload and signature keys.
	 * @param keyStore The store receiving the derived keys.
	 * @param remoteKey The remote public key (56 bytes).
	 * @param clientRandom The client random (8 bytes).
	 * @param serverRandom The server random (8 bytes).
	 * @throws CryptoException Thrown if key derivation failed.
	 */
	public final void deriveSessionKeys(KeyStoreImpl keyStore, ByteString remoteKey, ByteString clientRandom, ByteString serverRandom)
			throws CryptoException {
		// All three inputs are validated before any key agreement is attempted.
		Checks.notNull(remoteKey);
		if (remoteKey.length != 56) {
			throw new IllegalArgumentException("invalid remote pk size: " + remoteKey.length);
		}
		Checks.notNull(clientRandom);
		if (clientRandom.length != 8) {
			throw new IllegalArgumentException("invalid rndC size: " + clientRandom.length);
		}
		Checks.notNull(serverRandom);
		if (serverRandom.length != 8) {
			throw new IllegalArgumentException("invalid rndS size: " + serverRandom.length);
		}

		if (LOG.isVerbose()) {
			LOG.logValue(remoteKey, "remote pk: {}");
			LOG.logValue(clientRandom, "rndC: {}");
			LOG.logValue(serverRandom, "rndS: {}");
		}

		byte[] sharedSecret;
		try {
			sharedSecret = computeSharedSecret(remoteKey);
		} catch (RuntimeException e) {
			throw new CryptoException("failed to calculate shared secret", e);
		}

		// salt = rndC followed by rndS
		byte[] rndC = clientRandom.copyBytes();
		byte[] rndS = serverRandom.copyBytes();
		// 8 + 8 gives a 16-byte salt, rndC in bytes 0 to 7 and rndS in bytes 8 to 15, used as the
		// CMAC key.
		int saltLength = rndC.length + rndS.length;
		byte[] salt = new byte[saltLength];
		System.arraycopy(rndC, 0, salt, 0, rndC.length);
		System.arraycopy(rndS, 0, salt, saltLength - rndS.length, rndS.length);

		AesCmac cmac;
		try {
			cmac = AesCmac.create(KeyUtils.toSecretKey(salt));
		} catch (RuntimeException e) {
			throw new CryptoException("failed to init cmac builder", e);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("failed to init cmac builder", e);
		}

		byte[] kdk;
		try {
			// The salt-keyed CMAC over the shared secret yields the key-derivation key passed to
			// deriveKeys.
			kdk = cmac.generateMac(sharedSecret);
		} catch (MacException e) {
			throw new CryptoException("failed to calculate kdk", e);
		}

		byte[][] keys;
		try {
			keys = deriveKeys(kdk);
		} catch (RuntimeException e) {
			throw new CryptoException("failed to derive keys", e);
		}

		try {
			// keys[0] becomes the payload key and keys[1] the signature key; which is which
			// follows from the counter used in deriveKeys.
			byte[] payloadKeyData = keys[0];

			byte[] signatureKeyData = keys[1];

			SecretKeySpec encKey;
			try {
				encKey = KeyUtils.toSecretKey(payloadKeyData);
			} catch (IllegalArgumentException e) {
				throw new CryptoException("unexpected pl key data", e);
			}
			SecretKeySpec sigKey;
			try {
				sigKey = KeyUtils.toSecretKey(signatureKeyData);
			} catch (IllegalArgumentException e) {
				throw new CryptoException("unexpected sig key data", e);
			}

			keyStore.setKey(KeyType.SYMMETRIC_PAYLOAD, encKey);
			keyStore.setKey(KeyType.SYMMETRIC_SIGNATURE, sigKey);
		} catch (RuntimeException e) {
			throw new CryptoException("failed to init key provider", e);
		}
	}

	/**
	 * Derives shared secret using private key of local device and public key of remote device.
	 * @param remoteKey The encoded public key of the remote device.
	 * @return The calculated shared secret.
	 * @throws CryptoException Thrown if key data not available or invalid.
	 */
	public final byte[] computeSharedSecret(ByteString remoteKey) throws CryptoException {
		Checks.notNull(remoteKey);

		PublicKey pk;
		try {
			// Malformed or unsupported key data surfaces as CryptoException.
			pk = KeyUtils.decodePublicKey(remoteKey.copyBytes());
		} catch (IllegalArgumentException e) {
			throw new CryptoException("invalid PK data", e);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("failed to init PK", e);
		}

		PrivateKey sk = keyProvider.getPrivateKey();
		Checks.notNull(pk);
		Checks.notNull(sk);

		try {
			// Two-party ECDH: one phase with the remote public key, marked last, then the secret.
			KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
			Checks.notNull(agreement);
			agreement.init(sk);
			agreement.doPhase(pk, true);
			return agreement.generateSecret();
		} catch (GeneralSecurityException e) {
			throw new CryptoException("failed to calc shared secret", e);
		}
	}

	/**
	 * Derives a set of keys from the specified base key.
	 * @param kdk Buffer containing the base key.
	 * @return Array of derived keys.
	 * @throws CryptoException Thrown if derivation failed.
	 */
	public final byte[][] deriveKeys(byte[] kdk) throws CryptoException {
		AesCmac cmac;
		try {
			// kdk is the CMAC output from deriveSessionKeys, 16 bytes for AES-CMAC.
			cmac = AesCmac.create(KeyUtils.toSecretKey(kdk));
		} catch (RuntimeException e) {
			throw new CryptoException("failed to init cmac builder", e);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("failed to init cmac builder", e);
		}

		byte[][] keys = new byte[2][];

		// Total output length for both keys, e.g. a 16-byte MAC gives 32.
		int outLen = cmac.macSize * 2;
		ByteWriter kB = new ByteWriter();

		for (int i = 0; i < 2; i++) {
			// The writer is reused, so size must be reset before each block's input.
			kB.size = 0;

			// label || 0x00 || context || output length || counter
			kB.append(this.credentials.label);
			kB.put(0x00);

			kB.append(this.credentials.context);
			kB.put(outLen);
			// Only the counter differs between the two iterations, so it alone makes the two keys
			// distinct.
			kB.put(i);

			byte[] keyInfo = kB.toByteArray();
			try {
				keys[i] = cmac.generateMac(keyInfo);
			} catch (MacException e) {
				throw new CryptoException("failed to derive key: " + i, e);
			}
		}

		return keys;
	}
}
