package encoding;

import java.util.regex.Pattern;

/**
 * Hex text to bytes and back; upper or lower case digits are read, lower case is written.
 */
public final class HexCodec {

    public static final Pattern PATTERN = Pattern.compile("([0-9a-fA-F]{2})*");

    private HexCodec() {
    }

    /**
     * Decodes exactly length bytes, so the text must hold 2 * length hex digits.
     */
    public static byte[] decode(String text, int length) {
        if (text.length() != length * 2 || !PATTERN.matcher(text).matches()) {
            throw new IllegalArgumentException("not a hex string of " + length + " bytes: " + text);
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
