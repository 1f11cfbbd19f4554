package app.errors;

/**
 * A checked exception that may carry the exception it came from.
 */
public class ChainedException extends Exception {
    public ChainedException() {
    }

    public ChainedException(Exception cause) {
        super(cause);
    }

    public ChainedException(String message) {
        super(message);
    }

    public ChainedException(String message, Exception cause) {
        super(message, cause);
    }
}
