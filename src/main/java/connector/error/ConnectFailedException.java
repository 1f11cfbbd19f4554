package connector.error;

/**
 * A BTLE-SLIP connection could not be made.
 */
public final class ConnectFailedException extends Exception {
    public ConnectFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
