package platform.context;

/**
 * The phone's id cannot be read.
 */
public final class IdException extends Exception {
    public IdException(String message) {
        super(message);
    }
}
