package serial;

/**
 * A value that cannot be encoded.
 */
public final class EncodeException extends Exception {
    public EncodeException(String message) {
        super(message);
    }
}
