/*
 * Computes a reflected CRC-16 over a sequence of byte arrays with a 256-entry lookup table and
 * returns the two checksum bytes in the chosen order. The constructor bit-reverses the polynomial
 * and seed, then fills the table once. compute then feeds each byte through the table.
 */
package checksum;

import hash.BaseChecksum;

import util.Checks;

/**
 * CRC-16-CCITT checksum implemented with precalculated CRC table and returns checksum containing specified endianness.
 */
public final class Crc16Ccitt extends BaseChecksum {
    private static final int POLY = 0x1021; /* dividend:  x^16 + x^12 + x^5 + 1 */
    private static final int SEED = 0xffff;

    public final int[] crcTable = new int[256];
    public final int reversedPoly;
    public final int reversedInit;
    public final boolean littleEndian;
    public final boolean reflected;

    public Crc16Ccitt(boolean littleEndian) {
        super(3);
        Checks.checkUint16(POLY);
        Checks.checkUint16(SEED);
        // Integer.reverse mirrors all 32 bits, so the 16-bit value lands in the top half and >>>
        // 16 brings it back down: 0x1021 becomes 0x8408, and 0xffff stays 0xffff.
        this.reversedPoly = Integer.reverse(POLY) >>> 16 & 0xFFFF;
        this.reversedInit = Integer.reverse(SEED) >>> 16 & 0xFFFF;
        this.littleEndian = littleEndian;
        this.reflected = true;
        this.init();
    }

    private void init() {
        for (int i = 0; i < this.crcTable.length; ++i) {
            int crc = i;
            for (int j = 0; j < 8; ++j) {
                // One step of right-shifting polynomial division: if the low bit is set, shift and
                // xor in the reversed polynomial, otherwise just shift.
                crc = ((crc & 1) == 1) ? reversedPoly ^ (crc >>> 1) : crc >>> 1;
            }
            crcTable[i] = crc & 0xFFFF;
        }
    }

    @Override
    public byte[] compute(byte[][] data) {
        int crc = reversedInit;

        for (int i = 0; i < data.length; i++) {
            byte[] buf = data[i];
            // A null array among the inputs fails this check. An empty outer array leaves the
            // seed, giving the bytes 0xFF 0xFF.
            Checks.checkNotNull(buf);
            for (final byte b : buf) {
                if (this.reflected) {
                    crc = ((crc >>> 8) & 0xFF) ^ crcTable[(b ^ crc) & 0xFF];
                } else {
                    crc = (crc << 8) ^ crcTable[((crc >>> 8) ^ (b)) & 0xFF];
                }
                crc = crc & 0xFFFF;
            }
        }

        // With littleEndian the low byte comes first: crc 0x29B1 gives {0xB1, 0x29}, otherwise
        // {0x29, 0xB1}.
        byte[] csBytes = new byte[2];
        for (int i = 0; i < csBytes.length; i++) {
            if (this.littleEndian)
                csBytes[i] = (byte) ((crc >> (8 * (i))) & 0xFF);
            else
                csBytes[i] = (byte) ((crc >> (8 * (1 - i))) & 0xFF);
        }

        return csBytes;
    }
}
