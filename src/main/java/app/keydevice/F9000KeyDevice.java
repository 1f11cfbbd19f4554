package app.keydevice;

import app.config.ApduFrameCodec;
import app.error.CancelledException;
import app.error.StatusException;
import app.frame.Packet;
import app.key.KeyDevice;
import util.ByteUtil;

import client.bootstrap.SecureChannel;

import device.ble.CsrBleDevice;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class F9000KeyDevice extends CsrBleDevice implements KeyDevice {

    public final Logger f9000Logger = Logger.getLogger("IseoApplicationF9000ON");
    /**
     * Collects fragment payloads of one transfer. It is cleared at the start of every poll and
     * send.
     */
    public ArrayList<Byte> buffer = new ArrayList<>();
    // afsluitende markering van een overdracht
    public static final byte[] trailer = {0x45, 0x6E, 0x64, 0x4F, 0x66, 0x54, 0x72, 0x61, 0x6E, 0x73};
    /**
     * Hex text of the last reply, without the trailer. It is null when reading stopped early.
     */
    public String response;

    public F9000KeyDevice(String name, SecureChannel channel) {
        super(name, channel);
    }

    /**
     * Sends the poll command only on an open channel. Returns true only when a complete reply was
     * read.
     */
    public final boolean pollResponse() {
        boolean result = false;
        if (((SecureChannel) channel).connect()) {
            f9000Logger.log(Level.INFO, "writeReady");
            buffer.clear();
            exchangeApdu(ByteUtil.hexToBytes("964B02"));
            response = readResponse();
            if (response != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads fragments until the buffer ends with trailer, then returns the bytes before it as
     * lowercase hex. Returns null as soon as read yields null, leaving buffer partly filled.
     */
    public final String readResponse() {

        // lees fragmenten tot de trailer binnen is
        boolean foundEnd = false;

        while (!foundEnd) {
            byte[] apdu = ((SecureChannel) channel)
                .read();
            if (apdu == null) {
                return null;
            }
            byte[] bytes = null;
            // decodeer
            try {
                Packet packet = new Packet(apdu);
                // Only packets of type 5 with code 32 are accepted. Anything else is handed to
                // StatusException.throwForCode.
                if (packet.header.protocol != 5) {
                    StatusException.throwForCode(1);
                }
                if (packet.header.sequence != 32) {
                    StatusException.throwForCode(2);
                }
                // Flag bit 0 throws a CancelledException, which the catch below skips like the
                // other packets it can't use.
                if (packet.header.flags.bits.get(0)) {
                    throw new CancelledException();
                }
                bytes = (byte[]) packet.payload.data;

                // A failed acknowledgement is only logged, and the payload is still kept.
                try {
                    // bevestiging (ACK) terugsturen
                    apdu = new ApduFrameCodec().encode(new byte[0]);
                    ((SecureChannel) channel).write(apdu);
                } catch (Exception e) {
                    logger.log(Level.INFO, "csrAPDUACK:", e);
                }
            } catch (StatusException e) {
                logger.log(Level.INFO, "parseCsrApduExchageRequest:", e);
                // the packet is skipped; reading goes on with the next one
                continue;
            }
            // bouw op
            for (byte b : bytes) {
                buffer.add(b);
            }
            // kijk of found end is
            // Controleer of de laatste 10 elementen in de buffer overeenkomen met trailer
            if (buffer.size() >= trailer.length) {
                boolean endFound = true;

                // Example: with 25 bytes buffered and a 10-byte trailer, positions 15 to 24 are
                // compared.
                int startIndex = buffer.size() - trailer.length;
                for (int i = 0; i < trailer.length; i++) {
                    // The Byte from the list is unboxed here, so values are compared rather than
                    // object identity.
                    if (buffer.get(startIndex + i) != trailer[i]) {
                        endFound = false;
                        break;
                    }
                }

                if (endFound) {
                    foundEnd = true;
                }
            }
        }

        // verwijder trailer
        int i;

        // Copying only size minus trailer.length bytes drops the trailer. For example, 25 buffered
        // bytes give 15.
        byte[] newByteArray = new byte[this.buffer.size() - trailer.length];
        byte[] bytesArray = new byte[buffer.size()];

        for (i = 0; i < buffer.size(); i++) {
            bytesArray[i] = buffer.get(i);
        }

        System.arraycopy(bytesArray, 0, newByteArray, 0, newByteArray.length);

        StringBuilder sb = new StringBuilder(newByteArray.length * 2);
        for (byte b : newByteArray) {
            // For a byte, %02x gives two lowercase hex digits. For example, -1 becomes ff.
            sb.append(String.format("%02x", b));
        }

        return sb.toString();
    }

    /**
     * Sends the hex text as one transfer terminated by trailer, in chunks of at most 250 bytes.
     */
    public final void sendData(final String hex) {
        byte[] data;
        byte[] closingPacket;
        f9000Logger.log(Level.INFO, "sendV364Data: " + hex);
        buffer.clear();
        byte[] dataBytes = ByteUtil.hexToBytes(hex);

        // te lang: laatste byte gaat samen met de trailer in een apart afsluitend pakket
        if (dataBytes.length + trailer.length > 250) {

            // Example: 245 bytes plus the 10-byte trailer exceed 250. The loop sends 244 bytes,
            // then an 11-byte closing packet carries the last byte and the trailer.
            closingPacket = new byte[trailer.length + 1];

            System.arraycopy(dataBytes, dataBytes.length - 1, closingPacket, 0, 1);
            System.arraycopy(trailer, 0, closingPacket, 1, trailer.length);


            data = new byte[dataBytes.length - 1];

            System.arraycopy(dataBytes, 0, data, 0, dataBytes.length - 1);

        } else {
            // Data and trailer go out together. An empty string sends the trailer alone.
            closingPacket = null;
            data = new byte[dataBytes.length + trailer.length];

            System.arraycopy(dataBytes, 0, data, 0, dataBytes.length);
            System.arraycopy(trailer, 0, data, dataBytes.length, trailer.length);
        }

        // schrijf in blokken van maximaal 250 bytes
        int j;
        for (j = 0; j < data.length; j += 250) {
            int end;
            // Example: 520 bytes go out as 250, 250 and 20.
            if (data.length - j >= 250) {
                end = 250;
            } else {
                end = data.length - j;
            }
            byte[] value = new byte[end];
            System.arraycopy(data, j, value, 0, end);
            boolean result = exchangeApdu(value);
            // A failed chunk ends the transfer, so no closing packet marks truncated data complete.
            if (!result) {
                return;
            }
        }

        if (closingPacket != null) {
            exchangeApdu(closingPacket);
        }
    }
}
