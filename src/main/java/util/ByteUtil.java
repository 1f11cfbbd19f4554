package util;

import app.bytes.ByteString;

import checksum.Crc16Ccitt;
import checksum.Crc8;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Frame checksums, big-endian numbers, hex and dates.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * CRC-8 over the first five header bytes, 0 to 255.
     */
    public static int headerChecksum(byte[] header) {
        return new Crc8().compute(new byte[][] {header})[0] & 255;
    }

    /**
     * CRC-16 over the body, 0 to 65535.
     */
    public static int checksum(byte[] body) {
        byte[] crc = new Crc16Ccitt(false).compute(new byte[][] {body});
        return ((crc[0] & 255) << 8) + (crc[1] & 255);
    }

    /**
     * The lowest n bytes of value, most significant first.
     */
    public static byte[] toBytes(int n, int value) {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[n - 1 - i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static byte[] hexToBytes(String hex) {
        return ByteString.fromHex(hex).copyBytes();
    }

    /**
     * Dates as the atlas server writes them, for example 2024-05-31T23:59:59.
     */
    public static Date parseDate(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(text);
    }
}
