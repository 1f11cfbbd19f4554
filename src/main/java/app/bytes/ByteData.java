package app.bytes;

/**
 * Read-only bytes, as the codecs see a ByteString.
 */
public interface ByteData {
    byte[] copyBytes();
}
