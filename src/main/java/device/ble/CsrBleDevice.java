package device.ble;

import frame.codec.FrameCodec;

import app.config.ApduFrameCodec;

import client.bootstrap.SecureChannel;

import session.UploadHandle;

import device.core.BaseDevice;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CsrBleDevice extends BaseDevice {
    public final Logger logger = Logger.getLogger("IseoCsrBTLEDevice");
    public UploadHandle connection = null;

    public CsrBleDevice(String str, SecureChannel secureChannel) {
        super(str, secureChannel);
    }

    /**
     * Encodes the command, passes it through the secure channel and decodes the reply. The result
     * is the first status flag. A null from the channel or any exception gives false, and
     * exceptions are logged.
     */
    public final boolean exchangeApdu(byte[] bArr) {
        try {
            FrameCodec defaultSettings = new ApduFrameCodec();
            byte[] encode = defaultSettings.encode(bArr);
            byte[] encrypt = ((SecureChannel) channel).encrypt(encode);
            if (encrypt == null) {
                return false;
            }
            return defaultSettings.decode(encrypt).header.flags.bits.get(0);
        } catch (Exception e) {
            this.logger.log(Level.INFO, "csrAPDUExchage:", e);
            return false;
        }
    }
}
