package frame.escape;

import app.bytes.ByteString;

import java.util.Arrays;

import util.Checks;

// Frames are delimited by 0xC0; 0xC0 and 0xDB inside the payload are escaped as 0xDB 0xDC and 0xDB 0xDD.
public final class EscapeEncoder {
    /**
     * Scratch array reused across calls; it only grows, never shrinks.
     */
    public byte[] encoded = new byte[0];

    public byte[] encode(ByteString payload) {
        Checks.checkNotNull(payload);
        // Worst case is every byte escaped plus two delimiters: a 3-byte payload reserves 8 bytes.
        int length = (payload.length * 2) + 2;
        if (this.encoded.length < length) {
            this.encoded = new byte[length];
        }
        byte[] out = this.encoded;
        out[0] = -64;
        int pos = 1;
        int index = 0;
        // For example, payload 01 C0 becomes C0 01 DB DC C0, five bytes.
        while (index < payload.length) {
            byte b = payload.bytes[index];
            if (b == -64) {
                int next = pos + 1;
                out[pos] = -37;
                pos = next + 1;
                out[next] = -36;
            } else if (b != -37) {
                out[pos] = b;
                pos++;
            } else {
                int next = pos + 1;
                out[pos] = -37;
                pos = next + 1;
                out[next] = -35;
            }
            index++;
        }
        int end = pos + 1;
        out[pos] = -64;
        // Copying to the exact length keeps callers from holding the reused scratch array.
        return Arrays.copyOf(out, end);
    }
}
