package frame.escape;

import frame.sink.ByteSink;

import java.io.IOException;
import java.util.Arrays;

/**
 * Append-only byte sink that grows on demand; state is left for the frame reader to drive.
 */
public final class GrowableBuffer implements ByteSink {
    public byte[] buffer = new byte[0];
    public int maxSize = Integer.MAX_VALUE;
    public int size = 0;
    // 1 idle, 2 inside a frame, 3 after an escape byte, 4 skipping a bad frame, 5 frame complete
    public int state = 1;

    public final void write(byte b) throws IOException {
        int i = this.size;
        if (i >= this.maxSize) {
            throw new IOException("input buffer overflow - max: " + this.maxSize);
        }
        byte[] bArr = this.buffer;
        if (bArr.length <= i) {
            // Doubles capacity, or grows by one from empty: lengths go 0, 1, 2, 4, 8.
            this.buffer = Arrays.copyOf(bArr, Math.max(i + 1, bArr.length << 1));
        }
        byte[] bArr2 = this.buffer;
        int i2 = this.size;
        bArr2[i2] = b;
        this.size = i2 + 1;
    }
}
