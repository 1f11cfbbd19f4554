package app.store;

/**
 * Stored bytes that cannot be read as the expected record.
 */
public final class StoreException extends Exception {
    public StoreException(String message) {
        super(message);
    }
}
