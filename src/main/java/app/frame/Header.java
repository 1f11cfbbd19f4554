/*
 * Holds a six-byte frame header and converts it both ways: the byte-array constructor decodes
 * flags, protocol, sequence, a two-byte length and a one-byte checksum, and toBytes writes the
 * same layout back. The second constructor starts an outgoing header with empty flags, zero length
 * and a checksum left at zero.
 */
package app.frame;

import util.ByteUtil;

import app.error.MalformedException;

public final class Header {
    public Flags flags;
    public byte protocol;
    public byte sequence;
    public int length;
    public int checksum;

    /**
     * Needs at least six bytes; Packet checks this before calling.
     */
    public Header(byte[] data) {
        this.flags = new Flags(data[0]);
        this.protocol = data[1];
        this.sequence = data[2];
        byte[] lengthBytes = new byte[2];
        System.arraycopy(data, 3, lengthBytes, 0, 2);
        // Length is stored big-endian in two bytes.
        this.length = ((lengthBytes[0] & 255) << 8) + (lengthBytes[1] & 255);
        // Masking with 255 reads the checksum as unsigned, 0 to 255.
        this.checksum = data[5] & 255;
    }

    public final byte[] toBytes() throws MalformedException {
        byte[] bytes = new byte[6];
        Flags currentFlags = this.flags;
        int flagValue = 0;
        // Each set bit b adds 2^b, so bits 0 and 2 give a flag byte of 5.
        for (int bit = 0; bit < 8; bit++) {
            if (currentFlags.bits.get(bit)) {
                flagValue += 1 << bit;
            }
        }
        bytes[0] = (byte) flagValue;
        bytes[1] = this.protocol;
        bytes[2] = this.sequence;
        byte[] lengthBytes = ByteUtil.toBytes(2, this.length);
        System.arraycopy(lengthBytes, 0, bytes, 3, Math.min(3, lengthBytes.length));
        bytes[5] = ByteUtil.toBytes(1, this.checksum)[0];
        return bytes;
    }

    public Header(byte protocol, byte sequence) {
        this.flags = new Flags();
        this.protocol = protocol;
        this.sequence = sequence;
        this.length = 0;
    }
}
