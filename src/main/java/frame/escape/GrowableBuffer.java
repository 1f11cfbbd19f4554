/*
 * Append-only byte buffer that doubles its array as needed and also carries the frame parser's
 * state. Only the first size bytes are valid; readers reset size to clear it.
 */
package frame.escape;

import frame.sink.ByteSink;

import java.io.IOException;
import java.util.Arrays;

public final class GrowableBuffer implements ByteSink {
    public byte[] buffer = new byte[0];
    public int maxSize = Integer.MAX_VALUE;
    public int size = 0;
    // 1 idle, 2 inside a frame, 3 after an escape byte, 4 skipping a bad frame, 5 frame complete
    public int state = 1;

    public final void write(byte b) throws IOException {
        int count = this.size;
        // Writing when size has reached maxSize throws instead of growing.
        if (count >= this.maxSize) {
            throw new IOException("input buffer overflow - max: " + this.maxSize);
        }
        byte[] current = this.buffer;
        if (current.length <= count) {
            // Growth doubles the array, with at least one slot: from empty the length goes 1, 2,
            // 4, 8.
            this.buffer = Arrays.copyOf(current, Math.max(count + 1, current.length << 1));
        }
        this.buffer[count] = b;
        this.size = count + 1;
    }
}
