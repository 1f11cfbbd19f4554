/*
 * Wraps a device whose channel is a SecureChannel and adds one APDU round trip over it.
 * exchangeApdu encodes the command with a fresh ApduFrameCodec, sends it and decodes the reply. It
 * reports success as bit 0 of the reply header flags. A null reply or any exception gives false,
 * and exceptions are logged at INFO.
 */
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
    public UploadHandle uploadHandle = null;

    public CsrBleDevice(String name, SecureChannel secureChannel) {
        super(name, secureChannel);
    }

    public final boolean exchangeApdu(byte[] command) {
        try {
            FrameCodec codec = new ApduFrameCodec();
            byte[] encoded = codec.encode(command);
            // The inherited channel is assumed to be the SecureChannel given to the constructor;
            // any other type throws and is caught below.
            byte[] reply = ((SecureChannel) channel).transceive(encoded);
            if (reply == null) {
                return false;
            }
            return codec.decode(reply).header.flags.bits.get(0);
        } catch (Exception e) {
            this.logger.log(Level.INFO, "csrAPDUExchage:", e);
            return false;
        }
    }
}
