package codec;

/**
 * The body of a frame and its 2-byte checksum.
 */
public final class Payload {
    public int checksum;
    public Object data;

    public Payload(byte[] data) {
        this.data = data;
    }

    /**
     * Splits length body bytes from the big-endian checksum that follows them.
     */
    public Payload(int length, byte[] bodyWithCrc) {
        byte[] body = new byte[length];
        System.arraycopy(bodyWithCrc, 0, body, 0, length);
        this.data = body;
        this.checksum = ((bodyWithCrc[length] & 255) << 8) + (bodyWithCrc[length + 1] & 255);
    }
}
