package client.bootstrap;

/**
 * The client could not be set up.
 */
public final class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
