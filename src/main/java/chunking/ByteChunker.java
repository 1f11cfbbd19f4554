/*
 * Cuts a byte array into consecutive pieces, with position marking where the next piece starts.
 */
package chunking;

import app.bytes.ByteString;

import java.util.Arrays;

/**
 * Hands out the bytes of an array in consecutive pieces.
 */
public final class ByteChunker {
    public final byte[] data;
    public int position;

    public ByteChunker(byte[] data) {
        this.data = data;
    }

    public int remaining() {
        return data.length - position;
    }

    public ByteString next(int n) {
        // With n above remaining(), Arrays.copyOfRange pads the piece with zero bytes.
        ByteString piece = ByteString.fromBytes(Arrays.copyOfRange(data, position, position + n));
        position += n;
        return piece;
    }
}
