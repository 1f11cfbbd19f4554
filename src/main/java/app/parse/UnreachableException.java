package app.parse;

/**
 * The atlas server cannot be reached at its address.
 */
public final class UnreachableException extends Exception {
    public UnreachableException(String message) {
        super(message);
    }
}
