/*
 * Computes a reflected CRC-8 over a sequence of byte arrays with a lookup table built once in the
 * constructor, and returns a one-byte checksum.
 */
package checksum;

import hash.BaseChecksum;

import util.Checks;

/**
 * CRC-8 checksum implemented with precalculated CRC table.
 */
public final class Crc8 extends BaseChecksum {

    private static final int POLY = 0b00110001; /* dividend:  x^8 + x^5 + x^4 + 1 */
    private static final int SEED = 0b00000000;

    public final byte[] crcTable = new byte[256];
    public final int reversedInit;
    public final int reversedPoly;

    public Crc8() {
        super(3);
        Checks.checkUint8(SEED);
        Checks.checkUint8(POLY);
        // Shifting right by 24 keeps only the reversed low byte. The & 0xFF drops the sign bits
        // that >> copies in: POLY 0x31 reverses to 0x8C, which >> 24 turns into 0xFFFFFF8C, masked
        // to 0x8C.
        reversedInit = Integer.reverse(SEED) >> 24 & 0xFF;
        reversedPoly = Integer.reverse(POLY) >> 24 & 0xFF;
        init();
    }

    private void init() {
        for (int i = 0; i < this.crcTable.length; ++i) {
            int crc = reversedInit ^ (i & 0xFF);
            for (int j = 0; j < 8; ++j) {
                crc = ((crc & 1) == 1) ? reversedPoly ^ (crc >>> 1) : crc >>> 1;
            }
            crcTable[i] = (byte) crc;
        }
    }

    @Override
    public byte[] compute(byte[][] data) {
        int crc = reversedInit;

        for (int i = 0; i < data.length; i++) {
            byte[] buf = data[i];
            Checks.checkNotNull(buf);
            for (final byte b : buf) {
                // The running crc and the byte pick the table entry. The entry is masked to 0..255
                // because table bytes are signed.
                crc = crcTable[(b ^ crc) & 0xFF] & 0xFF;
            }
        }

        return new byte[] {(byte)crc} ;
    }
}
