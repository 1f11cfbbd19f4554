/*
 * Builds the parts of a secure channel from a CodecConfig. createSessionManager supplies a session
 * manager with a sequencer and validator. For each client request, openSession builds a
 * ChannelHandle that combines a packet codec, an encrypting codec and an authenticating codec. It
 * takes the payload and signature keys from the request and gives each its own CBC cipher from
 * newCbcCipher. The payload cipher is paired with a CRC-16 whose byte order follows the config,
 * and the packet codec with a CRC-8. Crypto failures reach callers as WrappedCryptoException, and
 * createChannel hands both keys and one cipher to a ChannelFactory instead.
 */
package crypto;

import bytes.order.ByteOrder;

import channels.ChannelFactory;

import checksum.Crc16Ccitt;
import checksum.Crc8;

import codec.AuthCodec;
import codec.ChannelHandle;
import codec.CodecConfig;
import codec.EncryptedCodec;
import codec.PacketCodec;
import codec.SessionOptions;

import credentials.ClientRequest;
import credentials.KeyType;

import app.crypto.errors.InvalidCryptoException;
import app.crypto.errors.WrappedCryptoException;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import app.crypto.CbcMac;
import app.crypto.JceCipher;

import app.protocol.ProtocolVersion;

import sequencing.DefaultTransportSequencer;

import session.SessionManager;

import transport.session.SessionFactory;

import settings.SessionSettings;

import transport.TransportQualityValidator;

import util.Checks;
import util.CipherParameters;
import util.ServiceModule;

public final class AesCbcMacCipherFactory implements SessionFactory {

    /**
     * Supplies the checksum byte order and the protocol version used by openSession.
     */
    public final CodecConfig config;
    public final int blockSize;
    public final int keySize;

    public AesCbcMacCipherFactory(CodecConfig config) {
        // the comparison result is not used
        ByteOrder.LITTLE_ENDIAN.equals(ByteOrder.BIG_ENDIAN);
        Checks.checkPositive(16);
        Checks.checkPositive(16);
        // Key and block sizes are both 16 bytes. getKeySize returns keySize.
        this.keySize = 16;
        this.blockSize = 16;
        this.config = config;
    }

    @Override
    public SessionManager createSessionManager() {
        // The validator is sized by the 16-byte block size.
        TransportQualityValidator validator = new TransportQualityValidator(blockSize, new ServiceModule());
        // Passes 2 to the sequencer's settings; getSessionSettings returns fresh settings built
        // with the same value.
        SessionSettings sequencerSettings = new SessionSettings(2);
        DefaultTransportSequencer sequencer = new DefaultTransportSequencer(sequencerSettings, validator);

        SessionOptions settings = new SessionOptions();
        settings.enabled = true;

        return new SessionManager(sequencer, settings);
    }

    @Override
    public int getKeySize() {
        return keySize;
    }

    @Override
    public SessionSettings getSessionSettings() {
        return new SessionSettings(2);
    }

    @Override
    public DatagramCodec getConnectionConfig() {
        // Each call returns a new DatagramCodec.
        return new DatagramCodec();
    }

    @Override
    public ChannelHandle openSession(ClientRequest request) throws WrappedCryptoException, InvalidCryptoException {
        Checks.checkNotNull(request);

        // The payload key drives encryption; the signature key, fetched below, drives the MAC.
        final SecretKey key = request.getSecretKey(KeyType.SYMMETRIC_PAYLOAD);
        JceCipher transform;
        try {
            final AlgorithmParameters parameters = CipherParameters.create();
            transform = new JceCipher(newCbcCipher(), key, parameters);
        } catch (final GeneralSecurityException e) {
            // Checked crypto errors are wrapped as they are, and unexpected runtime failures are
            // wrapped with an "internal error" message, so callers only see
            // WrappedCryptoException.
            throw new WrappedCryptoException(e);
        } catch (final RuntimeException e) {
            throw new WrappedCryptoException("internal error", e);
        }

        final Crc16Ccitt checksum = new Crc16Ccitt(config.littleEndian);
        final EncryptedCodec encryptedCodec = new EncryptedCodec(blockSize, checksum, transform);

        CbcMac mac;
        final SecretKey signingKey = request.getSecretKey(KeyType.SYMMETRIC_SIGNATURE);
        try {
            final AlgorithmParameters parameters = CipherParameters.create();
            // A second newCbcCipher call gives the MAC its own Cipher object, so signing and
            // encryption never share cipher state.
            mac = new CbcMac(newCbcCipher(), signingKey, parameters);
        } catch (final GeneralSecurityException e) {
            throw new WrappedCryptoException(e);
        } catch (final RuntimeException e) {
            throw new WrappedCryptoException("internal error", e);
        }
        final ServiceModule random = new ServiceModule();
        AuthCodec authCodec = new AuthCodec(blockSize, mac, random);


        ProtocolVersion compatibilityTarget = config.protocolVersion;
        // The packet layer follows the configured protocol version and carries its own CRC-8
        // checksum.
        PacketCodec packet = new PacketCodec(compatibilityTarget, new Crc8());

        // The handle takes its version from the packet codec, which got it from the config.
        return new ChannelHandle(packet.protocolVersion, packet, encryptedCodec, authCodec);
    }

    public static Cipher newCbcCipher() throws WrappedCryptoException {
        try {
            // The transformation name comes from Checks.cipherTransformation for CBC.
            // NoSuchAlgorithmException and NoSuchPaddingException from getInstance are
            // GeneralSecurityExceptions and get wrapped.
            return Cipher.getInstance(Checks.cipherTransformation("CBC"));
        } catch (final GeneralSecurityException e) {
            throw new WrappedCryptoException(e);
        } catch (final RuntimeException e) {
            throw new WrappedCryptoException("internal error", e);
        }
    }

    @Override
    public ChannelFactory createChannel(ClientRequest request) throws WrappedCryptoException, InvalidCryptoException {
        try {
            final SecretKey[] keys = {
                    request.getSecretKey(KeyType.SYMMETRIC_PAYLOAD),
                    request.getSecretKey(KeyType.SYMMETRIC_SIGNATURE)
            };
            final Cipher cipher = newCbcCipher();
            final AlgorithmParameters parameters = CipherParameters.create();
            return new ChannelFactory(cipher, keys, parameters);
        } catch (final GeneralSecurityException e) {
            throw new WrappedCryptoException(e);
        }
    }
}
