package frame.escape;

import app.bytes.ByteString;

import java.util.Arrays;

import util.Checks;

// Frames are delimited by 0xC0; 0xC0 and 0xDB inside the payload are escaped as 0xDB 0xDC and 0xDB 0xDD.
public final class EscapeEncoder {
    public byte[] encoded = new byte[0];

    /**
     * Worst case is every byte escaped plus two delimiters, so a 3-byte payload needs at most 8
     * bytes.
     */
    public byte[] encode(ByteString byteString) {
        Checks.checkNotNull(byteString);
        int length = (byteString.length * 2) + 2;
        // The scratch array is kept between calls and only grows, so one encoder must not be
        // shared across threads.
        if (this.encoded.length < length) {
            this.encoded = new byte[length];
        }
        byte[] bArr = this.encoded;
        bArr[0] = -64;
        int i2 = 1;
        int i3 = 0;
        while (i3 < byteString.length) {
            byte b = byteString.bytes[i3];
            if (b == -64) {
                byte[] bArr2 = this.encoded;
                int i4 = i2 + 1;
                bArr2[i2] = -37;
                i2 = i4 + 1;
                bArr2[i4] = -36;
            } else if (b != -37) {
                bArr[i2] = b;
                i2++;
            } else {
                byte[] bArr3 = this.encoded;
                int i5 = i2 + 1;
                bArr3[i2] = -37;
                i2 = i5 + 1;
                bArr3[i5] = -35;
            }
            i3++;
        }
        byte[] bArr4 = this.encoded;
        int i6 = i2 + 1;
        bArr4[i2] = -64;
        // Trims to the bytes actually written, so callers never get the shared scratch array.
        return Arrays.copyOf(bArr4, i6);
    }
}
